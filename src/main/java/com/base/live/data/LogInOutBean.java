/*
 * Login or logout payload with account fields that all start as empty strings rather than null,
 * plus a reConnect flag defaulting to false.
 */
package com.base.live.data;

import java.io.Serializable;

public class LogInOutBean extends SendObj implements Serializable {
    private static final long serialVersionUID = 5625081804204450637L;
    public String type = "";
    public String id = "";
    public String password = "";
    public String sex = "";
    public String photo = "";
    public String nickname = "";
    public boolean reConnect = false;
}
