/*
 * One user password of a lock: status "0" waits to be synced, "1" is synced, "2" waits to be deleted. The server
 * hands the same rows out for syncing with the SyncPwd fields filled.
 */
package com.talvelor.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dratenex.data.SyncPwd;

public class UserPwdBean extends SyncPwd implements MultiItemEntity {
    public String id;
    public String userId;
    public String password;
    public String status;
    /** Whether the row shows the password masked. */
    public boolean isHide = true;

    @Override
    public int getItemType() {
        // The view type the password list inflates its row for.
        return 100;
    }
}
