/*
 * Checks server-listed voice prompt files against the copies stored in the app's music directory,
 * asks the user before downloading missing or changed ones, and plays prompts through one shared
 * MediaPlayer. The server list is fetched at most once per half-day and kept in a preference. The
 * local list of files in use is kept in another preference and pruned to files that exist with the
 * listed size. For one LearningType, or for all files under TYPE_UNKNOWN, the files to fetch are
 * filtered by scene keywords and summed for a confirmation dialog. Its positive button starts a
 * DownThread that is tracked in downThreadMap until it succeeds or fails.
 */
package com.huawei.intelligentwizard.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.intelligentwizard.MyApplication;
import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.constant.Constant;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.NetworkUtils;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.version.ReqCallBack;
import com.huawei.intelligentwizard.version.RequestManager;
import com.huawei.intelligentwizard.widget.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用来播放音频文件
 */
public class AudioPlayerHelper {

    public static final String AUDIO_POSTFIX = ".aac"; //音频文件后缀
    /**
     * App-specific external music directory, resolved once when the class loads; each downloaded
     * prompt is stored here as its file name plus AUDIO_POSTFIX.
     */
    public static final String MUSICDIR = Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath();//音频文件路径
    public static final String WAKE_LOCK = "android.permission.WAKE_LOCK";
    private MediaPlayer mp;
    private static AudioPlayerHelper helper;
    /**
     * Running downloads keyed by scene, at most one per key; TYPE_UNKNOWN holds the download of
     * all files. An entry is removed by its DownThread's success or failure callback.
     */
    private static HashMap<LearningType,DownThread> downThreadMap = new HashMap();
    /**
     * Creates the single non-looping player; playAudio resets it before each use.
     */
    private AudioPlayerHelper() {
        mp = new MediaPlayer();
        mp.setLooping(false);
    }

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static AudioPlayerHelper getInstance() {
        if (helper == null) {
            helper = new AudioPlayerHelper();
        }
        return helper;
    }

    /**
     * Hands the given context to the dialog of every running DownThread so its progress dialog can
     * be shown on that context; null map values are skipped.
     */
    public static void refreshDialogContext(Context context) {
        Iterator<Map.Entry<LearningType, DownThread>> entries = downThreadMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<LearningType, DownThread> entry = entries.next();
            DownThread item = entry.getValue();
            if (item != null) {
                item.refreshDialog(context);
            }
        }
    }

    /**
     * 根据服务器的音频信息检查并提示下载全部语料
     * @param context
     */
    public static void isNeedUpdateAudioAll(final Context context) {
        // Asks the server only on the first call in each half-day window. getIsSameDay records the
        // window before the request, so a failed request is not retried until the next window.
        if (!getIsSameDay(context)) {
            // 请求全部音频信息
            RequestManager.getInstance(context).requestGet(Constant.URL_AUDIO_FILE, new ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    // Stores the server list only when it parses as JSON, so a bad reply keeps the
                    // previously stored list, which the check below then uses.
                    if(NetworkUtils.isJSONValid(result)) {
                        Utils.setPreferenceString(context,"key_preference_audio_info_everyday",result);
                    }
                    // TYPE_UNKNOWN with isAll true makes every listed file a candidate and keys
                    // any resulting download as the all-files download.
                    isNeedUpdateAudio(context, LearningType.TYPE_UNKNOWN, true);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                }
            });

        }
    }

    public static boolean getIsSameDay(Context context) {
        // 以半天为单位比较
        long currenDay = System.currentTimeMillis()/43200000L;
        long saveDay = Utils.getPreferenceLong(context,"audio_requeset");
        boolean ret = true;
        // Storing the new value here means only the first call in a window returns false; later
        // calls in the same window return true.
        if (currenDay!=saveDay) {
            ret = false;
            Utils.setPreferenceLong(context,"audio_requeset",currenDay);
        }
        return ret;
    }
    /**
     * 更新对应的场景语料包
     * @param type
     */
    public static boolean isNeedUpdateAuidoType(Context context,LearningType type) {
         return isNeedUpdateAudio(context,type,false);
    }

    /**
     * Sums the sizes of the files still to download and shows the update dialog only if there is
     * at least one file and the total is nonzero. The return value says whether the dialog was
     * requested, not whether the user accepted.
     */
    private static boolean isNeedUpdateAudio(final Context context, LearningType type, boolean isAll) {
        int needDownLoadSize = 0;
        boolean isNeedUpdateAudio = false;
                List<MusicBean.MsgBean.FilesBean> list = getNeedDownMusicList(type,isAll);

                int listFilesBeanSize = list.size();
                for (int i = 0; i < listFilesBeanSize; i++) {
                    // The total is kept in an int and formatted by getSizeString for the dialog.
                    needDownLoadSize += list.get(i).getSize();
                    LogUtils.e("待下载的文件-->" + list.get(i).getFileName() + ",文件大小--->" + list.get(i).getSize());
                }
        LogUtils.e("需要下载-->" + list.size());
        LogUtils.e("一共需要下载多少音频文件--->" + needDownLoadSize);
        if (list.size() != 0 && needDownLoadSize != 0) {
            //弹窗
            showUpdateAudioDialog(context,needDownLoadSize,type,isAll,list);
            isNeedUpdateAudio = true;
        }
        return isNeedUpdateAudio;
    }

    /**
     * 获取需要下载的音频资源
     * @param type
     * @param isAll
     * @return
     */
    private static List<MusicBean.MsgBean.FilesBean> getNeedDownMusicList(LearningType type,boolean isAll) {
        List<MusicBean.MsgBean.FilesBean> listNeedDown = new ArrayList<>();
        //获取 本地已经使用的资源列表
        List<MusicBean.MsgBean.FilesBean> listUse = getUserMusicList(type,isAll);
        List<MusicBean.MsgBean.FilesBean> listEverday = getUserMusicListEveryday(type,isAll);
       // Compares the server list with the local in-use list. contains and indexOf use
       // FilesBean.equals: a matched entry counts as an update only when its uuid or size differs,
       // and an unmatched one counts as new. Both kinds are kept only if getIsDown places them in
       // the requested scene.
       int size = listEverday.size();
       for(int i = 0;i<size;i++) {
           //服务器上的数据在当前正在使用的文件列表中
           if (listUse.contains(listEverday.get(i))) {
               // indexOf returns the first equal entry, so a server entry is compared against the
               // first matching local entry only.
               int index = listUse.indexOf(listEverday.get(i));
                   //id或大小不一样时需要更新
                   if (!listEverday.get(i).getUuid().equals(listUse.get(index).getUuid()) ||
                           listEverday.get(i).getSize() != listUse.get(index).getSize()) {
                       //判断是否需要下载
                       if(getIsDown(listEverday.get(i).toString(),type,isAll)) {
                           listNeedDown.add(listEverday.get(i));
                       }
                   }
           }else {
               //当前使用列表不包含这个服务器的数据说明是新的
               if(getIsDown(listEverday.get(i).toString(),type,isAll)) {
                   listNeedDown.add(listEverday.get(i));
               }
           }
       }
       LogUtils.e("getNeedDownMusicList.size()-->"+listNeedDown.size());
        return listNeedDown;
    }

    /**
     * 获取当前使用的音频文件
     * @param type
     * @param isAll
     * @return
     */
    private static List<MusicBean.MsgBean.FilesBean> getUserMusicList(LearningType type,boolean isAll) {
        // Keeps only in-use entries whose file exists with exactly the listed byte size and
        // deletes files that exist with another size. It writes the kept list back, so entries for
        // missing or partial files are dropped for good.
        Gson gson = new Gson();
        List<MusicBean.MsgBean.FilesBean> listUse = new ArrayList<>();
        String result = Utils.getPreferenceString(MyApplication.getContext(),"key_preference_audio_info");
        // An absent or empty preference leaves the list empty.
        if (result!=null && !result.equals("")) {
            listUse = gson.fromJson(result,new TypeToken<List<MusicBean.MsgBean.FilesBean>>(){}.getType());
        }
        List<MusicBean.MsgBean.FilesBean> listUseWithFile = new ArrayList<>();
        //判断本地文件是否存在且大小一致
        if(listUse!=null) {
            for (MusicBean.MsgBean.FilesBean mBean : listUse) {
                File audioFile = new File(MUSICDIR,mBean.getFileName()+AUDIO_POSTFIX);
                if(audioFile.exists() && audioFile.length() == mBean.getSize()) {
                    listUseWithFile.add(mBean);
                }else {
                    if (audioFile.exists()) {
                        boolean isSuccess = audioFile.delete();
                        LogUtils.d("audioFile.delete= "+isSuccess);
                    }
                    LogUtils.e("文件不存在或大小不足--->"+mBean.getFileName()+",size-->"+mBean.getSize());
                }
            }
        }
        // Rewrites the preference even when nothing was removed; an empty result is stored as an
        // empty JSON array.
        Utils.setPreferenceString(MyApplication.getContext(),"key_preference_audio_info",gson.toJson(listUseWithFile));
        LogUtils.e("当前使用的数据getUserMusicList.size()--->"+listUseWithFile.size());
        return listUseWithFile;
    }

    /**
     * 获取网络端的最新文件
     * @param type
     * @param isAll
     * @return
     */
    private static List<MusicBean.MsgBean.FilesBean> getUserMusicListEveryday(LearningType type,boolean isAll) {
        // Flattens the files of every MsgBean in the stored server reply into one list; if the
        // stored text yields no bean, the list is empty.
        List<MusicBean.MsgBean.FilesBean> listAll = new ArrayList<>();
        String resultEveryday = Utils.getPreferenceString(MyApplication.getContext(), "key_preference_audio_info_everyday");
        Gson gson = new Gson();
        MusicBean beanEveryday = gson.fromJson(resultEveryday, MusicBean.class);
        if(beanEveryday!=null) {
            List<MusicBean.MsgBean> listMsgBeansEveryday = beanEveryday.getMsg();
            int size = listMsgBeansEveryday.size();
            for(int i = 0;i<size;i++) {
                listAll.addAll(listMsgBeansEveryday.get(i).getFiles());
            }
        }
        LogUtils.e("网络端的数据getUserMusicListEveryday.size()--->"+listAll.size());
        return listAll;
    }

    /**
     * The file is matched by the text of the bean's toString, which is passed on as the audio
     * name.
     */
    private static boolean getIsDown(String audioName,LearningType type,boolean isAll) {
        return getTypeAuidoHintBean(audioName,type,isAll).isContain;
    }

    /**
     * 获取需要下载的文件是否属于配置项
     * @param type
     * @param isAll
     * @return
     */
    private static AudioHintBean getTypeAuidoHintBean(String audioName,LearningType type,boolean isAll) {
        // Returns the scene label for the dialog and whether a file name belongs to that scene.
        // With isAll every file belongs and the label is scene_all. Otherwise the name must
        // contain the scene's keyword; for example, TYPE_WX_VIDEO accepts any name containing
        // wx_video. A type without a case gets a null label and matches nothing.
        Resources resource = MyApplication.getContext().getResources();
        AudioHintBean mBean = new AudioHintBean();
        if(isAll) {
            mBean.scentStr = resource.getString(R.string.scene_all);
            mBean.isContain = true;
        }else {
            switch (type) {
                case TYPE_CONTACTS_SHORTCUT:
                    mBean.scentStr = resource.getString(R.string.scene_ct_contacts);
                    if (audioName.contains("ct_contacts")) {
                        mBean.isContain = true;
                    }
                    break;
                case TYPE_WX_FRIENDS_CIRCLE:
                    mBean.scentStr = resource.getString(R.string.scene_wx_send_friend_circle);
                    if (audioName.contains("wx_send_friend_circle")) {
                        mBean.isContain = true;
                    }
                    break;
                case TYPE_WX_VIDEO:
                    mBean.scentStr = resource.getString(R.string.scene_wx_video);
                    if (audioName.contains("wx_video")) {
                        mBean.isContain = true;
                    }
                    break;
                case TYPE_DIDI_EXPRESS:
                case TYPE_DIDI_TAXI:
                    // Both DiDi scenes share one keyword set, so either type downloads the
                    // express, taxi, pay and cancel files; only the label differs.
                    if(type == LearningType.TYPE_DIDI_EXPRESS) {
                        mBean.scentStr = resource.getString(R.string.scene_didi_express);
                    }else {
                        mBean.scentStr = resource.getString(R.string.scene_didi_taxi);
                    }
                    if (audioName.contains("didi_express") || audioName.contains("didi_taxi") || audioName.contains("didi_pay") || audioName.contains("didi_cancel")) {
                        mBean.isContain = true;
                    }
                    break;
                case TYPE_WX_RED_PACKET:
                    mBean.scentStr = resource.getString(R.string.scene_wx_red_packet);
                    if (audioName.contains("wx_red_packet")) {
                        mBean.isContain = true;
                    }
                    break;
                case TYPE_WX_ADD_FRIEND:
                    mBean.scentStr = resource.getString(R.string.scene_wx_add_friend);
                    if (audioName.contains("wx_add_frend")) {
                        mBean.isContain = true;
                    }
                    break;
                case TYPE_WX_SCAN_PAY:
                    mBean.scentStr = resource.getString(R.string.scene_wx_scan_pay);
                    if (audioName.contains("wx_scan_pay")) {
                        mBean.isContain = true;
                    }
                    break;
                case TYPE_WX_SEND_PIC:
                    mBean.scentStr = resource.getString(R.string.scene_wx_send_pic);
                    if (audioName.contains("wx_send_pic")) {
                        mBean.isContain = true;
                    }
                    break;
                case TYPE_WX_SEND_VOICE:
                    mBean.scentStr = resource.getString(R.string.scene_wx_send_voice);
                    if (audioName.contains("wx_send_voice")) {
                        mBean.isContain = true;
                    }
                    break;
                default:
                    break;
            }
        }
       return mBean;
    }

    /**
     * 下载显示的文件大小换算
     * @param size
     * @return
     */
    private static String getSizeString(int size) {
        // Picks the largest unit the size reaches and formats it with two decimals. For 1536,
        // 1536/1048576 is 0 and 1536/1024 is 1, so the result is 1.50KB; 500 reaches no unit and
        // gives 500B.
        int GB = 1024 * 1024 * 1024;
        int MB = 1024 * 1024;
        int KB = 1024;
        DecimalFormat df = new DecimalFormat("0.00");
        String resultSize = "";
        if (size / GB >= 1) {
            resultSize = df.format((float) size / GB) + "GB";
        } else if (size / MB >= 1) {
            resultSize = df.format((float) size / MB) + "MB";
        } else if (size / KB >= 1) {
            resultSize = df.format((float) size / KB) + "KB";
        } else {
            resultSize = size + "B";
        }
        return resultSize;
    }

    private static void showUpdateAudioDialog(final Context context, int sizeTotal, final LearningType type, boolean isAll, final List<MusicBean.MsgBean.FilesBean> needDownList) {
        // Shows nothing unless the context is an Activity that is neither finishing nor destroyed.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // A running all-files download takes priority: its progress dialog is shown again
            // instead of a new prompt for any scene.
            DownThread threadAll = downThreadMap.get(LearningType.TYPE_UNKNOWN);
            //优先更新全部资源
            if (threadAll!=null) {
                threadAll.setDownLaodProgressDialogState(true);
                LogUtils.e("设置对话框显示-->true");
            }else {
                //更新当前资源
                DownThread threadNow = downThreadMap.get(type);
                if(threadNow!=null) {
                    threadNow.setDownLaodProgressDialogState(true);
              }else {
                   Resources resource = MyApplication.getContext().getResources();
                    CustomDialog.BtnClickListener onBtnClickListener = new CustomDialog.BtnClickListener() {
                        @Override
                        public void onPositiveClick() {
                            // The download uses the list computed when the dialog was shown. It is
                            // registered under the scene before it starts, and either callback
                            // removes it from the map.
                            DownThread downThread = new DownThread(context, needDownList, new DownThread.DownLoadListener() {
                                @Override
                                public void downLoadSuccessed() {
                                    LogUtils.e("下载完成移除线程操作--->"+String.valueOf(type));
                                    downThreadMap.remove(type);
                                }

                                @Override
                                public void downLoadFailed() {
                                    downThreadMap.remove(type);
                                }
                            });
                            downThreadMap.put(type, downThread);
                            downThread.start();
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    };
                    // Called with an empty name only to get the scene label.
                    String scene = getTypeAuidoHintBean("",type,isAll).scentStr;
                    String title = resource.getString(R.string.resourse_update);
                    String siseString = getSizeString(sizeTotal);

                    // The message joins the scene label, the update text, the formatted total size
                    // and the confirmation text, in that order.
                    String dialog_msg = scene + resource.getString(R.string.resourse_has_update)+siseString+resource.getString(R.string.download_insure);
                    String positive = resource.getString(R.string.now_update);
                    String negative = resource.getString(R.string.now_no_handle);
                    CustomDialog customDialog = new CustomDialog(context, onBtnClickListener, positive, negative, title, dialog_msg, false);
                    customDialog.show();
                }
            }
        }
    }

    /**
     * scentStr is the scene label for the dialog; isContain tells whether a file name belongs to
     * the scene.
     */
    private static class AudioHintBean {
        String scentStr;
        boolean isContain;
    }

    /**
     * Sets a file from MUSICDIR as the player's source only if it exists. Otherwise no source is
     * set, and the later prepareAsync throws IllegalStateException, which playAudio catches and
     * logs.
     */
    private void setAudioFile(String name) {
        File file = new File(MUSICDIR,name);
        String path = file.getAbsolutePath();
        try {
            if (file.exists()) {
                mp.setDataSource(path);
            }
        } catch (IOException e) {
            LogUtils.e("文件不存在");
        }
    }
    /**
     * 播放音频的逻辑
     *
     * @param isAudioOpen
     * @param audioUri
     */
    public void doAudioLogic(Context context, boolean isAudioOpen, String audioUri, MediaPlayer.OnCompletionListener listener) {
        // false stops playback instead of starting it.
        if (isAudioOpen) {
            playAudio(context, audioUri, listener);
        } else {
            stopAudio();
        }
    }

    /**
     * 播放assets中的内置音频或音乐目录下的音频文件
     * @param audioUri
     * @param listener
     */
    private void playAudio(Context context, String audioUri, MediaPlayer.OnCompletionListener listener) {
        AssetFileDescriptor fd;
        // A null name does nothing.
        if (audioUri != null) {
            try {
                // Recreates the player after releaseAudio has freed it.
                if (mp == null) {
                    mp = new MediaPlayer();
                    mp.setLooping(false);
                }

                // reset returns the player to the idle state so a new source can be set, even
                // while another prompt is playing.
                mp.reset();
                // These two prompts are bundled in assets; all other names are looked up in
                // MUSICDIR.
                if (audioUri.equals("welcome.aac") || audioUri.equals("quick_operation_select_contact.aac")) {
                    fd = context.getAssets().openFd(audioUri);
                    // From API 24 the AssetFileDescriptor can be passed directly. Older versions
                    // need the descriptor, start offset and length, because the asset sits inside
                    // the package file; the descriptor may be closed once setDataSource returns.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mp.setDataSource(fd);
                    }else {
                        mp.setDataSource(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength());
                    }
                    fd.close();
                } else {
                    setAudioFile(audioUri);
                }
                // Preparation runs asynchronously; the listener below starts playback when it
                // finishes.
                mp.prepareAsync();

                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Checks and starts the helper's player field rather than the callback
                        // parameter.
                        if (!AudioPlayerHelper.this.mp.isPlaying()) {
                            AudioPlayerHelper.this.mp.start();
                        }
                    }
                });
                // The caller's listener is told when the prompt ends.
                mp.setOnCompletionListener(listener);

            } catch (IllegalStateException | IOException e) {
                LogUtils.e(e.toString());
            }

        }
    }

    /**
     * 停止播放音频
     */
    private void stopAudio() {
        // Stopping a player that was never prepared throws IllegalStateException, which is caught
        // and logged.
        try {
            if (mp != null) {
                mp.stop();
            }
        } catch (IllegalStateException e) {
            LogUtils.e(e.toString());
        }

    }

    /**
     * Stops and frees the player and clears the field, so the next playAudio builds a new one and
     * stopAudio does nothing until then.
     */
    public void releaseAudio() {
        try {
            if (mp != null) {
                mp.stop();
                mp.release();
                mp = null;
            }
        } catch (IllegalStateException e) {
            LogUtils.e(e.toString());
        }

    }
}
