/*
 * Static helpers that turn a Bitmap into PNG bytes, shrink it so the long side is at most 256
 * pixels, stretch it to an exact size, and decode a Base64 string back into a Bitmap.
 */
package com.huawei.intelligentwizard.quickoperation.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 头像图片的转换与压缩：存库用字节数组，暂存用 Base64 字符串
 */
public class ImageFactory {
    /** 压缩后头像的最长边（像素） */
    private static final int MAX_SIDE = 256;

    /**
     * 位图转 PNG 字节数组，用于存入数据库
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 按比例缩小图片，使最长边不超过 MAX_SIDE；本来就小的图片原样返回
     */
    public static Bitmap compressScale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longSide = Math.max(width, height);
        if (longSide <= MAX_SIDE) {
            return bitmap;
        }
        // Example: 1024 x 768 gives a scale of 0.25 and a 256 x 192 result. The aspect ratio is
        // kept, and filtering smooths the downscale.
        float scale = (float) MAX_SIDE / longSide;
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
    }

    /**
     * 把图片缩放到指定宽高
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        // Width and height are scaled separately, so the aspect ratio changes whenever the target
        // ratio differs from the source.
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * Base64 字符串（由 Base64.encodeToString(bytes, Base64.DEFAULT) 生成）转回位图
     */
    public static Bitmap stringToBitmap(String string) {
        byte[] bytes = Base64.decode(string, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
