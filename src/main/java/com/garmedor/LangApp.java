/*
 * Process-wide singleton holding the LanguageChange that the base activity and fragment helpers
 * read.
 */
package com.garmedor;

public class LangApp {
    public static final LangApp instance = new LangApp();

    public LanguageChange languageChange;

    public boolean isGlobal = false;

    public LanguageChange getLanguageChange() {
        return languageChange;
    }

}
