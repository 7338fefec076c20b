/*
 * Chat payload: SendObj's fields plus the message text.
 */
package com.base.live.data;

public class MsgBeanChat extends SendObj {
	private static final long serialVersionUID = 1L;
	public String content;
}
