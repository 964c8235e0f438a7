/*
 * Holds one user's profile, counters, status flags and share data as public fields. getTalentName
 * is the only method, and it turns TalentNameList into one comma-separated string.
 */
package com.dortavel.entity.personalcenter;

import com.dortavel.entity.circle.ShareInfoEntity;

import java.util.List;

public class UserInfo {
    /**
     * 用户Id
     */
    public int UserId;
    /**
     * 名字
     */
    public String NickName;
    /**
     * 手机号
     */
    public String Phone;
    /**
     * 签名
     */
    public String Sign;
    /**
     * 注册时间
     */
    public long RegisterTime;
    /**
     * 等级（科员，处长。。。）
     */
    public int Grade;
    /**
     * 星级
     */
    public int StarLevel;
    /**
     * 关注数量
     */
    public int AttentionCount;
    /**
     * 粉丝数量
     */
    public int FansCount;
    /**
     * 发帖数量
     */
    public int PublishCount;
    /**
     * 回复数量
     */
    public int ReplyCount;
    /**
     * 兑换码数量
     */
    public int ExchangeCount;
    /**
     * 二手房源、租房数量
     */
    public int SourceCount;
    public int BookingHouseCount;
    /**
     * 加入的圈子数量
     */
    public int GroupCount;
    /**
     * 性别
     */
    public int Gender;
    /**
     * 年限
     */
    public int WorkYear;
    /**
     * 从业资格
     */
    public String JobsText;
    /**
     * 公司
     */
    public String Company;
    /**
     * 背景图
     */
    public String BackgroundUrl;
    /**
     * 头像
     */
    public String UserFace;
    /**
     * 用户类型(普通用户，评论家，记者)
     */
    public int UserType;
    /**
     * 网易云信id
     */
    public String NeteaseId;
    /**
     * 是否vip
     */
    public boolean IsVip;
    /**
     * 是否是专家
     */
    public boolean IsExpert;
    /**
     * 是否是名人
     */
    public boolean IsConcert;
    /**
     * 用户才艺
     */
    public List<String> TalentNameList;

    /**
     * 用户是否签到
     */
    public boolean IsSign;
    /**
     * 会员过期时间
     */
    public String VipEndDate;

    /**
     * 判断是否是房地产达人
     */
    public boolean IsEstateTalent;
    /**
     * 达人类型
     */
    public String TalentType;
    /**
     * 分享信息
     */
    public ShareInfoEntity ShareInfo;
    /**
     * 硬币总数
     */
    public int Coin;
    /**
     * 头像审核中，1审核中，0审核通过
     */
    public int UserFaceIsChecking;

    /**
     * Appends each name followed by a comma, then drops the last character, which is always that
     * trailing comma. For the list [a, b], the builder holds a,b, and the result is a,b. A null or
     * empty list returns an empty string. A null element appears as the text null, because
     * StringBuilder.append writes it that way.
     */
    public String getTalentName() {
        // The size check keeps the substring call from running on an empty string, where length
        // minus one would be negative and throw.
        if(TalentNameList!=null&&TalentNameList.size()>0) {
            int length = TalentNameList.size();
            StringBuilder stringBuilder = new StringBuilder();
            String value;
            for(int i=0;i<length;i++) {
                stringBuilder.append(TalentNameList.get(i));
                stringBuilder.append(",");
            }
            value = stringBuilder.toString();
            value = value.substring(0,value.toString().length()-1);
            return value;
        } else {
            return "";
        }
    }
}
