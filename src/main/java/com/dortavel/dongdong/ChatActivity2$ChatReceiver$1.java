package com.dortavel.dongdong;

import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.Chat_BookingHouse;

/**
 * The subclass keeps Chat_BookingHouse available to Gson as the generic type at runtime.
 */
class ChatActivity2$ChatReceiver$1 extends TypeToken<Chat_BookingHouse> {
	final ChatActivity2.ChatReceiver this$1;

	ChatActivity2$ChatReceiver$1(ChatActivity2.ChatReceiver paramChatReceiver) {
		super();
		this.this$1 = paramChatReceiver;
	}
}
