/*
 * Serializable SendObj subclass pairing a sender id and nick with a receiver id and nick, plus
 * receive_coin kept as a string.
 */
package com.telnozo.starfactory.v1.activity.room.model;

import com.base.live.data.SendObj;

import java.io.Serializable;

public class RedEvelopeSnagBean extends SendObj implements Serializable{
    private static final long serialVersionUID = 3158229119751767193L;
    public long send_id;
    public String send_nick;
    public long receive_id;
    public String receive_nick;
    public String receive_coin;
}
