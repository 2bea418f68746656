/*
 * Generic list adapter in which each row view is inflated once from a layout id and paired with a
 * ViewHolder kept in the view's tag. Every bind passes that holder and its item to the subclass's
 * convert. Data arrives only through setDatas, which swaps the list and refreshes the view.
 */
package com.pelrovio.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每行用 itemLayoutId 布局，由 convert 填充
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final int mItemLayoutId;
    /**
     * Starts as an empty list, so getCount returns 0 until setDatas is called.
     */
    private List<T> mDatas = new ArrayList<T>();

    public CommonAdapter(Context context, int itemLayoutId) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
    }

    /**
     * 替换数据并刷新列表
     */
    public void setDatas(List<T> datas) {
        // The caller's list is kept by reference, not copied, so later changes to it appear after
        // the next notifyDataSetChanged.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled views already carry a holder in their tag, so child lookups happen once per row
        // view rather than on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position, convertView);
        return convertView;
    }

    /**
     * 用 item 填充一行
     */
    public abstract void convert(ViewHolder holder, T item, int position, View convertView);
}
