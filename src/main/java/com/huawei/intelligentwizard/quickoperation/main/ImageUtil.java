/*
 * Builds a shortcut icon by drawing a badge over the lower-left corner of a contact picture.
 * Photos that are not the default icon are first cut to a centered circle.
 */
package com.huawei.intelligentwizard.quickoperation.main;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * 给快捷方式图标加角标水印
 */
public class ImageUtil {
    /** 用户照片上角标占图标宽度的比例 */
    private static final float BADGE_RATIO = 1 / 3f;

    /**
     * 在图标左下角画上角标。
     * 默认头像和角标出自同一套切图，按原尺寸叠加；用户照片先裁成圆形（与应用内头像的圆形裁剪一致），
     * 角标按图标宽度等比缩放。
     *
     * @param src 头像
     * @param watermark 角标
     * @param paddingLeft 角标距左边的像素
     * @param paddingBottom 角标距底边的像素
     * @param isDefaultIcon 头像是否为应用自带的默认头像
     * @return 新生成的图标
     */
    public static Bitmap createWaterMaskLeftBottom(Bitmap src, Bitmap watermark, int paddingLeft, int paddingBottom,
            boolean isDefaultIcon) {
        // The default icon is used as is. Any other source becomes a circle in a square whose side
        // equals its shorter edge.
        Bitmap icon = isDefaultIcon ? src : cropCircle(src);
        int width = icon.getWidth();
        int height = icon.getHeight();
        // Drawing onto a new ARGB_8888 bitmap keeps the area outside the circle transparent and
        // leaves src and watermark unchanged.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(icon, 0, 0, null);

        int badgeWidth = watermark.getWidth();
        int badgeHeight = watermark.getHeight();
        if (!isDefaultIcon) {
            // Example: a 300-pixel-wide photo and a 90 x 60 badge give badgeWidth 100 and
            // badgeHeight round(60 * 100 / 90) = 67, which keeps the badge's aspect ratio.
            badgeWidth = Math.round(width * BADGE_RATIO);
            badgeHeight = Math.round((float) watermark.getHeight() * badgeWidth / watermark.getWidth());
        }
        // Measured from the bottom edge: the badge's lower edge sits paddingBottom pixels above
        // the bottom of the icon.
        int top = height - badgeHeight - paddingBottom;
        Rect dst = new Rect(paddingLeft, top, paddingLeft + badgeWidth, top + badgeHeight);
        // A null source rect draws the whole badge scaled into dst, and the filtering flag smooths
        // that scaling.
        canvas.drawBitmap(watermark, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * 取图片中央的正方形并裁成圆形
     */
    private static Bitmap cropCircle(Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader by half of the trimmed length so the circle samples the middle of the
        // image. For example, 400 x 300 becomes a 300 square taken from x = 50 to x = 350.
        matrix.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float radius = size / 2f;
        // Anti-aliased paint keeps the circle's edge smooth. Pixels outside the circle stay
        // transparent.
        canvas.drawCircle(radius, radius, radius, paint);
        return result;
    }
}
