package com.dortavel.nimim.common.base;

/**
 * Extra names of the chat screens. The launchers write the session under sessionId/sessionType
 * and the screens read it as ACCOUNT or SESSION_ID and SESSION_TYPE, so each pair is one key.
 */
public class IntentKeys {
    public static final String ACCOUNT = "account";
    public static final String SESSION_ID = ACCOUNT;
    public static final String sessionId = ACCOUNT;
    public static final String SESSION_TYPE = "type";
    public static final String sessionType = SESSION_TYPE;
}
