/*
 * Holds a user's profile data as public fields, and getTalentName joins the talent names into one
 * comma-separated string.
 */
package com.dortavel.personalcenter.entity;

import com.dortavel.circle.entity.ShareInfoEntity;

import java.util.List;

public class UserInfo {

    public int UserId;
    public String NickName;
    public String UserFace;
    public String BackgroundUrl;
    public int Gender;
    public int WorkYear;
    public String Company;
    public String JobsText;
    public int StarLevel;
    public int GroupCount;
    public int SourceCount;
    public int ExchangeCount;
    public int AttentionCount;
    public int FansCount;
    public int BookingHouseCount;
    public long RegisterTime;
    public String Sign;
    public String NeteaseId;
    public boolean IsSign;
    public boolean IsVip;
    public String VipEndDate;
    public int Grade;
    public String Phone;
    public int Coin;
    public int UserType;
    public boolean IsConcert;
    public boolean IsEstateTalent;
    public String TalentType;
    public int ReplyCount;
    public int PublishCount;

    public ShareInfoEntity ShareInfo;
    public List<String> TalentNameList;

    /**
     * Appends each name followed by a comma and then cuts the last character, so ["A", "B"]
     * becomes "A,B,", then "A,B"; a null or empty list returns "".
     */
    public String getTalentName() {
        String talentName = "";
        if (TalentNameList != null && TalentNameList.size() > 0) {
            int size = TalentNameList.size();
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < size; i++) {
                result.append(TalentNameList.get(i)).append(",");
            }
            talentName = result.toString().substring(0, result.toString().length() - 1);

        }
        return talentName;
    }
}
