/*
 * Plays the device's part at app start in Robolectric, drawing with native graphics. It resolves
 * the package's launch intent, builds that activity, and reads the next activity it started from
 * its shadow. It builds that activity as the main screen, then starts MainAppService with the
 * service intent the main screen queued. Last, it draws the main screen's decor view into a bitmap
 * and saves it as a PNG. Each intent is read from the shadow of the component built just before,
 * so the steps must run in this order.
 */
package com.zenvono.assistouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenvono.assistouch.service.MainAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: does the phone's part. It opens the launcher activity as the launcher does, follows
 * the activity that opens, runs MainAppService with the intent the main screen sent, and writes a
 * picture of the main screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start and resume, so the launcher has started its next activity
        // before its shadow is asked; a null intent there would fail inside activityClass.
        Activity launcher = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        // visible() attaches the window, which the drawing below needs; a decor view of zero width
        // or height would make createBitmap throw.
        Activity main = Robolectric.buildActivity(activityClass(opened), opened).setup().visible().get();
        Intent serviceIntent = shadowOf(main).getNextStartedService();
        // Flags 0 and start id 1, the same values the base test class uses for a first start
        // command.
        Robolectric.buildService(MainAppService.class, serviceIntent).create().startCommand(0, 1);

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The path is relative to the working directory, so the target folder must already exist
        // or the stream throws FileNotFoundException.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Opened " + main.getLocalClassName() + ", service started with "
                + serviceIntent.getAction() + "; picture in target/main-screen.png");
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's explicit component; an intent without one gives a
        // NullPointerException, and asSubclass throws ClassCastException when the class is not an
        // Activity.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
}
