/*
 * Empty class with no fields or methods.
 */
package com.telnozo.starfactory.show.model;

public class TotalSellsModel {
}
