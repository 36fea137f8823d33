/*
 * Immutable record pairing a title and a drawable resource id with a string id.
 */
package com.calrato.wps.application.shutcut

data class ShutcutBean(
    val title: String,
    val drawableID: Int,
    val shutID: String
)
