/*
 * Serializable SendObj subclass carrying envid, a flag, nick, description, photo and up_id as
 * public fields.
 */
package com.telnozo.starfactory.v1.activity.room.model;

import com.base.live.data.SendObj;

import java.io.Serializable;

public class RedEvelopeBean extends SendObj implements Serializable{
    private static final long serialVersionUID = 3158229119751767193L;
    public long envid;
    public boolean flag;
    public String nick;
    public String desc;
    public String photo;
    public long up_id;

}
