// Stands in for a radio station's live stream (a Shoutcast/Icecast-style ICY stream), which the
// app plays through ExoPlayer: HTTP 200, audio/mpeg, endless silent MPEG-1 Layer III frames
// (32 kbit/s, 44.1 kHz, mono) and, when the client sends "Icy-MetaData: 1", "icy-metaint" and a
// StreamTitle='<artist> - <song>'; block at each change of song.
package com.torrodor.carradio.stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;

/**
 * Writes one stream until the client disconnects, the server stops (the thread is interrupted) or
 * the time limit is reached. The first five seconds of audio go out at once, so a player can
 * start soon; after that the stream keeps pace with real time.
 */
public class IcyStream {

    public static final int METAINT = 8192;
    /** Each song of the station's list lasts this long, then the next one's title is sent. */
    public static final long SONG_MILLIS = 30_000;
    private static final int FRAME_LENGTH = 104; // 144 * 32000 / 44100, no padding
    private static final double FRAMES_PER_SECOND = 44100 / 1152.0;
    private static final int BURST_FRAMES = (int) (5 * FRAMES_PER_SECOND);
    private static final byte[] FRAME = new byte[FRAME_LENGTH];

    static {
        // MPEG-1 Layer III, no CRC, 32 kbit/s, 44100 Hz, no padding, mono, original. The side
        // information and main data stay zero, which decodes as silence.
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = (byte) 0x10;
        FRAME[3] = (byte) 0xC4;
    }

    private final OutputStream out;
    private final boolean icy;
    private int audioBytesSinceMetadata = 0;
    private String pendingTitle;

    private IcyStream(OutputStream out, boolean icy) {
        this.out = out;
        this.icy = icy;
    }

    /**
     * Writes the HTTP/1.0 answer's status line and headers, in the lower case real ICY servers
     * use, then the stream, which ends when the connection closes.
     */
    static void serve(OutputStream out, boolean head, boolean icy, String stationName, List<String> songs, long maxMillis) throws IOException {
        String headers = "HTTP/1.0 200 OK\r\ncontent-type: audio/mpeg\r\ncache-control: no-cache\r\nicy-name: " + stationName
                + "\r\nicy-br: 32\r\n" + (icy ? "icy-metaint: " + METAINT + "\r\n" : "") + "\r\n";
        out.write(headers.getBytes(StandardCharsets.UTF_8));
        out.flush();
        if (head) return;
        IcyStream stream = new IcyStream(out, icy);
        long start = now();
        long framesSent = 0;
        int song = -1;
        try {
            while (!Thread.currentThread().isInterrupted()) {
                long elapsed = now() - start;
                if (elapsed > maxMillis) break;
                int nowSong = songs == null || songs.isEmpty() ? 0 : (int) (elapsed / SONG_MILLIS % songs.size());
                if (nowSong != song) {
                    song = nowSong;
                    stream.pendingTitle = songs == null || songs.isEmpty() ? "" : songs.get(song);
                }
                long due = BURST_FRAMES + (long) (elapsed * FRAMES_PER_SECOND / 1000);
                for (; framesSent < due; framesSent++) {
                    stream.writeAudio(FRAME);
                }
                stream.out.flush();
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // The client has gone.
        }
    }

    /**
     * Wall-clock time. Robolectric rewrites System.currentTimeMillis() calls in the classes it
     * loads to its own paused clock; this call goes through the JDK, so the stream keeps real time.
     */
    private static long now() {
        return Instant.now().toEpochMilli();
    }

    /**
     * Writes audio, putting a metadata block after every METAINT bytes of audio when the client
     * asked for them.
     */
    private void writeAudio(byte[] audio) throws IOException {
        int offset = 0;
        while (offset < audio.length) {
            int length = icy ? Math.min(audio.length - offset, METAINT - audioBytesSinceMetadata) : audio.length - offset;
            out.write(audio, offset, length);
            offset += length;
            audioBytesSinceMetadata += length;
            if (icy && audioBytesSinceMetadata == METAINT) {
                writeMetadata();
                audioBytesSinceMetadata = 0;
            }
        }
    }

    /**
     * One length byte (blocks of 16 bytes), then the padded text; a lone zero when the title has
     * not changed.
     */
    private void writeMetadata() throws IOException {
        if (pendingTitle == null) {
            out.write(0);
            return;
        }
        byte[] text = ("StreamTitle='" + pendingTitle + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = Math.min((text.length + 15) / 16, 255);
        byte[] block = new byte[1 + blocks * 16];
        block[0] = (byte) blocks;
        System.arraycopy(text, 0, block, 1, Math.min(text.length, blocks * 16));
        out.write(block);
        pendingTitle = null;
    }
}
