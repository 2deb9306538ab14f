/*
 * Fills a list view with one text row per phone number and reports taps by row index. getView
 * reuses recycled rows through a holder kept in the view's tag. The click handler is attached only
 * if a listener is already set when the row is drawn. ContactListAdapter sets it right after
 * setAdapter, so rows drawn later get it.
 */
package com.huawei.intelligentwizard.quickoperation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;

import java.util.List;

/**
 * 第二层，即联系人号码（子Adapter）
 */

public class ContactListPhoneAdapter extends BaseAdapter {

    private List<String> phoneNumList;
    private Context context;

    public ContactListPhoneAdapter(Context context, List<String> phoneNumList) {
        this.context = context;
        this.phoneNumList = phoneNumList;
    }

    public void setData(List<String>data){
        this.phoneNumList = data;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return phoneNumList == null ? 0 : phoneNumList.size();
    }

    @Override
    public Object getItem(int position) {
        return phoneNumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow rows by index rather than by number.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewholder;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_dialog_contact_list, null);
            viewholder = new ViewHolder();
            viewholder.tv_phone = convertView.findViewById(R.id.tv_phone);
            // Storing the holder in the tag lets recycled rows skip findViewById on later calls.
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        viewholder.tv_phone.setText(phoneNumList.get(position));

        if (mOnItemClickListener != null) {
            // A fresh listener is set on each bind so a recycled row reports its current position,
            // not the one it had before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(position);
                }
            });
        }
        return convertView;
    }

    /**
     * 点击回调
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static class ViewHolder {
        public TextView tv_phone;
    }
}
