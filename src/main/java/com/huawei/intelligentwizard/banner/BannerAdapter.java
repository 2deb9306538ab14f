/*
 * Holds the item list for a Banner. Binding one item is split into an image part and a caption
 * part that subclasses fill in. Banner calls the package-private getCount and bind.
 */
package com.huawei.intelligentwizard.banner;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Banner 的数据适配器：持有数据列表，由子类把一条数据绑定到图片和提示文字上
 *
 * @param <T> 数据类型
 */
public abstract class BannerAdapter<T> {

    private List<T> mDatas;

    public BannerAdapter(List<T> datas) {
        mDatas = datas;
    }

    int getCount() {
        // A null list counts as empty, so Banner shows nothing and does not rotate.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 把第 position 条数据显示到 Banner 的图片和提示文字上
     */
    void bind(ImageView imageView, TextView tips, int position) {
        T item = mDatas.get(position);
        bindImage(imageView, item);
        bindTips(tips, item);
    }

    public abstract void bindImage(ImageView imageView, T t);

    protected abstract void bindTips(TextView tv, T t);
}
