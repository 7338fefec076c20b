/*
 * Field-less class; it holds no state and defines no methods.
 */
package com.telnozo.starfactory.user.model;

public class CapitalDetailEntry {
}
