/*
 * The host stand-in for starting the program: Robolectric stands in for the Android host. It starts
 * the stub county server on loopback, points the JVM's proxy setting at it, starts MainActivity,
 * lets the first tab load, writes the window to target/start.png and prints the texts on screen.
 * Not one of the tests (its name matches none of surefire's test patterns); README's "Start" runs it.
 */
package com.smart.stub;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        CountyServer server = new CountyServer().start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            MainActivity a = Robolectric.setupActivity(MainActivity.class);
            View root = a.getWindow().getDecorView();
            // the first tab has loaded when the screen's texts stay the same for 2 s (at most 20 s)
            List<String> texts = new ArrayList<>();
            long end = System.currentTimeMillis() + 20000;
            long still = System.currentTimeMillis();
            while (System.currentTimeMillis() < end && System.currentTimeMillis() - still < 2000) {
                shadowOf(Looper.getMainLooper()).idle();
                List<String> now = new ArrayList<>();
                texts(root, now);
                if (!now.equals(texts)) {
                    texts = now;
                    still = System.currentTimeMillis();
                }
                Thread.sleep(50);
            }
            Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bm));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("==== MainActivity started against the stub server on 127.0.0.1:" + server.port());
            System.out.println("==== screenshot: target/start.png (" + bm.getWidth() + "x" + bm.getHeight() + ")");
            System.out.println("==== texts on screen:");
            for (String t : texts) {
                System.out.println(t);
            }
        } finally {
            server.stop();
        }
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
