/*
 * Message notice with id, content and time as strings, read-only after parsing.
 */
package cn.velnorex.mobile.owner.model;

/** 消息通知（body.results） */
public class MessageVO {
	private String msgId;
	private String content;
	private String time;

	public String getMsgId() { return msgId; }
	public String getContent() { return content; }
	public String getTime() { return time; }
}
