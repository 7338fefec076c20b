/*
 * Data holder for a paged visitor-list response: a return code and message, plus a result carrying
 * the total count, the page count and the list of entries. All fields are public and the nested
 * types are Serializable so the whole tree can be passed around in one piece.
 */
package com.telnozo.starfactory.v1.bean;

import java.io.Serializable;
import java.util.List;

public class VisitorModel implements Serializable {
    public int retcode;
    public String retmsg;
    public VisitorResult result;

    public static class VisitorResult implements Serializable {
        public int totalCount;
        public int pageCount;
        public List<VisitorBean> list;

        /**
         * One entry of the list; isAdmin is an int and shutupUtc a long, both kept exactly as they
         * arrive.
         */
        public static class VisitorBean implements Serializable {
            public String id;
            public String photo;
            public String nickname;
            public String fansLevel;
            public String fansLevelicon;
            public long shutupUtc;
            public int isAdmin;
        }
    }
}
