package com.fenletia.radiosdeperu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads and decodes an image; call it off the main thread.
 */
public class ImageLoader {

    /**
     * The context is not used.
     */
    public ImageLoader(Context ctx) {
    }

    /**
     * The decoded image, or null when it cannot be downloaded or decoded.
     */
    public Bitmap getBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            conn.disconnect();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
