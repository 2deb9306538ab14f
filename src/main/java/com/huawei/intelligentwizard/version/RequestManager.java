/*
 * Wraps one shared OkHttpClient for asynchronous GET, JSON POST and file download calls, and
 * relays each outcome to a caller's ReqCallBack on the main thread. Each request method enqueues a
 * call. OkHttp's callback thread then reads the response and passes the result to successCallBack,
 * failedCallBack or progressCallBack, which post a Runnable to a Handler bound to the main looper.
 * The single instance is built lazily by either getInstance overload, so the client and Handler
 * are shared by all callers.
 */
package com.huawei.intelligentwizard.version;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.intelligentwizard.MyApplication;
import com.huawei.intelligentwizard.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 封装OkHttp，单例化操作，简单方便地get、post请求
 */
public class RequestManager {
    private static final String TAG = "RequestManager";
    /**
     * Content type sent with every body built by requestPostByJsonAsyn.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient mOkHttpClient;
    private final Gson gson;
    /**
     * Bound to the main looper in the constructor, so every Runnable posted through it runs on the
     * UI thread, whichever OkHttp worker finished the call.
     */
    private Handler okHttpHandler;
    /**
     * Lazily created and guarded by the synchronized getInstance methods; whichever overload runs
     * first supplies the context that builds it.
     */
    private static RequestManager mInstance;

    private RequestManager(Context context) {
        // Connect, read and write each time out after 60 seconds; a timeout reaches onFailure as
        // an IOException.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).build();
        okHttpHandler = new Handler(context.getMainLooper());
        gson = new Gson();
    }

    /**
     * Takes its context from the application object, so it can be called where no Context is at
     * hand.
     */
    public static synchronized RequestManager getInstance() {
        if (mInstance == null) {
            mInstance = new RequestManager(MyApplication.getInstance().getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Reduces the argument to its application context, so passing an Activity does not keep that
     * Activity alive; once the instance exists, the argument is ignored.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestManager(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Enqueues a GET to actionUrl and returns the Call so the caller can cancel it. On a 2xx
     * response the body text is delivered as T through an unchecked cast, so the callback should
     * be typed ReqCallBack<String>. Network errors and non-2xx codes both end in onReqFailed.
     */
    public <T> Call requestGet(final String actionUrl, final ReqCallBack<T> callBack) {
        // 创建一个请求
        final Request request = new Request.Builder()
                .url(actionUrl)
                .get()
                .build();
        // 创建一个Call
        final Call call = mOkHttpClient.newCall(request);
        // 执行请求返回请求结果数据
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only a fixed message reaches the caller; the exception detail goes to the log.
                failedCallBack("访问失败", callBack);
                LogUtils.e(TAG, "这里发生了错误=="+e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it, so this path needs
                    // no separate close.
                    String string = response.body().string();
                    successCallBack((T) string, callBack);
                } else {
                    response.close();
                    // For a non-2xx status the caller receives the HTTP reason phrase prefixed
                    // with the text "response".
                    failedCallBack("response" + response.message(), callBack);
                }
            }
        });
        return call;
    }

    /**
     * Same flow as requestGet, but POSTs json as a UTF-8 JSON body and logs the successful body. A
     * non-2xx status reports a fixed server-error message rather than the reason phrase.
     */
    public <T> Call requestPostByJsonAsyn(final String actionUrl, final String json, final ReqCallBack<T> callBack) {
        RequestBody body = RequestBody.create(JSON, json);
        final Request request = new Request.Builder()
                .url(actionUrl)
                .post(body)
                .build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failedCallBack("访问失败", callBack);
                LogUtils.e(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String string = response.body().string();
                    LogUtils.e(TAG, "response ----->" + string);
                    successCallBack((T) string, callBack);
                } else {
                    response.close();
                    failedCallBack("服务器错误", callBack);
                }
            }
        });
        return call;
    }

    /**
     * Adds byte-level progress to the plain callback; only downLoadFile reports it.
     */
    public interface ReqProgressCallBack<T> extends ReqCallBack<T> {
        /**
         * 响应进度更新
         */
        void onProgress(long total, long current);
    }

    /**
     * 下载、更新进度
     */
    public <T> void downLoadFile(String fileUrl, String saveFilePath, String fileName, final ReqProgressCallBack<T> callBack) {
        // Creates saveFilePath if needed. If the directories cannot be made, the method returns
        // without calling back, so the caller gets neither success nor failure.
        File destFile = new File(saveFilePath);
        if (!destFile.exists()) {
            boolean isOk = destFile.mkdirs();
            if (!isOk) {
                return;
            }
        }
        final File file = new File(destFile.getAbsolutePath(), fileName);
        // A same-named file already present counts as finished: success is posted at once with the
        // existing File and no request is made, whatever its size or content.
        if (file.exists()) {
            LogUtils.e("文件存在,不需要下载");
            successCallBack((T) file, callBack);
        } else {
            Request request = new Request.Builder().url(fileUrl).build();
            Call call = mOkHttpClient.newCall(request);
            LogUtils.e(fileName + "--->开始下载");
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, e.toString());
                    LogUtils.e("失败信息===" + e.toString());
                    failedCallBack("下载失败", callBack);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        // 服务器返回错误状态：不保存返回的内容
                        response.close();
                        failedCallBack("下载失败", callBack);
                        return;
                    }
                    // Copies the body in 2048-byte chunks; try-with-resources closes the
                    // FileOutputStream, while the input stream is closed in finally.
                    byte[] buf = new byte[2048];
                    InputStream is = null;
                    LogUtils.e("onResponse开始下载");
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        // 总长度 
                        long total = response.body().contentLength();
                        Log.e(TAG, "total------>" + total);
                        // contentLength() is -1 when the server sends no length, so total may be
                        // -1 while current keeps rising.
                        long current = 0;
                        is = response.body().byteStream();
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            current += len;
                            fos.write(buf, 0, len);
                            // Posts one progress Runnable per chunk; for example, a 1,048,576-byte
                            // body read in full 2048-byte chunks gives 512 posts, each carrying
                            // the running byte count.
                            progressCallBack(total, current, callBack);
                        }
                        fos.flush();
                        LogUtils.e("下载成功-->" + fileName);
                        // The File object itself is the success result, cast to T, so T must
                        // accept a File.
                        successCallBack((T) file, callBack);
                    } catch (IOException e) {
                        // A read or write error during the copy is reported as a download failure.
                        LogUtils.e(e.toString());
                        failedCallBack("下载失败", callBack);
                    }finally {
                        try {
                            if(is != null){
                                is.close();
                            }
                        } catch (IOException e) {
                            LogUtils.e(e.toString());
                        }
                    }
                }
            });

        }
    }

    /**
     * Posts onProgress to the main thread; a null callBack is skipped there rather than at the
     * call site.
     */
    private <T> void progressCallBack(final long total, final long current, final ReqProgressCallBack<T> callBack) {
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onProgress(total, current);
                }
            }
        });
    }

    /**
     * 请求成功回调
     */
    private <T> void successCallBack(final T result, final ReqCallBack<T> callBack) {
        // Every success path ends here, so onReqSuccess runs on the main thread; a null callBack
        // is ignored.
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onReqSuccess(result);
                }
            }
        });
    }

    /**
     * 请求失败回调
     */
    private <T> void failedCallBack(final String errorMsg, final ReqCallBack<T> callBack) {
        // Failure counterpart of successCallBack; it delivers only the message string, on the main
        // thread.
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onReqFailed(errorMsg);
                }
            }
        });
    }

}
