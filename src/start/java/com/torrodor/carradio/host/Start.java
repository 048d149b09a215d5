package com.torrodor.carradio.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torrodor.carradio.R;
import com.torrodor.carradio.activities.HomeActivity;
import com.torrodor.carradio.stubs.RadioServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a car head unit would show it: the stand-in back end on this machine, then
 * HomeActivity from the launcher. It waits for the favourite countries and stations, prints what
 * the screen shows and writes it to target/home-screen.png, then opens the volume dialog from the
 * volume icon and writes it to target/volume-dialog.png.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class Start {

    private static final String DEVICE_ID = "demo-device";

    @Test
    public void start() throws Exception {
        RadioServer server = RadioServer.start(RadioServer.DEFAULT_PORT);
        try {
            Host.prepareDevice(DEVICE_ID);
            HomeActivity activity = Host.launch().get();
            TextView frequency = activity.findViewById(R.id.tv_running_frequency);
            Host.idleUntil(() -> frequency.getText().length() > 0, 30_000);
            Host.idle(3_000);

            View screen = activity.getWindow().getDecorView();
            System.out.println("Home screen shows:");
            print(screen);
            write(screen, "target/home-screen.png");

            activity.findViewById(R.id.iv_volume).performClick();
            Host.idle(500);
            DialogFragment volume = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog_Volume");
            write(volume.requireDialog().getWindow().getDecorView(), "target/volume-dialog.png");
        } finally {
            server.stop();
        }
    }

    private static void write(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File(path);
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
