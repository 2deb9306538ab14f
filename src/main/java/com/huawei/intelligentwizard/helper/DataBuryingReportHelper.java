/*
 * Queues report requests and sends them to the server one at a time from a single loop running in
 * a thread pool. The loop takes a request, marks a report in flight and posts it as JSON. The
 * success or failure callback clears the mark, and until then the loop only sleeps in 500 ms
 * steps. The shared instance keeps the context given when it was created, and destroyHelper stops
 * the loop and drops the instance, so a later getInstance builds a fresh one.
 */
package com.huawei.intelligentwizard.helper;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.huawei.intelligentwizard.constant.Constant;
import com.huawei.intelligentwizard.model.request.DataBuryingReportRequest;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.version.ReqCallBack;
import com.huawei.intelligentwizard.version.RequestManager;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 数据上报工具类，使用之后呀尽快销毁，注意避免内存泄漏
 */
public class DataBuryingReportHelper {
    private static Context mContext;

    private Runnable runnable;
    private static DataBuryingReportHelper instance;

    /**
     * Both flags are volatile because the loop thread reads them while other threads set them.
     */
    private volatile boolean stopFlag = false;
    /**
     * True from the start of a post until its callback runs, so at most one report is in flight.
     */
    private volatile boolean inReporting = false;

    private ThreadPoolExecutor executor;
    private LinkedBlockingQueue<DataBuryingReportRequest> requestQueue;

    private DataBuryingReportHelper() {
        requestQueue = new LinkedBlockingQueue<>();
        // Only one runnable is ever submitted, so a single pool thread runs the loop.
        executor = new ThreadPoolExecutor(3, 5, 1L,
                TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(128));
        startReportThread();
    }

    public static DataBuryingReportHelper getInstance(Context context) {
        synchronized (DataBuryingReportHelper.class) {
            if (instance == null) {
                setInstance(new DataBuryingReportHelper());
                // The context is stored only when the instance is created; later calls keep the
                // first one.
                mContext = context;
            }
        }
        return instance;
    }

    private static void setInstance(DataBuryingReportHelper instance) {
        DataBuryingReportHelper.instance = instance;
    }

    public void destroyHelper() {
        stopReportThread();
        setInstance(null);
    }

    public void addRequest(DataBuryingReportRequest request) {
        // The queue has no set capacity, so offer returns false only once it holds
        // Integer.MAX_VALUE entries.
        if (!requestQueue.offer(request)) {
            LogUtils.e("Add report request to queue failed, queue full or error occur.");
        }
    }

    private void startReportThread() {
        createReportRunnable();
        setStopFlag(false);
        setInReporting(false);
        executor.execute(runnable);
    }

    private void stopReportThread() {
        // The flag must be set before shutdownNow. The interrupt it sends is cleared when take
        // throws or when Thread.interrupted is checked, so the flag is what ends the loop.
        setStopFlag(true);
        runnable = null;
        // 中断在空队列上等待的上报线程
        executor.shutdownNow();
    }

    private void setStopFlag(boolean stopFlag) {
        this.stopFlag = stopFlag;
    }

    private void setInReporting(boolean inReporting) {
        this.inReporting = inReporting;
    }

    private void createReportRunnable() {
        runnable = new Runnable() {
            @Override
            public void run() {
                DataBuryingReportRequest request = null;
                while (!stopFlag && !Thread.interrupted()) {
                    if (inReporting) {
                        SystemClock.sleep(500L);
                        continue;
                    }
                    try {
                        // Blocks while the queue is empty.
                        request = requestQueue.take();
                        if (request == null) {
                            continue;
                        }
                    } catch (InterruptedException e) {
                        LogUtils.e(e.toString());
                        // 没有取到新的上报，不再重发上一条
                        request = null;
                    } finally {
                        // Only a freshly taken request is posted; setting inReporting first makes
                        // the next iterations wait for this post.
                        if (request != null) {
                            setInReporting(true);
                            handleReportRequest(request);
                        }
                    }
                }
            }
        };
    }

    private void handleReportRequest(final DataBuryingReportRequest request) {
        // Either callback clears inReporting, which lets the loop take the next request.
        RequestManager.getInstance(mContext).requestPostByJsonAsyn(Constant.URL_DATA_BURYING_REPORT,
                new Gson().toJson(request, DataBuryingReportRequest.class),new ReqCallBack<Object>() {
                    @Override
                    public void onReqSuccess(Object result) {
                        LogUtils.e("上报成功:" + request.getLearningType() + " - " + request.getPage() + " - " + request.getAction());
                        setInReporting(false);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        LogUtils.e("上报失败:" + request.getLearningType() + " - " + request.getPage() + " - " + request.getAction());
                        setInReporting(false);
                    }
                });
    }

}
