/*
 * Turns a stored quick-operation record into a pinned launcher shortcut, or runs it directly.
 * createShortCut packs the record's type, name and number into an Intent aimed at
 * QuickOperationRunActivity, picks or composes a bitmap icon, and hands both to installShortCut.
 * installShortCut builds the label, then either updates an already pinned shortcut with the same
 * ID or asks the launcher to pin a new one. The lookup helpers each scan ShortcutManager's pinned
 * shortcuts and return false below API 26. So on older systems a shortcut is never treated as
 * existing and never renamed.
 */
package com.huawei.intelligentwizard.quickoperation.main;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.quickoperation.activity.QuickOperationRunActivity;
import com.huawei.intelligentwizard.quickoperation.database.DBConstant;
import com.huawei.intelligentwizard.quickoperation.database.HomePageBean;
import com.huawei.intelligentwizard.quickoperation.widget.ToastCustom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShortcutUtils {

    /**
     * 安装快捷方式，已存在相同ID时更新
     * @param context
     * @param shortcutID
     * @param homePageBean
     * @param iconCompat
     * @param intent
     */
    public static void  installShortCut(Context context, String shortcutID, HomePageBean homePageBean, IconCompat iconCompat, Intent intent){
        // A null or empty name installs nothing, because the whole body is skipped.
        String nameSrc = homePageBean.getName();

        if (nameSrc!=null && !"".equals(nameSrc)){
            // Labels are capped. A name shorter than 500 chars is kept whole; otherwise only chars
            // 0..498 are copied, so a 600-char name becomes a 499-char label before any suffix is
            // added.
            StringBuffer nameBuffer=new StringBuffer(1024);
            if (nameSrc.length()<500){
                nameBuffer.append(nameSrc);
            } else {
                nameBuffer.append(nameSrc, 0, 499);
            }
            String name=null;

            // ACTION_MAIN is set on the caller's Intent object itself, not on a copy.
            intent.setAction(Intent.ACTION_MAIN);
            // This is checked before the label is built. True means a shortcut with this ID is
            // already pinned, so it is updated in place rather than pinned again.
            boolean result=isExitOnlauncherByShortCutId(context,shortcutID);
            // The clash check uses the untruncated name. It fires only when a different pinned
            // shortcut already carries this label.
            if (isNeedReName(context,nameSrc,shortcutID)){
                // A clash is resolved by appending a type suffix to the capped name. Types other
                // than call and WX video cannot be told apart, so the install is abandoned.
                if (homePageBean.getType()==DBConstant.TYPE_ONE_STEP_CALL){
                    name=nameBuffer.append("打电话").toString();
                } else if (homePageBean.getType()==DBConstant.TYPE_ONE_STEP_WX_VIDEO){
                    name=nameBuffer.append("微信视频").toString();
                }else {
                    return;
                }
            }else {
                name=nameBuffer.toString();
            }
            // When the launcher cannot pin shortcuts, nothing is installed or updated and no
            // message is shown.
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                if (result){
                    // The update path needs the platform ShortcutManager from API 26. result can
                    // only be true there, so this check matches the one inside the lookup helper.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
                        List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
                        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, shortcutID);
                        builder.setIcon(iconCompat.toIcon())
                                .setShortLabel(name)
                                .setIntents(new Intent[]{intent});
                        ShortcutInfo info = builder.build();
                        shortcutInfoList.add(info);
                        manager.updateShortcuts(shortcutInfoList);
                        // Only the update path shows this toast; the pin request below shows none.
                        ToastCustom.showRoundRectToast(R.layout.view_toast_custom);
                    }
                }else {
                    ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, shortcutID)
                            .setShortLabel(name)
                            .setIntent(intent)
                            .setIcon(iconCompat).build();
                    //以下创建intent会被广播出去
                    Intent pinnedShortcutCallbackIntent = ShortcutManagerCompat.createShortcutResultIntent(context, info);
                    // This uses request code 0 and no flags. The broadcast carries the result
                    // intent from createShortcutResultIntent once the pin succeeds.
                    PendingIntent successCallback = PendingIntent.getBroadcast(context, 0,
                            pinnedShortcutCallbackIntent, 0);
                    if (successCallback != null) {
                        ShortcutManagerCompat.requestPinShortcut(context, info, successCallback.getIntentSender());
                    }
                }
            }
        }
    }


    /**
     * 据名称确定是否存在
     * @param context
     * @param name
     * @return
     */
    public static  boolean isExitOnlauncherByLaber(Context context,String name){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.content.pm.ShortcutManager shortcutManager = context.getSystemService(android.content.pm.ShortcutManager.class);
            List<ShortcutInfo> infos = shortcutManager.getPinnedShortcuts();
            for(ShortcutInfo info:infos){
                if (name.equals(info.getShortLabel())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 通过名称判断，是否需要重命名
     * @param context
     * @param name
     * @param shortCutId
     * @return
     */
    public static  boolean isNeedReName(Context context,String name,String shortCutId){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.content.pm.ShortcutManager shortcutManager = context.getSystemService(android.content.pm.ShortcutManager.class);
            List<ShortcutInfo> infos = shortcutManager.getPinnedShortcuts();
            for(ShortcutInfo info:infos){
                // The pinned shortcut with the same ID is the one being updated, so its own label
                // does not count as a clash.
                if (name.equals(info.getShortLabel())&&!info.getId().equals(shortCutId)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 据ID确定是否存在
     * @param context
     * @param shortcutID
     * @return
     */
    private static  boolean isExitOnlauncherByShortCutId(Context context,String shortcutID){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.content.pm.ShortcutManager shortcutManager = context.getSystemService(android.content.pm.ShortcutManager.class);
            List<ShortcutInfo> infos = shortcutManager.getPinnedShortcuts();
            for(ShortcutInfo info:infos){
                if (shortcutID.equals(info.getId())){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 创建快捷方式，使用桌面快捷管理工具类
     */
    public static void createShortCut(Context mContext,HomePageBean homePageBean) {
        int type=homePageBean.getType();
        String name =homePageBean.getName();
        String phoneNumOrVideoNumber = homePageBean.getNumber();
        // The record's id as a string becomes the shortcut ID, so creating the same record again
        // targets the same pinned shortcut.
        String shortcutId=homePageBean.getId()+"";
        Bitmap mPhoto = null;
        byte[] photoByte = homePageBean.getIcon();
        Intent intent = new Intent();
        // These extras are what QuickOperationRunActivity receives when the shortcut is tapped;
        // runShortCut uses the same keys.
        intent.putExtra("quick_operation_type", type);
        intent.putExtra("quick_operation_name", name);
        intent.putExtra("quick_operation_number", phoneNumOrVideoNumber);
        intent.setClass(mContext, QuickOperationRunActivity.class);

        // This stays true while the icon comes from a bundled default, and it is passed on to the
        // watermark step.
        Boolean isDefaultIcon=true;
        // With no stored icon, CALL, WX_SCAN and WX_QR get default_contact, while WX_VIDEO,
        // ALP_SCAN and ALP_QR get default_video. Any other type leaves mPhoto null.
        if (photoByte == null) {
            if (type==DBConstant.TYPE_ONE_STEP_CALL|| type==DBConstant.TYPE_ONE_STEP_WX_SCAN||type==DBConstant.TYPE_ONE_STEP_WX_QR) {
                mPhoto = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_contact);
            } else if (type==DBConstant.TYPE_ONE_STEP_WX_VIDEO||type==DBConstant.TYPE_ONE_STEP_ALP_SCAN||type==DBConstant.TYPE_ONE_STEP_ALP_QR) {
                mPhoto = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_video);
            }
        } else {
            isDefaultIcon=false;
            mPhoto = BitmapFactory.decodeByteArray(photoByte, 0, photoByte.length);
        }
        // A null bitmap means no shortcut is created. This happens for an unlisted type without a
        // stored icon, or for bytes BitmapFactory cannot decode.
        if (mPhoto != null) {
            IconCompat iconCompat;
            // Only call and WX video shortcuts use the photo, with a badge overlaid. The scan and
            // QR types replace it with a fixed resource icon, and the last branch gives any
            // remaining type the alp_qr icon.
            if (type==DBConstant.TYPE_ONE_STEP_CALL|| type==DBConstant.TYPE_ONE_STEP_WX_VIDEO){
                Bitmap bitmap=createWater(mContext,mPhoto,homePageBean.getType(),isDefaultIcon);
                iconCompat = IconCompat.createWithBitmap(bitmap);
            } else if (DBConstant.TYPE_ONE_STEP_WX_SCAN==type) {
                iconCompat = IconCompat.createWithBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.wx_scan));
            } else if (DBConstant.TYPE_ONE_STEP_WX_QR==type){
                iconCompat = IconCompat.createWithBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.wx_qr));
            }else if (DBConstant.TYPE_ONE_STEP_ALP_SCAN==type){
                iconCompat = IconCompat.createWithBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.alp_scan));
            } else {
                iconCompat = IconCompat.createWithBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.alp_qr));
            }
            ShortcutUtils.installShortCut(mContext,shortcutId,homePageBean,iconCompat,intent);
        }
    }

    /**
     * Starts the same Intent a shortcut would carry, straight from the given context, without
     * touching the launcher.
     */
    public static void runShortCut(Context mContext,HomePageBean homePageBean){
        int type=homePageBean.getType();
        String name =homePageBean.getName();
        String phoneNumOrVideoNumber = homePageBean.getNumber();
        Intent intent = new Intent();
        intent.putExtra("quick_operation_type", type);
        intent.putExtra("quick_operation_name", name);
        intent.putExtra("quick_operation_number", phoneNumOrVideoNumber);
        intent.setClass(mContext, QuickOperationRunActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 给头像添加水印
     * @param mPhoto
     * @param type
     * @return
     */
    public static Bitmap createWater(Context mContext, Bitmap mPhoto, int type,boolean isDefaultIcon) {
        Bitmap waterBitmap;
        // Only TYPE_ONE_STEP_CALL gets the sub_contact badge; every other type gets sub_video.
        if (type==DBConstant.TYPE_ONE_STEP_CALL){
            waterBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.sub_contact);
        }else {
            waterBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.sub_video);
        }
        // Two zero arguments and the default-icon flag are passed to ImageUtil unchanged, and its
        // bitmap is returned as is.
        Bitmap watermarkBitmap = ImageUtil.createWaterMaskLeftBottom(mPhoto, waterBitmap, 0, 0,isDefaultIcon);
        return watermarkBitmap;
    }
}
