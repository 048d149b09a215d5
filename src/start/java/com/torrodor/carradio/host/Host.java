package com.torrodor.carradio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.provider.Settings;

import androidx.media.MediaBrowserServiceCompat;

import com.squareup.picasso.PicassoProvider;
import com.torrodor.carradio.activities.HomeActivity;
import com.torrodor.carradio.services.BKDMobileMediaBrowserService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric: what Android and the launcher do on a
 * device, and nothing else. The device gets its ANDROID_ID, Picasso's manifest provider is
 * created, the device has an MP3 decoder, the media browser service is bound when the app asks for
 * it, and HomeActivity starts from a launcher intent.
 */
public final class Host {

    private Host() {
    }

    /**
     * Prepares the device and returns the media browser service that binding reaches.
     */
    public static BKDMobileMediaBrowserService prepareDevice(String androidId) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        addMp3Decoder();
        BKDMobileMediaBrowserService service = Robolectric.buildService(BKDMobileMediaBrowserService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BKDMobileMediaBrowserService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        return service;
    }

    /**
     * Robolectric's device has no codecs, so ExoPlayer would find no renderer for the streams'
     * audio/mpeg track. Each MP3 frame (1152 samples, mono, as the stand-in's streams) decodes to
     * 16-bit PCM silence.
     */
    private static void addMp3Decoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("host.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .build())
                .build());
        ShadowMediaCodec.addDecoder("host.mp3.decoder", new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> {
            if (in.hasRemaining()) {
                in.position(in.limit());
                out.put(new byte[1152 * 2]);
            }
        }));
    }

    /**
     * Starts HomeActivity as the launcher does and brings it to the resumed state.
     */
    public static ActivityController<HomeActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /**
     * Runs the main looper in 50 ms steps, with short real pauses for network and player
     * threads, until the condition holds or the time is up. Returns whether it holds.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * Runs the main looper and the app's threads for the given real time.
     */
    public static void idle(long millis) {
        idleUntil(() -> false, millis);
    }
}
