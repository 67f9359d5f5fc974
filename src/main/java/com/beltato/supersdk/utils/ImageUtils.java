package com.beltato.supersdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /** JPEG (quality 100) as Base64 text with line breaks (CustomerServiceActivity strips them from its JSON). */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** The image at path scaled and centre-cropped to width x height; null when it cannot be decoded. */
    public static Bitmap getThumbnail(String path, int width, int height) {
        return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), width, height);
    }

    /** The full image at path; null when it cannot be decoded. */
    public static Bitmap readBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
