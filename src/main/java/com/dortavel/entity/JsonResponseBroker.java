/*
 * Holds broker and pushed-broker counts, a seconds value and a list of response brokers.
 */
package com.dortavel.entity;

import java.util.ArrayList;

public class JsonResponseBroker {
    public int BrokerCount;
    public int PushBrokerCount;
    public int Second;
    public ArrayList<ResponseBrokerEntity> List;

}
