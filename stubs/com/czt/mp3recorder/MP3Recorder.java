/*
 * Plain stand-in for AndroidMP3Recorder (com.czt.mp3recorder): no microphone is read. Between start() and
 * stop() it "records" silence: stop() appends valid silent MP3 frames (MPEG-1 Layer III, 48 kHz mono, 32 kbit/s,
 * 24 ms each) for the elapsed time to the file; the first start() of a recorder empties the file.
 */
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private static final byte[] SILENT_FRAME = new byte[96];

    static {
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xFB;
        SILENT_FRAME[2] = (byte) 0x14;
        SILENT_FRAME[3] = (byte) 0xC0;
    }

    private final File file;
    private boolean started;
    private long recordingSince = -1;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (recordingSince >= 0) return;
        new FileOutputStream(file, started).close();
        started = true;
        recordingSince = System.nanoTime();
    }

    public void stop() {
        if (recordingSince < 0) return;
        long ms = (System.nanoTime() - recordingSince) / 1000000;
        recordingSince = -1;
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            // Each frame is 24 ms (1152 samples at 48 kHz), so 1000 ms writes 41 frames.
            for (long i = Math.max(1, ms * 48 / 1152); i > 0; i--) out.write(SILENT_FRAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
