/*
 * Shows a RecyclerView of contacts where each row has a round avatar, a name and a nested list of
 * that contact's phone numbers. Each bind gives the row a new ContactListPhoneAdapter over that
 * contact's numbers and forwards its number taps upward. One callback reports the whole contact
 * list, the row index and the number index. setData swaps the list and redraws every row.
 */
package com.huawei.intelligentwizard.quickoperation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.quickoperation.info.ContactListInfo;
import com.huawei.intelligentwizard.quickoperation.widget.MyListView;

import java.util.List;

/**
 * 第一层，即联系人分组（母Adapter）
 */
public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> {
    private List<ContactListInfo> infoAllPhoneList;
    private Context context;

    public ContactListAdapter(Context context, List<ContactListInfo> infoAllPhoneList) {
        this.context = context;
        this.infoAllPhoneList = infoAllPhoneList;
    }

    /**
     * Replaces the list reference and rebinds all rows; the list must not be null because
     * getItemCount calls size() on it.
     */
    public void setData(List<ContactListInfo> infoAllPhoneList) {
        this.infoAllPhoneList = infoAllPhoneList;
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_contact_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int i) {

        // The URL is stored as a tag on the image view and read back below, so a contact whose
        // thumb is null gets a null tag and keeps the default avatar with no load started.
        final String imgUrl = infoAllPhoneList.get(i).getThumb();
        holder.iv_icon.setTag(R.id.img_tag, imgUrl);
        // 复用的行可能还在加载上一个联系人的头像
        Glide.with(context).clear(holder.iv_icon);
        // The placeholder stays visible until Glide finishes loading, or for good when there is no
        // URL.
        holder.iv_icon.setImageResource(R.mipmap.ic_avatar);
        String tag = (String) holder.iv_icon.getTag(R.id.img_tag);
        if (tag != null && tag.equals(imgUrl)) {
            Glide.with(context).load(tag).apply(RequestOptions.circleCropTransform()).into(holder.iv_icon);
        }
        holder.tv_name.setText(infoAllPhoneList.get(i).getName());
        // A new child adapter is built on every bind, and i is captured as the row index at bind
        // time for the click forwarding below.
        ContactListPhoneAdapter contactListPhoneAdapter = new ContactListPhoneAdapter(context, infoAllPhoneList.get(i).getPhoneNumList());
        holder.lv_phone_list.setAdapter(contactListPhoneAdapter);

        /*** 监听子adapter点击事件 */
        contactListPhoneAdapter.setOnItemClickListener(new ContactListPhoneAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mOnItemClickListener != null) {
                    // The caller can find the tapped number as
                    // allPhoneList.get(parentPosition).getPhoneNumList().get(childPosition).
                    mOnItemClickListener.onItemClick(infoAllPhoneList, i, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return infoAllPhoneList.size() == 0 ? 0 : infoAllPhoneList.size();
    }

    /**
     * 点击回调
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(List<ContactListInfo> allPhoneList, int parentPosition, int childPosition);
    }

    /**
     * Caches the three child views, looked up once when a row is inflated and reused on each
     * rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView tv_name;
        private MyListView lv_phone_list;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            lv_phone_list = itemView.findViewById(R.id.lv_phone_list);
        }
    }


}
