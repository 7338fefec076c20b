/*
 * Callback interface that delivers longitude and latitude as doubles, in that order, then
 * province, city, district and address strings.
 */
package com.telnozo.starfactory.location;

public interface IGetLocationCompletedListener {
    public void onLocationCompleted(double longitude, double latitude,
                                    String provName, String cityName, String districtName,
                                    String addr);
}
