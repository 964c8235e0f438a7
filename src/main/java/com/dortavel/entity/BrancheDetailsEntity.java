/*
 * Data holder for one branch's details: name, company, photo, phone, address, coordinates and a
 * count.
 */
package com.dortavel.entity;

public class BrancheDetailsEntity {
    public int BranchId;
    public String BranchName;
    public String AgentName;
    public String BranchPhoto;
    public String BranchPhone;
    public String BranchAddress;
    public double BranchLng;
    public double BranchLat;
    public int BranchCount;
}
