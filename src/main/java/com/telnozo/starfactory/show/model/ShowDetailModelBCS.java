/*
 * Wraps a single audience entry as the result of a BaseResultSZ-based reply.
 */
package com.telnozo.starfactory.show.model;

import com.base.live.model.AudienceModel;
import com.telnozo.starfactory.user.model.BaseResultSZ;

public class ShowDetailModelBCS extends BaseResultSZ {
	private static final long serialVersionUID = 1L;
	public AudienceModel.Entry result;
}
