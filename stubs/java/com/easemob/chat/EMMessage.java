// Stand-in for the Easemob chat SDK's EMMessage: a chat message with an id, a body, a receiver and string attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
	public enum Type { TXT }

	private final String msgId = UUID.randomUUID().toString();
	private final Map<String, String> attributes = new HashMap<String, String>();
	private MessageBody body;
	private String to;

	private EMMessage() {
	}

	/**
	 * The type is ignored, and no send or receive direction is kept, whereas the SDK's message
	 * records both.
	 */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage();
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage();
	}

	public String getMsgId() {
		return msgId;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name, String dflt) {
		String v = attributes.get(name);
		return v != null ? v : dflt;
	}
}
