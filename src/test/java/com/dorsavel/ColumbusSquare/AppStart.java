/*
 * Starts BackendServer on port 18080, builds MainActivity under Robolectric with native graphics,
 * and waits up to 20 s for the project list to hold rows, then about 2 s more. It then prints each
 * visible non-empty text of the window, depth first, and draws the decor view into
 * target/screenshot.png. The server is stopped even when a step throws.
 */
package com.dorsavel.ColumbusSquare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the backend stand-in, then the app under Robolectric as the
 * host starts it, waits for the home list, prints the screen's texts and saves a screenshot.
 * Not a test: the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(18080);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_project_view);
            long end = System.currentTimeMillis() + 20000;
            while ((list.getAdapter() == null || list.getAdapter().getItemCount() == 0)
                    && System.currentTimeMillis() < end) {
                // idleFor moves the looper clock and runs due posts; the sleep gives Volley's
                // threads real time to answer.
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            // let the images arrive
            for (int i = 0; i < 40; i++) {
                // Forty rounds of 50 ms, about 2 s, for image replies whose arrival nothing here
                // detects.
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("=== screen texts ===");
            printTexts(root);
            // Uses the laid-out size of the decor view; PNG output is lossless, whatever the
            // quality value.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screenshot.png");
            // Creates target/ when it is missing, so that the stream can open.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("=== screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
