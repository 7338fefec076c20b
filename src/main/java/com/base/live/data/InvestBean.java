/*
 * Empty serializable marker passed along with a "pushinvest" message.
 */
package com.base.live.data;

import java.io.Serializable;

public class InvestBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
