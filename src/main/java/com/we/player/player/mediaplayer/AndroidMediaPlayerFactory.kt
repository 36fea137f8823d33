/*
 * Makes the player VideoView plays through: Android's own MediaPlayer.
 */
package com.we.player.player.mediaplayer

import android.media.MediaPlayer

class AndroidMediaPlayerFactory {
    fun createPlayer(): MediaPlayer = MediaPlayer()
}
