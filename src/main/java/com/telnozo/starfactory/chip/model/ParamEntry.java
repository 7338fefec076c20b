/*
 * Serializable class with no fields, only a fixed serialVersionUID.
 */
package com.telnozo.starfactory.chip.model;

import java.io.Serializable;

public class ParamEntry implements Serializable {
	private static final long serialVersionUID = 1L;
}
