/*
 * Holds branch and broker lists, both kept as LinkedList.
 */
package com.dortavel.entity;

import java.util.LinkedList;

public class MapListEntity {

    public LinkedList<BranchEntity> BranchList;
    public LinkedList<BrokerEntity> BrokerList;
}
