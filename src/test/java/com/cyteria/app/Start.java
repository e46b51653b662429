/*
 * Drives the app in Robolectric from launch to its first real screen and reports what that screen
 * shows. Host supplies the backend URL, the Intent that SplashActivity fired and the services it
 * started. The Intent's component names the activity class, which is then built with that same
 * Intent so its extras arrive. After the services run and the main looper is drained, the decor
 * view is walked for visible texts and drawn into a PNG.
 */
package com.cyteria.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyteria.app.testing.Host;
import com.cyteria.app.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): boots the backend stand-in, launches SplashActivity, plays the
 * host until the next screen opens, then prints that screen's activity and visible texts and saves
 * a screenshot under target/. It asserts nothing. Run it with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + Host.backend().baseUrl());
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = Host.nextScreen();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        Host.runStartedServices();
        // Runs everything queued on the main thread, so results posted by the services reach the
        // views before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        System.out.println("Next screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped along with its whole subtree, so no text inside it is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
