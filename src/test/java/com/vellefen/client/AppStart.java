package com.vellefen.client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (README, "Start"): the launcher activity, then each screen it
 * opens, printed, and a picture of the last one in target/screens/last.png. Not part of the tests;
 * run by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost.prepare();
        Activity activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AppHost.grantPermissions(activity);
        List<String> screens = new ArrayList<>();
        activity = AppHost.follow(activity, Long.getLong("start.quiet", 10000), screens);
        for (String screen : screens) {
            System.out.println("SCREEN " + screen);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/last.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT " + file.getAbsolutePath());
    }
}
