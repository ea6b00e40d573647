// Stands in for the Alibaba media SDK's BitmapUtils (not served): bitmap to bytes and scaled
// decoding, over android.graphics.
package com.alibaba.sdk.android.media.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    // The bitmap as JPEG bytes at full quality.
    public static byte[] toBytes(Bitmap bitmap) {
        return compress(bitmap, 100);
    }

    // The image file decoded to fit width x height, as JPEG bytes of that quality.
    public static byte[] getSmallBitmapBytes(String path, int width, int height, int quality) {
        BitmapFactory.Options o = bounds(width, height, null, path);
        return compress(BitmapFactory.decodeFile(path, o), quality);
    }

    // The image bytes decoded to fit width x height.
    public static Bitmap createBitmap(byte[] data, int width, int height) {
        return BitmapFactory.decodeByteArray(data, 0, data.length, bounds(width, height, data, null));
    }

    private static BitmapFactory.Options bounds(int width, int height, byte[] data, String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        if (data != null) BitmapFactory.decodeByteArray(data, 0, data.length, o);
        else BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= width && o.outHeight / (sample * 2) >= height) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return o;
    }

    private static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
