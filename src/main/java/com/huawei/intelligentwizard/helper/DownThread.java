/*
 * Downloads a list of audio files one after another into the music directory. Each finished file's
 * entry is saved into a JSON list kept in preferences, and overall progress is reported through a
 * percentage dialog and a listener. run queues one task per file on a single-thread pool, and a
 * one-permit semaphore makes each task wait until the previous download's success or failure
 * callback releases it. When a file completes, its byte count is added to currentSize, and
 * udpateProgressDialog turns that running sum into a percentage of totalSize, firing
 * downLoadSuccessed and closing the dialog at 100.
 */
package com.huawei.intelligentwizard.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.intelligentwizard.MyApplication;
import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.ToastUtils;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.version.RequestManager;
import com.huawei.intelligentwizard.widget.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class DownThread extends Thread {
    List<MusicBean.MsgBean.FilesBean> needDownList;
    private DownLoadListener listener;
    private CustomDialog dialog;
    private Context context;
    private Resources resources;
    /**
     * Sum of the declared sizes of all files to download, fixed in the constructor; it is the
     * denominator for percent.
     */
    public int totalSize = 0;
    private int percent;
    /**
     * Running total of completed bytes, increased once per finished file and reset to 0 when
     * percent reaches 100.
     */
    private int currentSize;
    /**
     * Cleared by the dialog's button, after which progress updates no longer show the dialog.
     */
    private boolean isShowDialog = true;

    public DownThread(Context context, List<MusicBean.MsgBean.FilesBean> needDownList, DownLoadListener listener) {
        this.context = context;
        this.needDownList = needDownList;
        this.listener = listener;
        this.resources = context.getResources();

        for(int i = 0, size = needDownList.size(); i < size; i++) {
            totalSize += needDownList.get(i).getSize();
        }
    }

    @Override
    public void run() {
        // With one worker, the queued tasks run in submission order.
        ExecutorService poolExecutor = Executors.newFixedThreadPool(1);
        final Semaphore semaphore = new Semaphore(1, false);
        for(int i = 0, size = needDownList.size(); i < size; i++) {
            final MusicBean.MsgBean.FilesBean bean = needDownList.get(i);
            poolExecutor.execute(() -> {
                try {
                    // Blocks until the previous file's callback releases the permit, so downloads
                    // stay sequential even though downLoadFile reports completion through a
                    // callback.
                    semaphore.acquire();
                    //用户已确认更新：删除旧文件后重新下载
                    File audioFile = new File(AudioPlayerHelper.MUSICDIR, bean.getFileName() + ".aac");
                    if (audioFile.exists()) {
                        boolean isSuccess = audioFile.delete();
                        LogUtils.d("audioFile.delete= " + isSuccess);
                    }

                    RequestManager.getInstance(context).downLoadFile(bean.getUrl()
                            , AudioPlayerHelper.MUSICDIR, bean.getFileName() + ".aac",
                            new RequestManager.ReqProgressCallBack<Object>() {
                        @Override
                        public void onReqSuccess(Object result) {
                            // The entry is saved before the permit is released, so the next task
                            // starts only after the preference list includes this file.
                            savaDownLoadData(bean);
                            showDownException();
                            semaphore.release();
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            // On failure the dialog closes and the permit is freed, so the
                            // remaining queued files still go on to download.
                            hideDownloadDialog();
                            semaphore.release();
                            if(listener != null) {
                                listener.downLoadFailed();
                            }
                        }

                        @Override
                        public void onProgress(long total, long current) {
                            // Only the final progress call for a file counts, adding that file's
                            // whole length once; intermediate calls are ignored.
                            if(total == current) {
                                currentSize += current;
                                udpateProgressDialog();
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(e.toString());
                }
            });
        }
        // shutdown lets the already queued tasks finish but accepts no new ones.
        poolExecutor.shutdown();
    }

    /**
     * Starts a one-shot 30-second check after a file succeeds. If currentSize is still the value
     * captured here and is not 0, a failure toast is posted. A zero currentSize means no check is
     * scheduled. Example: captured 100 and still 100 after 30 s gives a toast; grown to 300 gives
     * nothing.
     */
    private void showDownException() {
        int sizeBeforeWait = currentSize;
        final Timer timer = new Timer();
        if(currentSize == 0) {
            timer.cancel();
        } else {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if(currentSize == 0) {
                        timer.cancel();
                    } else {
                        if(sizeBeforeWait == currentSize) {
                            // The toast is posted to the main looper because java.util.Timer runs
                            // its task on its own background thread.
                            Handler handler = new Handler(context.getMainLooper());
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtils.showShort(R.string.download_fail_msg);
                                }
                            });
                        }
                        // Cancelling ends the Timer's thread after this single run.
                        timer.cancel();
                    }
                }
            };
            timer.schedule(timerTask, 30 * 1000);
        }
    }

    public void setDownLaodProgressDialogState(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    /**
     * Builds a dialog titled with the current percent and a single acknowledge button; the dialog
     * is not shown here.
     */
    private void createProcessDialog(Context context) {
        String title = percent + "%";
        //设置对话框信息
        String dialog_msg = resources.getString(R.string.resource_downloading);
        String positive = resources.getString(R.string.konw);
        CustomDialog.BtnClickListener onBtnClickListener = new CustomDialog.BtnClickListener() {
            @Override
            public void onPositiveClick() {
                isShowDialog = false;
            }

            @Override
            public void onNegativeClick() {
            }
        };
        dialog = new CustomDialog(context, onBtnClickListener, positive, "", title, dialog_msg, false);
        dialog.setTitle(title);
        dialog.hideNegativeButton();
    }

    private void showDownloadProgress() {
        if(isShowDialog) {
            if(dialog == null) {
                createProcessDialog(context);
                dialog.show();
                dialog.hideNegativeButton();
            } else {
                String title =  percent + "%";
                // Updates go through only while the Activity is neither finishing nor destroyed;
                // this branch requires the context to be an Activity.
                boolean isFinishing = ((Activity)context).isFinishing();
                boolean isDestroying = ((Activity)context).isDestroyed();
                if(!isFinishing && !isDestroying) {
                    dialog.setTitle(title);
                    dialog.show();
                    dialog.hideNegativeButton();
                }
            }
        }
    }

    private void hideDownloadDialog() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Swaps in a new context and builds a new dialog for it, which appears at the next progress
     * update. resources still comes from the constructor's context.
     */
    public void refreshDialog(Context context) {
        this.context = context;
        createProcessDialog(context);
    }

    private void udpateProgressDialog() {
        // Float division avoids integer truncation to 0. For example, 100 of 300 gives 0.333, so
        // percent is 33. The cast truncates, and percent reaches 100 once currentSize reaches
        // totalSize.
        percent = (int) (((float) currentSize / totalSize) * 100);
        showDownloadProgress();
        // Resetting currentSize to 0 also makes any pending check in showDownException cancel
        // without a toast.
        if(percent == 100) {
            currentSize = 0;
            if(listener != null) {
                listener.downLoadSuccessed();
            }
            hideDownloadDialog();
        }
    }

    /**
     * Reads the saved JSON list and, when the list reports it contains bean, replaces the entry
     * with the same file name; otherwise it appends bean. The list is then written back.
     * synchronized keeps overlapping calls on this instance from interleaving their
     * read-modify-write.
     */
    private synchronized void savaDownLoadData(MusicBean.MsgBean.FilesBean bean) {
        String result = Utils.getPreferenceString(MyApplication.getContext(), "key_preference_audio_info");
        List<MusicBean.MsgBean.FilesBean> list;
        Gson gson = new Gson();
        // A null or empty stored string starts a new empty list.
        if(result != null && !result.equals("")) {
            list = gson.fromJson(result, new TypeToken<List<MusicBean.MsgBean.FilesBean>>(){}.getType());
        } else {
            list = new ArrayList<>();
        }
        if(list != null && list.size() == 0) {
            list.add(bean);
        } else if(list != null && list.contains(bean)) {
            for(int i = 0, size = list.size(); i < size; i++) {
                if(list.get(i).getFileName().equals(bean.getFileName())) {
                    list.remove(i);
                    list.add(i , bean);
                    break;
                }
            }
        } else if(list != null) {
            list.add(bean);
        }
        String jsonStr = gson.toJson(list);
        Utils.setPreferenceString(MyApplication.getContext(), "key_preference_audio_info", jsonStr);
    }

    interface DownLoadListener {
        void downLoadSuccessed();
        void downLoadFailed();
    }
}
