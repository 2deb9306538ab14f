// Stand-in for Glide 4.x (com.github.bumptech.glide:glide) com.bumptech.glide.RequestBuilder: apply(RequestOptions), into(ImageView).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一次加载请求：Bitmap 立即显示；地址在后台线程读取（http(s) 用 OkHttp，其余用 ContentResolver），
 * 需要时裁成圆形，在主线程设置到 ImageView。同一 ImageView 的新请求会替代尚未完成的旧请求
 */
public class RequestBuilder {

    private static final String TAG = "Glide";

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static OkHttpClient sClient;

    /**
     * 每个 ImageView 最近一次的请求，只在主线程访问
     */
    private static final Map<ImageView, RequestBuilder> TARGETS = new WeakHashMap<>();

    private final Context mContext;
    private final Bitmap mBitmap;
    private final String mUrl;
    private boolean mCircleCrop;

    RequestBuilder(Context context, Bitmap bitmap, String url) {
        mContext = context;
        mBitmap = bitmap;
        mUrl = url;
    }

    public RequestBuilder apply(RequestOptions options) {
        // Every option except circle crop is ignored, unlike Glide.
        mCircleCrop = mCircleCrop || options.isCircleCrop();
        return this;
    }

    /**
     * 加载并显示到 imageView
     */
    public void into(final ImageView imageView) {
        // Unlike Glide, which throws when into runs off the main thread, this stub does not check
        // the thread.
        TARGETS.put(imageView, this);
        if (mUrl == null) {
            setResult(imageView, mBitmap);
            return;
        }
        // Unlike Glide, nothing is cached, and the old image stays during loading and after a
        // failure.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode();
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && TARGETS.get(imageView) == RequestBuilder.this) {
                            setResult(imageView, bitmap);
                        }
                    }
                });
            }
        });
    }

    static void cancel(ImageView imageView) {
        TARGETS.remove(imageView);
    }

    private void setResult(ImageView imageView, Bitmap bitmap) {
        TARGETS.remove(imageView);
        imageView.setImageBitmap(mCircleCrop && bitmap != null ? circleCrop(bitmap) : bitmap);
    }

    /**
     * 在后台线程读取并解码地址对应的图片，失败返回 null
     */
    private Bitmap decode() {
        try {
            if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
                try (Response response = getClient().newCall(new Request.Builder().url(mUrl).build()).execute()) {
                    if (!response.isSuccessful()) {
                        Log.w(TAG, "load failed: " + response.code() + " " + mUrl);
                        return null;
                    }
                    return BitmapFactory.decodeStream(response.body().byteStream());
                }
            }
            try (InputStream in = mContext.getContentResolver().openInputStream(Uri.parse(mUrl))) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Log.w(TAG, "load failed: " + mUrl, e);
            return null;
        }
    }

    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    /**
     * 居中取正方形并裁成圆形
     */
    private static Bitmap circleCrop(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }
}
