/*
 * Starts the main screen against a local mock status server and saves the first frame it draws as
 * a PNG image. The server must be running before the activity is built, and the main looper must
 * go idle before drawing, so the saved image shows the settled screen.
 */
package com.dravirex.strongarmsworkout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dravirex.strongarmsworkout.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on Robolectric, its Android host here, and writes its first screen to
 * target/screen.png. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MockWebServer statusServer = new MockWebServer();
        // One canned JSON reply is queued, so the app's first status request gets this body from
        // the local server.
        statusServer.enqueue(new MockResponse().setBody("{\"app_state\":\"active\",\"app_new\":\"\"}"));
        statusServer.start();
        // This static is set before the activity is built, so the app's status request goes to the
        // mock server and not to its usual address.
        Constants.appStatusUrl = statusServer.url("/status.json").toString();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks the activity posted during setup, such as layout and the status reply,
        // before the frame is captured.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File screen = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(screen)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + screen.getAbsolutePath());
        // Shuts the server down only after the image is written.
        statusServer.shutdown();
    }
}
