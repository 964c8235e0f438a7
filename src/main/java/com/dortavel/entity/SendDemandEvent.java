/*
 * Event carrying a demand id, a source type, a message, a LastReadDate string and an IsRepetition
 * int, all set once by the constructor.
 */
package com.dortavel.entity;

public class SendDemandEvent {
    public int sourceType;
    public String Message;
    public int DemandId;
    public String LastReadDate;


    public int IsRepetition;

    public SendDemandEvent(int sourceType,String message, int DemandId, String LastReadDate,int IsRepetition) {
        this.sourceType = sourceType;
        // The lower-case parameter message fills the capitalised Message field.
        this.Message = message;
        this.DemandId = DemandId;
        this.LastReadDate = LastReadDate;
        this.IsRepetition = IsRepetition;
    }

}
