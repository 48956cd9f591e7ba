/*
 * Keeps a static total of new messages and tells the main screen when it changes. cache() adds up
 * getNewmessagecount over the list, stores the sum in messageNum, then sends a broadcast.
 */
package com.midanor.lcs.zjlcs.util;

import android.content.Intent;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.bean.MessageInfo;
import com.midanor.lcs.zjlcs.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageCacheUtil  {

	private static MessageInfo messageInfo;
	
	private static List<MessageInfo> messageInfos = new ArrayList<MessageInfo>();

	public static int messageNum;
	
	public static int getMessageNum() {
		return messageNum;
	}

	public static MessageInfo getMessageInfoCacheObject() {
		return messageInfo;
	}

	public static void cache(List<MessageInfo> list) {
		// The count is reset first, so it reflects only the latest list; an empty list gives 0 and
		// still broadcasts.
		messageNum = 0;
		for (int i = 0; i < list.size(); i++) {
			MessageInfo messageInfo = list.get(i);
			messageNum += messageInfo.getNewmessagecount();
		}
		// The action is the receiver class's full name, so a receiver must register for that
		// action to get it.
		AppContext.getAppContext().sendBroadcast(new Intent(MainActivity.MessageBroadcastReceiver.class.getName()));
	}

}
