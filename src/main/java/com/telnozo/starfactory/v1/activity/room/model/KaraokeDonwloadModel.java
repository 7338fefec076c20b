/*
 * Result model extending BaseResultSZ whose result field holds one Entry of three strings: s_url,
 * s_size and s_lrc.
 */
package com.telnozo.starfactory.v1.activity.room.model;

import com.telnozo.starfactory.user.model.BaseResultSZ;

import java.io.Serializable;

public class KaraokeDonwloadModel extends BaseResultSZ implements Serializable
{
    public class Entry implements Serializable
    {
        public String s_url;
        public String s_size;
        public String s_lrc;
    }

    public Entry result;
}
