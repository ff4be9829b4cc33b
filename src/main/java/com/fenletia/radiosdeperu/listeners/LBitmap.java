/*
 * Callback that receives a single Bitmap through onBitmap.
 */
package com.fenletia.radiosdeperu.listeners;

import android.graphics.Bitmap;

public interface LBitmap {
    void onBitmap(Bitmap bitmap);
}
