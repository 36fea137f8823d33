/*
 * Describes one cell of the shortcut grid. A cell is either an app or a section title. An app has
 * a name, code and URL, and its icon is given as a URL string or a drawable id. getItemType
 * exposes the kind so a multi-type adapter can pick the layout, and getObj produces a selected
 * copy of an app item.
 */
package com.calrato.wps.application.shutcut;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AppShutcutItemEntity implements MultiItemEntity {
    public static final int TYPE_APP = 1;
    public static final int TYPE_Title = 2;
    public String name;
    public String code;
    public String url;
    public String icon;
    public int iconRes;
    public int type = TYPE_APP;
    public boolean isSelect;
    public boolean isTitleShowLine;
    public boolean isTitleSelectEmpty;

    /**
     * The icon-string constructor and the title constructor set iconRes to -1, while the resource
     * constructor stores the id it is given.
     */
    public AppShutcutItemEntity(String name, String url, String icon, String code) {
        this.name = name;
        this.url = url;
        this.icon = icon;
        this.code = code;
        iconRes = -1;
    }

    public AppShutcutItemEntity(String name, String url, int iconRes, String code) {
        this.name = name;
        this.url = url;
        this.iconRes = iconRes;
        this.code = code;
    }

    public AppShutcutItemEntity(String name) {
        this.type = TYPE_Title;
        this.name = name;
        this.iconRes = -1;
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Copies name, url, icon, code and iconRes into a new app-type item marked selected; the two
     * title flags are not copied and keep their false defaults.
     */
    public AppShutcutItemEntity getObj() {
        AppShutcutItemEntity newObj = new AppShutcutItemEntity(name, url, icon, code);
        newObj.iconRes = iconRes;
        newObj.isSelect = true;
        return newObj;
    }


}
