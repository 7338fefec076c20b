/*
 * Result model extending BaseResultSZ whose result is a GrabInfo holding integer type, value and
 * myfocus plus a unit string.
 */
package com.telnozo.starfactory.v1.activity.room.model;

import com.telnozo.starfactory.user.model.BaseResultSZ;

public class RedEvelopeModel extends BaseResultSZ {

    public GrabInfo result;

    public class GrabInfo {
        public int type;
        public int value;
        public int myfocus;
        public String unit;
    }
}
