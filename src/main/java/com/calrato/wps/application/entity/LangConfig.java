/*
 * Language option with a code, a URL, a display name and an isCurrent flag.
 */
package com.calrato.wps.application.entity;

public class LangConfig {
    public String langCode;
    public boolean isCurrent;
    public String langUrl;
    public String name;

    public LangConfig() {
    }

    public LangConfig(String name, String langCode) {
        this.name = name;
        this.langCode = langCode;
    }

    @Override
    public String toString() {
        return name;
    }

}
