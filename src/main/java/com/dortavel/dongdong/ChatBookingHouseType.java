package com.dortavel.dongdong;

import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.Chat_BookingHouse;

/**
 * The subclass keeps Chat_BookingHouse available to Gson as the generic type at runtime.
 */
class ChatBookingHouseType extends TypeToken<Chat_BookingHouse> {
	final ChatActivity2.ChatReceiver this$1;

	ChatBookingHouseType(ChatActivity2.ChatReceiver paramChatReceiver) {
		super();
		this.this$1 = paramChatReceiver;
	}
}
