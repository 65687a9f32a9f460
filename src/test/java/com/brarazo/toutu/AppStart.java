package com.brarazo.toutu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarazo.toutu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The README's start command (not part of the test suite): starts stubs/server on its port, starts
 * the launcher activity, lets the main looper run until the home tab's posts are in, and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(8898);
        try {
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ServerTest.waitFor(() -> {
                RecyclerView list = activity.findViewById(R.id.rv_content);
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
            });
            ServerTest.settle();
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("The app started; its first screen is in target/start.png");
        } finally {
            server.stop();
        }
    }
}
