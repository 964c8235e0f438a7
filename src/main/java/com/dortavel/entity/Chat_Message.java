/*
 * Data holder for one chat message, with type, content, link, image and an attached
 * ChatMsgExtendDict.
 */
package com.dortavel.entity;

public class Chat_Message {
    public int Id;
    public String SendDate;
    public int MsgType;
    public String MsgContent;
    public String Title;
    public String Link;
    public String ImgUrl;
    public ChatMsgExtendDict ExtendDict;
    
}
