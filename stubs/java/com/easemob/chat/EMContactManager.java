// Stand-in for the Easemob chat SDK's EMContactManager: keeps the friend requests sent.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager INSTANCE = new EMContactManager();
	public final List<String> requested = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	public void addContact(String username, String reason) throws EaseMobException {
		if (username == null || username.trim().length() == 0) throw new EaseMobException("username is empty");
		// The name is only recorded in memory, whereas the SDK sends the friend request to the
		// chat server.
		requested.add(username);
	}
}
