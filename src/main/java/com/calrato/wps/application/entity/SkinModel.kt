/*
 * Holds a skin's settings as sixteen non-null strings with no parsing or checks, so equality and
 * copy compare text only.
 */
package com.calrato.wps.application.entity

/**
 * Every property is a var and has no default, so callers must pass all sixteen strings, the effect
 * time bounds included.
 */
data class SkinModel(
    var themeColor:String,
    var homePageBottom :String,
    var personalCenterBottom :String,
    var iconHomeSelect :String,
    var iconHomeUnselect :String,
    var iconAppSelect :String,
    var iconAppUnselect :String,
    var iconReportSelect :String,
    var iconReportUnselect :String,
    var iconWorkerSelect :String,
    var iconWorkerUnselect :String,
    var teaBarSelect :String,
    var teaBarUnselect :String,
    var effectTimeStart :String,
    var effectTimeEnd :String,
    var visibleAccountRange :String

)
