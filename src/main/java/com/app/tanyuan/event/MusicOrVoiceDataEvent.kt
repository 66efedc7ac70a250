/*
 * Event pairing a source string with a type code, where the companion sets 1 for music and 2 for
 * voice.
 */
package com.app.tanyuan.event

class MusicOrVoiceDataEvent(val type: Int,val src: String) {
    companion object {
        val music = 1
        val voice = 2
    }
}
