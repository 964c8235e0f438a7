/*
 * Holds one evaluation record: star rating, evaluation text and date, reply text and date, and the
 * related ids.
 */
package com.dortavel.entity;

public class EvaluationDetailEntity {

    public int Star;
    public String NickName;
    public int RecordId;
    public int BookingHouseId;
    public String EvaluateDate;
    public String EvaluateText;
    public String ReplyDate;
    public String ReplyText;
    public int UserId;

}
