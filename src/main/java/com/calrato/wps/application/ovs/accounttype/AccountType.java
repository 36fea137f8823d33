/*
 * Holds one selectable account set for the list adapter: a display name, a code and a selection
 * flag, all of the same item type.
 */
package com.calrato.wps.application.ovs.accounttype;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AccountType implements MultiItemEntity {
    public String accountSetName = "";
    public String accountSetCode  = "";
    public boolean selected;

    public AccountType(String accountSetName) {
        this.accountSetName = accountSetName;
    }

    @Override
    public int getItemType() {
        return 100;
    }
}
