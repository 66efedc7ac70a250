package com.app.tanyuan.utils.recorder

import java.io.File
import java.io.FileOutputStream
import java.net.URL

/**
 * Cuts MPEG audio by frame start time. Only the header fields read below are checked; anything
 * else between frames is skipped one byte at a time.
 */
object RecorderUtil {

    /**
     * Kilobits per second by the header's 4-bit bitrate index. Index 0 (free format) and 15 are
     * rejected before lookup, so the 15 entries are enough.
     */
    private val MPEG1_KBPS = intArrayOf(0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320)
    private val MPEG2_KBPS = intArrayOf(0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160)

    /**
     * Writes to dest, before returning, the MPEG layer III frames of src (a file or a URL) that
     * start between startMs and endMs. Returns false when no frame falls in that span.
     */
    fun clip(src: String, dest: String, startMs: Int, endMs: Int): Boolean {
        // The whole source is read into memory. Any src starting with "http" (https too) is
        // fetched as a URL; everything else is read as a path.
        val data = if (src.startsWith("http")) URL(src).readBytes() else File(src).readBytes()
        var i = 0
        // An ID3v2 tag at the start: 10 header bytes plus its synchsafe size.
        if (data.size > 10 && String(data, 0, 3, Charsets.ISO_8859_1) == "ID3") {
            // Each of bytes 6..9 adds 7 bits. Size bytes 00 00 02 01 give 257, so frames start at
            // 267. If the size runs past the data, nothing is read and nothing is written.
            i = 10 + (6..9).fold(0) { acc, k -> (acc shl 7) or (data[k].toInt() and 0x7f) }
        }
        var time = 0.0
        var found = false
        // dest is created or truncated even when no frame matches and false is returned.
        FileOutputStream(dest).use { out ->
            while (i + 4 <= data.size) {
                // Big-endian 32-bit frame header read at i.
                val h = (0..3).fold(0) { acc, k -> (acc shl 8) or (data[i + k].toInt() and 0xff) }
                val version = (h ushr 19) and 3 // 3 MPEG1, 2 MPEG2, 0 MPEG2.5
                val bitrate = (h ushr 12) and 15
                val rateIndex = (h ushr 10) and 3
                // The 11-bit sync, version 1 (reserved), layer bits equal to 1 (layer III), a
                // usable bitrate and sample-rate index 3 (reserved) are all required. On a miss
                // the scan moves one byte to resync.
                if ((h ushr 21) != 0x7ff || version == 1 || ((h ushr 17) and 3) != 1 ||
                        bitrate == 0 || bitrate == 15 || rateIndex == 3) {
                    i++
                    continue
                }
                val mpeg1 = version == 3
                // 44100 at index 0 becomes 22050 for MPEG2 and 11025 for MPEG2.5.
                val rate = intArrayOf(44100, 48000, 32000)[rateIndex] / (if (mpeg1) 1 else if (version == 2) 2 else 4)
                val samples = if (mpeg1) 1152 else 576
                val kbps = (if (mpeg1) MPEG1_KBPS else MPEG2_KBPS)[bitrate]
                // Integer bytes per frame plus the padding bit. MPEG1 at 128 kbps and 44100 Hz
                // gives 144*128000/44100 = 417, or 418 when padded. The largest product,
                // 144*320*1000, fits in an Int.
                val length = samples / 8 * kbps * 1000 / rate + ((h ushr 9) and 1)
                // A frame is kept by its start time alone, so the last kept frame may run past
                // endMs.
                if (time >= startMs && time < endMs) {
                    // A frame cut short at the end of the data is written only up to the last
                    // byte.
                    out.write(data, i, minOf(length, data.size - i))
                    found = true
                }
                // Adds 1152*1000/44100 ≈ 26.12 ms per MPEG1 frame at 44100 Hz. It is kept as a
                // double so rounding does not build up.
                time += samples * 1000.0 / rate
                i += length
            }
        }
        return found
    }
}
