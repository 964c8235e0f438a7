package com.dortavel.entity.expert;

/**
 *
 * @描述： 早安金融百事通列表数据
 */
public class Expert {
    /*UserId	是	int	专家id
    NickName	是	string	专家名字
    PriceInfo	是	string	价格描述
    UserDesc	是	string	专家简单描述
    UserFace	是	string	专家头像
    FansCount	是	int	粉丝人数
    Price	是	int	价格
    NeteaseId	是	string	网易id*/
    public int UserId;
    /**
     * Price is a whole number, while PriceInfo holds its text description.
     */
    public String NickName;
    public String PriceInfo;
    public String UserDesc;
    public String UserFace;
    public int FansCount;
    public int Price;
    public String NeteaseId;
}
