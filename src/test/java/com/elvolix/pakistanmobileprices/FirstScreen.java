package com.elvolix.pakistanmobileprices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * "Start the app": launches the manifest's LAUNCHER activity, saves a PNG of its window and
 * prints the visible texts. Not matched by surefire's default includes (no *Test suffix), so it
 * only runs when asked for (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class FirstScreen {

    @Test
    public void show() throws Exception {
        // Start the backend before building the activity, so the requests it makes during setup()
        // have a server to reach.
        backend.PriceServer.ensureStarted();
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no LAUNCHER activity, and then getComponent()
        // below throws a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // The decor view has no size until a layout pass has run. A zero width would make
        // Screen.capture fail in createBitmap.
        Wait.until("first frame", () -> activity.getWindow().getDecorView().getWidth() > 0);

        Bitmap bitmap = Screen.capture(activity);
        // The system property "shot" overrides the output path. Without it the PNG goes to
        // target/first-screen.png.
        File png = Screen.savePng(bitmap, new File(System.getProperty("shot", "target/first-screen.png")));
        System.out.println("Launched " + cls.getName());
        System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        System.out.println("Visible texts:");
        for (String t : Screen.visibleTexts(activity)) {
            System.out.println("  " + t);
        }
    }
}
