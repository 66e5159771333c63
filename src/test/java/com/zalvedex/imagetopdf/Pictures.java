package com.zalvedex.imagetopdf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Test helpers: photos on external storage, the chooser's broadcast, a tap on a shown word. */
class Pictures {

    /** A busy-coloured JPEG of width x height, so JPEG quality shows in its size. */
    static String jpeg(String name, int width, int height) throws IOException {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % width, y = i / width;
            pixels[i] = Color.rgb(x * 255 / width, (x * 31 + y * 17) % 256, (x ^ y) % 256);
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }

    /** Broadcasts chosen paths as the media chooser's Done does. */
    static void choose(Context context, String... paths) {
        context.sendBroadcast(new Intent("lNc_imageSelectedAction")
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(paths))));
        idle();
    }

    static void tapText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
