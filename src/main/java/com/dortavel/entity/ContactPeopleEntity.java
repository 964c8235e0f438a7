package com.dortavel.entity;

import java.util.ArrayList;

/**聊天室联系人Json数据*/
public class ContactPeopleEntity {

	/**关注我们 */
	public ArrayList<DongEntity> DongList;
	/**联系经纪人*/
	public ArrayList<ContactBrokerListEntity> BrokerList;
	/**免费助理的东东数量*/
	public int FreeExpertCount;

}
