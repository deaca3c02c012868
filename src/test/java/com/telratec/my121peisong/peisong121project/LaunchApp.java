package com.telratec.my121peisong.peisong121project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test): plays the Android launcher's part. It opens the
 * manifest's launcher activity, follows the screens it goes on to, then prints the screen it lands
 * on and saves a PNG of it as target/screen.png.
 */
public class LaunchApp extends AppHarness {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            // the start screen waits 1.5 s before it moves on
            long end = System.currentTimeMillis() + 4000;
            Activity from = activity;
            Intent[] started = new Intent[1];
            try {
                waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                        || System.currentTimeMillis() > end);
            } catch (AssertionError timedOut) {
                started[0] = null;
            }
            intent = started[0];
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.print(texts(root));
        System.out.println("PNG: target/screen.png");
    }
}
