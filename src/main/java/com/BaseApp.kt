/*
 * The Application base of the app (MyApp extends it), holding what the library screens read
 * statically: the translation source, which lives in one place, LangApp.instance, and the build's
 * market (isGlobal: the overseas build; this one is the domestic build). Java reads MyApp.isGlobal
 * through this class, so there is one flag.
 */
package com

import android.app.Application
import com.garmedor.LangApp
import com.garmedor.LanguageChange

open class BaseApp : Application() {

    companion object {
        @JvmField
        var isGlobal = false

        @JvmStatic
        fun getLanguageChange(): LanguageChange = LangApp.instance.languageChange

        /** Kotlin callers' name for getLanguageChange(); the same LangApp.instance holder. */
        val languageChange: LanguageChange
            @JvmName("languageChangeOfLangApp") get() = LangApp.instance.languageChange
    }
}
