package com.valravel.soft.gridviewpager;

/**
 * One entry of a GridViewPager: its name, the link kept in description, the app code that keys
 * its badge, and either a picture resource (iconRes) or an icon the ImageLoader loads (iconRes -1).
 */
public class Model<T> {
    public String name;
    public String description;
    public T icon;
    public int iconRes = -1;
    public String code;

    public Model(String name, String description, int iconRes, String code) {
        this.name = name;
        this.description = description;
        this.iconRes = iconRes;
        this.code = code;
    }

    public Model(String name, String description, T icon, String code) {
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public T getIcon() {
        return icon;
    }
}
