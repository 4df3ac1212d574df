/*
 * Starts the app once under Robolectric with mounted external storage. If the photo.server system
 * property is set, the app's photo_server preference is pointed at that address first. The home
 * screen is then laid out at 720x1280, drawn into a bitmap and saved as a PNG for viewing.
 */
package com.talvetor.bgremove;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: plays the host's part (Robolectric stands in for Android) and launches MainActivity
 * as the launcher intent does, then writes a picture of the home screen to target/screens/.
 * -Dphoto.server=http://127.0.0.1:PORT/bg/ points the app's photo_server setting at a running
 * photo stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String server = System.getProperty("photo.server");
        // Without the property, the app keeps whatever photo_server value it has by default.
        if (server != null) {
            // commit writes synchronously, so the preference is stored before MainActivity is
            // built.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .edit().putString("photo_server", server).commit();
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        View root = activity.getWindow().getDecorView();
        // Exact specs force a 720x1280 layout whatever the test display size is, matching the
        // bitmap drawn into below.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // A relative path, so the picture lands under the working directory the test runs from.
        File file = new File("target/screens/main.png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Prints the absolute path so the saved picture is easy to find.
        System.out.println("Home screen: " + file.getAbsolutePath());
    }
}
