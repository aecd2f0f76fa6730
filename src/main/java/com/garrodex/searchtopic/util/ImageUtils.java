package com.garrodex.searchtopic.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    /**
     * Decodes a base64 image into a Bitmap (null when the bytes are no image).
     */
    public static Bitmap base64ToFile(String base64) {
        byte[] bytes = EncodeUtils.base64Decode(base64);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
