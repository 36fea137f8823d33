/*
 * One lock user's password as the server hands it out for syncing to the lock: delete removes it.
 */
package com.dratenex.data;

import java.io.Serializable;

public class SyncPwd implements Serializable {
    private String userID;
    private String pwd;
    private boolean delete;

    public String getUserID() {
        return userID;
    }

    public String getPwd() {
        return pwd;
    }

    public boolean isDelete() {
        return delete;
    }
}
