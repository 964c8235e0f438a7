/*
 * Turns the JSON of a custom chat message into the BaseMessage subclass whose type number matches
 * its "type" field, then fills it from the "data" part. The type-to-class map is built once, on
 * first use, by creating one instance of each class in TYPES and asking its getMessageType.
 * Unknown types and any parse or creation failure give null instead of an exception.
 */
package com.dortavel.im.attachment;

import com.netease.nimlib.sdk.msg.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads custom messages ({"type", "data"}, see BaseMessage) into the attachment class of their
 * type; an unknown type or bad JSON gives null.
 */
public class AttachmentParser implements MsgAttachmentParser {
    /**
     * Every class here must extend BaseMessage and have a no-argument constructor, since classes()
     * and parse create them by reflection and cast them.
     */
    private static final Class<?>[] TYPES = {
            ActionMessage.class, ActivityCenterAttachment.class, AnnouncementMessage.class, ArchiveResultAttachment.class,
            ArticleAttachment.class, BookingHouseAttachment.class, BookingNotificationAttachment.class,
            BrokerCardAttachment.class, BrokerServiceAttachment.class, CircleDynamicMessage.class, CommentAttachment.class,
            CommentAttachment2.class, ContactCardAttachment.class, CustomAttachment.class, DemandAttachment.class,
            DemandAttachment2.class, DemandReplyMessage.class, GifMessage.class, GroupActionNoticeAttachment.class,
            GroupCardAttachment.class, GroupDynamicAttachment.class, GroupDynamicAttachment2.class,
            GroupFileAttachment.class, GroupInviteAttachment.class, GroupNoticeMessage.class,
            GroupSystemNoticeAttachment.class, HintTipMessage.class, HouseAttachment.class, HouseShareAttachment.class,
            HouseSourceMessage.class, InfoTipMessage.class, NewHouseDynamicMessage.class, NotifyAttachment.class,
            OwnerHouseMessage.class, PrivateNoticeMessage.class, ProjectInfoAttachment.class, QuestionAttachment.class,
            RejectionMessage.class, ShareMessage.class, SupplyDemandMessage.class, SystemTipAttachment.class,
            TextAttachment.class, TipAttachment.class, WarningTipMessage.class};

    private static Map<Integer, Class<?>> classes;

    /**
     * synchronized so two threads parsing at once do not build the map twice.
     */
    private static synchronized Map<Integer, Class<?>> classes() {
        if (classes == null) {
            classes = new HashMap<>();
            for (Class<?> type : TYPES) {
                try {
                    // If two classes report the same type, the later one in TYPES replaces the
                    // earlier in the map.
                    classes.put(((BaseMessage) type.newInstance()).getMessageType(), type);
                } catch (Exception e) {
                    throw new IllegalStateException(type.getName(), e);
                }
            }
        }
        return classes;
    }

    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // getInt throws when "type" is missing or not a number, which the catch below turns
            // into null.
            Class<?> type = classes().get(object.getInt("type"));
            if (type == null) {
                return null;
            }
            BaseMessage attachment = (BaseMessage) type.newInstance();
            // Example: {"type":1308,"data":{"text":"a"}} gives an ArchiveResultAttachment with
            // text "a"; without "data", fromJson skips parsing and the fields keep their defaults.
            attachment.fromJson(object.optJSONObject("data"));
            return attachment;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
