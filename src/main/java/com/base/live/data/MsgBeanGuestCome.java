/*
 * Payload of a "guestcome" message, carrying only SendObj's fields.
 */
package com.base.live.data;

public class MsgBeanGuestCome extends SendObj {
	private static final long serialVersionUID = 1L;
}
