/*
 * Holds one broker's profile as public fields with no logic: branch, company, contact details, a
 * friend flag and an ImageList list.
 */
package com.dortavel.entity;

import java.util.ArrayList;

public class BrokerDetailsEntity {

	public String BrokerBranch;//经纪人分店
	public String BrokerRegisterTime;
	public int BrokerId;
	public String BrokerPhoto;//经纪人照片
	public String BrokerName;
	public String BranchName;//经纪人分公司
	public String BrokerPhone;
	public boolean IsFriend;//是否是靠谱顾问联系人
	public String Intro;
	public String AgentName;//经纪人代理公司
	public ArrayList<ImageList> ImageList;//身份标示
	
}
