/*
 * Subclassing TypeToken keeps the Chat_BookingHouse type at runtime, so Gson can deserialize JSON
 * into that entity.
 */
package com.dortavel.dongdong;

import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.Chat_BookingHouse;

class ChatBookingHouseType extends TypeToken<Chat_BookingHouse> {
	final ChatActivity2.ChatReceiver receiver;

	ChatBookingHouseType(ChatActivity2.ChatReceiver chatReceiver) {
		super();
		this.receiver = chatReceiver;
	}
}
