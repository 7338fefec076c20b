/*
 * Declares no fields of its own beyond what BaseResultSZ supplies.
 */
package com.telnozo.starfactory.show.model;

import com.telnozo.starfactory.user.model.BaseResultSZ;

public class GiftTotalModel extends BaseResultSZ {
	private static final long serialVersionUID = 1L;
}
