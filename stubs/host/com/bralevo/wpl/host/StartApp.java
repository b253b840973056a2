// The app's start on this machine (README): Robolectric is its host. Serves the stub config, launches
// MainActivity, grants location, waits for the web view's URL, prints it and the texts on screen,
// and writes a PNG of the screen to target/screen.png.
package com.bralevo.wpl.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bralevo.wpl.refactoring.presentation.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public final StubServer server = new StubServer();

    @Test
    public void start() throws Exception {
        MainActivity activity = AppLauncher.launchToWebView().get();
        System.out.println("Web view URL: " + AppLauncher.loadedUrl(activity));
        View screen = activity.getWindow().getDecorView();
        System.out.println("Texts on screen: " + AppLauncher.texts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
