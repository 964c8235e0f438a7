/*
 * Holds a matched house list with agent id, demand id and count.
 */
package com.dortavel.entity;

import java.util.List;

public class MatchHouseList {

    public int AgentUserId;
    public int Count;
    public int DemandId;
    public List<MatchHouseEntity> DataList;

}
