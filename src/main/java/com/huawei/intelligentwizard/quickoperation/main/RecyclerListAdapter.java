/*
 * Backs a drag-sortable RecyclerView of saved quick operations, keeping a synthetic "create" entry
 * at index 0 ahead of the beans passed to addDatas. Binding picks the icon, background and two
 * text lines from each bean's type. A tap opens the create screen or runs the shortcut, and a long
 * press on any row but the first vibrates and asks the drag listener to start a drag. The more
 * button opens a popup, placed by calculatePopWindowPos, that offers run, edit, delete and
 * shortcut creation. Drag results and deletions are written through DatabaseHelper with positions
 * shifted down by one, and the list is rebuilt from the list it returns.
 */
package com.huawei.intelligentwizard.quickoperation.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.bury.ActionType;
import com.huawei.intelligentwizard.accessibility.bury.BuryePointUtils;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.quickoperation.activity.AddContactActivity;
import com.huawei.intelligentwizard.quickoperation.activity.QuickOperationCreateActivity;
import com.huawei.intelligentwizard.quickoperation.database.DBConstant;
import com.huawei.intelligentwizard.quickoperation.database.DatabaseHelper;
import com.huawei.intelligentwizard.quickoperation.database.HomePageBean;
import com.huawei.intelligentwizard.quickoperation.widget.CustomPopupWindow;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.ScreenUtils;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class RecyclerListAdapter
        extends RecyclerView.Adapter<RecyclerListAdapter.ItemTouchtViewHolder>
        implements ItemTouchHelperListener {
    
    /**
     * After addDatas, index 0 holds the create bean, so adapter position p maps to saved entry p -
     * 1; deleting the last saved entry clears the list entirely, create bean included.
     */
    private List<HomePageBean> mList = new ArrayList<>();
    
    private Context mContext;
    
    private OnStartDragListener mDragStartListener;
    
    /**
     * Gives haptic feedback when a long press starts a drag.
     */
    private Vibrator mVibrator;
    
    private Resources mRes;
    
    /**
     * Caches the vibrator service and resources so that binding and addDatas can use them without
     * looking them up each time.
     */
    public RecyclerListAdapter(Context context, OnStartDragListener dragListener) {
        mContext = context;
        mDragStartListener = dragListener;
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mRes = context.getResources();
    }
    
    /**
     * Returns {x offset, y offset, flag} for showAsDropDown, with flag 0 when the popup must open
     * above the anchor and 1 when it opens below. Example: anchor top 1800, height 160, window
     * 400, screen 2340, navigation bar 120 gives 1800+160+400 = 2360 > 2220, so it opens above
     * with y = -(120+400) = -520. With anchor top 1500, 2060 fits, so y = -40 and flag 1.
     */
    private static int[] calculatePopWindowPos(final View anchorView, final View contentView, Context mContext) {
        final int[] windowPos = new int[3];
        final int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        final int anchorWidth = anchorView.getWidth();
        final int screenHeight = ScreenUtils.getScreenHeight();
        // 计算contentView的高宽
        contentView.measure(0, 0);
        // Measuring with zero specs (unspecified) yields the popup's natural height before it is
        // shown, which the overflow test needs.
        final int windowHeight = contentView.getMeasuredHeight();
        boolean isNeedShowUp;
        // Checks whether the popup's bottom edge, placed below the anchor, would pass the usable
        // screen bottom above the navigation bar.
        if (anchorLoc[1] + anchorHeight + windowHeight
                > screenHeight - ScreenUtils.getNavigationBarHeightByReflection(mContext)) {
            isNeedShowUp = true;
        } else isNeedShowUp = false;
        // Indents horizontally by a fifth of the anchor width, e.g. 200 px for a 1000 px wide
        // anchor.
        windowPos[0] = (int) (1.0F * anchorWidth / 5);
        if (isNeedShowUp) {
            // Drop-down offsets count from the anchor's bottom, so moving up by the window height
            // plus three quarters of the anchor puts the popup's bottom a quarter of the anchor
            // below its top.
            windowPos[1] = -((int) (6.0F * anchorHeight / 8) + windowHeight);
            windowPos[2] = 0;
        } else {
            // Pulls the popup up by a quarter of the anchor height so that it overlaps the anchor
            // slightly.
            windowPos[1] = (int) (-2.0F * anchorHeight / 8);
            windowPos[2] = 1;
        }
        return windowPos;
    }
    
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 156 dp at density 3.0 gives 468
     * px.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
    
    /**
     * Rebuilds the list from scratch with the create bean first; an empty list leaves only that
     * bean. Passing false skips the full refresh for callers that have already issued a finer
     * notification, such as a move or a removal.
     */
    public void addDatas(List<HomePageBean> list, boolean isRefresh) {
        HomePageBean beanFirst = new HomePageBean();
        beanFirst.setName(mRes.getString(R.string.create_my_qo));
        beanFirst.setType(DBConstant.TYPE_ONE_STEP_DEFAULT);
        mList.clear();
        mList.add(beanFirst);
        mList.addAll(list);
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }
    
    @NonNull
    @Override
    public ItemTouchtViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv, viewGroup, false);
        return new ItemTouchtViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull final ItemTouchtViewHolder itemTouchtViewHolder, int i) {
        // Uses the holder's current adapter position rather than the bind argument; row 0 shows
        // only the create layout and every other row only the regular layout.
        if (itemTouchtViewHolder.getAdapterPosition() == 0) {
            itemTouchtViewHolder.item_layout.setVisibility(View.GONE);
            itemTouchtViewHolder.item_layout_create.setVisibility(View.VISIBLE);
        } else {
            itemTouchtViewHolder.item_layout_create.setVisibility(View.GONE);
            itemTouchtViewHolder.item_layout.setVisibility(View.VISIBLE);
        }
        // Runs for row 0 as well, so that the create entry gets its add icon, background and name
        // text.
        setDes(itemTouchtViewHolder, mList.get(itemTouchtViewHolder.getAdapterPosition()));
        itemTouchtViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The create entry at position 0 ignores long presses, so it can never be dragged
                // out of the first slot.
                if (itemTouchtViewHolder.getAdapterPosition() != 0) {
                    // The pattern waits 100 ms, vibrates 100 ms, then has zero-length segments; -1
                    // plays it once without repeating.
                    mVibrator.vibrate(new long[] {100, 100, 0, 0}, -1);
                    mDragStartListener.onStartDrag(itemTouchtViewHolder);
                }
                return false;
            }
        });
        itemTouchtViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time, so a row clicked after a drag resolves to the
                // bean now in that slot.
                int type = mList.get(itemTouchtViewHolder.getAdapterPosition()).getType();
                if (type == DBConstant.TYPE_ONE_STEP_DEFAULT) {
                    mContext.startActivity(new Intent(mContext, QuickOperationCreateActivity.class));
                    BuryePointUtils.addGeneralBury(mContext,
                            LearningType.QUICK_MAIN, Page.QUICK_MAIN, ActionType.CREAT);
                } else if (type == DBConstant.TYPE_ONE_STEP_WX_VIDEO) {
                    // This shortcut type needs the checked package to be installed; when it is
                    // missing, an install prompt appears instead of a run.
                    if (!Utils.isAppAvilible(mContext, "com.tencent.mm")) {
                        Utils.showInstallDialog(mContext, "com.tencent.mm",
                                mContext.getString(R.string.msg_wechat_not_installed));
                    } else {
                        ShortcutUtils.runShortCut(mContext, mList.get(itemTouchtViewHolder.getAdapterPosition()));
                    }
                } else {
                    ShortcutUtils.runShortCut(mContext, mList.get(itemTouchtViewHolder.getAdapterPosition()));
                }
            }
        });
        itemTouchtViewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position at click time; the popup keeps this value for its delete
                // action.
                showOnePop(v, itemTouchtViewHolder.getAdapterPosition());
                BuryePointUtils.addGeneralBury(mContext, LearningType.QUICK_MAIN_CONTROL,
                        Page.QUICK_MAIN, ActionType.MORE);
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return mList.size();
    }
    
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Only animates the swap; mList keeps its old order until onItemMoveDone saves the move
        // and reloads the list.
        notifyItemMoved(fromPosition, toPosition);
    }
    
    @Override
    public void onItemMoveDone(int formIndex, int toIndex) {
        dragDoneUpdateList(formIndex, toIndex);
    }
    
    // 拖拽完成保存拖拽位置
    private void dragDoneUpdateList(int fromIndex, int toIndex) {
        // Subtracts one from each index to skip the create entry, e.g. dragging row 3 to row 1
        // calls dragItem(2, 0); false avoids redrawing over the move animation already shown.
        addDatas(DatabaseHelper.dragItem(fromIndex - 1, toIndex - 1), false);
    }
    
    /**
     * Removing the only saved entry (position 1 of 2) notifies the drag listener, deletes it and
     * empties the list; otherwise the row removal is animated and the list is reloaded from what
     * deleteItem returns.
     */
    public void deleteItem(int position) {
    
        LogUtils.e("删除的position--->" + position);
        if (position == 1 && mList.size() == 2) {
            mDragStartListener.deleteItem();
            DatabaseHelper.deleteItem(mList.get(position));
            mList.clear();
        } else {
            notifyItemRemoved(position);
            addDatas(DatabaseHelper.deleteItem(mList.get(position)), false);
        }
    }
    
    /**
     * 设置各itemText
     *
     * @param itemTouchtViewHolder
     * @param homePageBean
     */
    private void setDes(ItemTouchtViewHolder itemTouchtViewHolder, HomePageBean homePageBean) {
        // The background is chosen separately by getItemBg so that several types can share one
        // drawable.
        itemTouchtViewHolder.itemView.setBackgroundResource(getItemBg(homePageBean));
        // Types missing from this switch set no images, so a recycled holder keeps the icons of
        // whatever it last showed; the create type sets only the icon because its regular layout
        // is hidden.
        switch (homePageBean.getType()) {
            case DBConstant.TYPE_ONE_STEP_DEFAULT:
                itemTouchtViewHolder.iv_icon.setImageResource(R.mipmap.yibu_add);
                break;
            case DBConstant.TYPE_ONE_STEP_CALL:
                itemTouchtViewHolder.iv_icon.setImageResource(R.mipmap.yibu_phone_small);
                itemTouchtViewHolder.iv_type.setImageResource(R.mipmap.yibu_phone_big);
                break;
            case DBConstant.TYPE_ONE_STEP_WX_VIDEO:
                itemTouchtViewHolder.iv_icon.setImageResource(R.mipmap.yibu_wechat_video);
                itemTouchtViewHolder.iv_type.setImageResource(R.mipmap.yibu_wechat_big);
                break;
            case DBConstant.TYPE_ONE_STEP_WX_SCAN:
                itemTouchtViewHolder.iv_icon.setImageResource(R.mipmap.yibu_wechat_scan);
                itemTouchtViewHolder.iv_type.setImageResource(R.mipmap.yibu_wechat_big);
                break;
            case DBConstant.TYPE_ONE_STEP_WX_QR:
                itemTouchtViewHolder.iv_icon.setImageResource(R.mipmap.yibu_wechat_qr);
                itemTouchtViewHolder.iv_type.setImageResource(R.mipmap.yibu_wechat_big);
                break;
            case DBConstant.TYPE_ONE_STEP_ALP_SCAN:
                itemTouchtViewHolder.iv_icon.setImageResource(R.mipmap.yibu_alipay_scan);
                itemTouchtViewHolder.iv_type.setImageResource(R.mipmap.yibu_alipay_big);
                break;
            case DBConstant.TYPE_ONE_STEP_ALP_QR:
                itemTouchtViewHolder.iv_icon.setImageResource(R.mipmap.yibu_alipay_qr);
                itemTouchtViewHolder.iv_type.setImageResource(R.mipmap.yibu_alipay_big);
                break;
            default:
                break;
        }
        setItemTextUI(itemTouchtViewHolder, homePageBean);
    }
    
    private int getItemBg(HomePageBean homePageBean) {
        // Unknown types fall back to the create-entry background.
        int resId = R.mipmap.add_bg;
        switch (homePageBean.getType()) {
            case DBConstant.TYPE_ONE_STEP_DEFAULT:
                resId = R.mipmap.add_bg;
                break;
            case DBConstant.TYPE_ONE_STEP_CALL:
                resId = R.mipmap.yibu_call_bg_colour;
                break;
            case DBConstant.TYPE_ONE_STEP_WX_VIDEO:
                resId = R.mipmap.yibu_wecaht_bg_video_colour;
                break;
            case DBConstant.TYPE_ONE_STEP_WX_SCAN:
            case DBConstant.TYPE_ONE_STEP_WX_QR:
                resId = R.mipmap.yibu_wecaht_qrscan_colour;
                break;
            case DBConstant.TYPE_ONE_STEP_ALP_SCAN:
            case DBConstant.TYPE_ONE_STEP_ALP_QR:
                resId = R.mipmap.yibu_alipay_qrscan_colour;
                break;
            default:
                break;
        }
        return resId;
    }
    
    /**
     * 设置item的文字UI
     *
     * @param itemTouchtViewHolder
     * @param homePageBean
     */
    private void setItemTextUI(ItemTouchtViewHolder itemTouchtViewHolder, HomePageBean homePageBean) {
        // The upper line stays empty for every type except call and video, which clears text left
        // on a recycled holder.
        String str_up = "";
        String str_down;
        Resources resources = mContext.getResources();
        switch (homePageBean.getType()) {
            case DBConstant.TYPE_ONE_STEP_CALL:
                // Builds the upper line as a localized prefix followed by the saved contact name;
                // the lower line names the action.
                str_up = resources.getString(R.string.with) + homePageBean.getName();
                str_down = resources.getString(R.string.ct_contacts);
                break;
            case DBConstant.TYPE_ONE_STEP_WX_VIDEO:
                str_up = resources.getString(R.string.and) + homePageBean.getName();
                str_down = resources.getString(R.string.wx_video);
                break;
            case DBConstant.TYPE_ONE_STEP_WX_SCAN:
                str_down = resources.getString(R.string.wechat_scan);
                break;
            case DBConstant.TYPE_ONE_STEP_WX_QR:
                str_down = resources.getString(R.string.wechat_qr);
                break;
            case DBConstant.TYPE_ONE_STEP_ALP_SCAN:
                str_down = resources.getString(R.string.alipay_scan);
                break;
            case DBConstant.TYPE_ONE_STEP_ALP_QR:
                str_down = resources.getString(R.string.alipay_qr);
                break;
            default:
                // Covers the create entry, whose name addDatas sets from create_my_qo, and any
                // unlisted type, showing the bean's own name.
                str_down = homePageBean.getName();
                break;
        }
        itemTouchtViewHolder.tv_name_up.setText(str_up);
        itemTouchtViewHolder.tv_name_down.setText(str_down);
    }
    
    /**
     * 更多弹出框
     *
     * @param relativeView
     * @param position
     */
    public void showOnePop(View relativeView, int position) {
        // The bean is captured once here; run, edit and shortcut creation act on it, while delete
        // works by position.
        HomePageBean homePageBean = mList.get(position);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.one_pop_manager, null);
        LinearLayout body = (LinearLayout) view.findViewById(R.id.linearLayout);
        // The popup is 156 dp wide and as tall as its content, which matches the height
        // calculatePopWindowPos measures.
        final CustomPopupWindow popWindow = new CustomPopupWindow.PopupWindowBuilder(mContext).setView(view) // 显示的布局
        .setFocusable(true)//是否获取焦点
        .size(dip2px(mContext, 156), ViewGroup.LayoutParams.WRAP_CONTENT)
        .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
        .setBgDarkAlpha(0.90f) // 控制亮度
        .setOutsideTouchable(true)//是否PopWindow 以外触摸dissmiss
        .setAnimationStyle(R.style.showPopupAnimation)//设置动画
        .setOnDissmissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        }) //popWindow消失监听方法
        .create();
        // 自定义方法 计算windows位置 解决超出屏幕问题
        int[] windowPos = calculatePopWindowPos(relativeView, view, mContext);
        // Flag 0 means the popup opens above the anchor, so the body takes the dialog_down
        // drawable in place of its default background.
        if (windowPos[2] == 0) {
            body.setBackground(mContext.getDrawable(R.mipmap.dialog_down));
        }
        // Gravity.END aligns the popup with the anchor's end edge before the computed offsets are
        // applied.
        popWindow.showAsDropDown(relativeView, windowPos[0], windowPos[1], Gravity.END);
        view.findViewById(R.id.tv_run).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                ShortcutUtils.runShortCut(mContext, homePageBean); // 运行
                BuryePointUtils.addGeneralBury(mContext, LearningType.QUICK_MAIN_CONTROL, Page.QUICK_MAIN,
                        ActionType.RUN);
            }
        });
        view.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                Intent intent = new Intent(mContext, AddContactActivity.class);
                // Hands the whole bean to the edit screen under the key "homePageBean".
                intent.putExtra("homePageBean", homePageBean);
                mContext.startActivity(intent); // 编辑
                BuryePointUtils.addGeneralBury(mContext, LearningType.QUICK_MAIN_CONTROL, Page.QUICK_MAIN,
                        ActionType.EDIT);
            }
        });
        view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                // Deletion is not immediate; it waits for the confirm dialog and then removes
                // whatever sits at the position captured when the menu opened.
                showDeleteDialog(position); // 删除
                BuryePointUtils.addGeneralBury(mContext, LearningType.QUICK_MAIN_CONTROL, Page.QUICK_MAIN,
                        ActionType.DELETE);
            }
        });
        view.findViewById(R.id.tv_create_short_cut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                ShortcutUtils.createShortCut(mContext, homePageBean); // 创建快捷方式
                BuryePointUtils.addGeneralBury(mContext, LearningType.QUICK_MAIN_CONTROL, Page.QUICK_MAIN,
                        ActionType.ADD);
            }
        });
    }
    
    // 删除已创建的快捷方式
    private void showDeleteDialog(final int position) {
        // Only the positive button changes data; the negative button just records the cancel
        // event.
        CustomDialog.BtnClickListener onBtnClickListener = new CustomDialog.BtnClickListener() {
            @Override
            public void onPositiveClick() {
                deleteItem(position);
                BuryePointUtils.addGeneralBury(mContext, LearningType.QUICK_MAIN_DELETE, Page.QUICK_MAIN,
                        ActionType.CONFIRM);
            }
            
            @Override
            public void onNegativeClick() {
                BuryePointUtils.addGeneralBury(mContext, LearningType.QUICK_MAIN_CONTROL, Page.QUICK_MAIN,
                        ActionType.CALCLE);
            }
        };
        // The dialog passes the localized confirm and cancel labels, an empty string, a fixed
        // prompt text and false.
        CustomDialog customDialog = new CustomDialog(mContext, onBtnClickListener, mContext.getString(R.string.confirm),
                mContext.getString(R.string.cancel), "", "你确定要删除吗？", false);
        customDialog.show();
    }
    
    /**
     * Holds both the create layout and the regular layout for every row; onBindViewHolder shows
     * one and hides the other by position.
     */
    class ItemTouchtViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_layout_create;
        
        RelativeLayout item_layout;
        
        ImageView iv_icon;
        
        TextView tv_name_up;
        
        TextView tv_name_down;
        
        ImageView iv_more;
        
        ImageView iv_type;
        
        /**
         * Looks up each child view once when the holder is created, so binding only sets values.
         */
        public ItemTouchtViewHolder(@NonNull View itemView) {
            super(itemView);
            item_layout_create = (LinearLayout) itemView.findViewById(R.id.item_layout_create);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            iv_icon = (ImageView) itemView.findViewById(R.id.item_iv_icon);
            tv_name_up = (TextView) itemView.findViewById(R.id.item_tv_name_up);
            tv_name_down = (TextView) itemView.findViewById(R.id.item_tv_name_down);
            iv_more = (ImageView) itemView.findViewById(R.id.item_iv_more);
            iv_type = (ImageView) itemView.findViewById(R.id.item_iv_type);
        }
    }
    
}
