/*
 * Caches the child views of one list row by id, so repeated binds skip findViewById. It offers
 * setters for text, text colour, a network image, enabled state and click listeners on those
 * children.
 */
package com.pelrovio.gamesdk.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrovio.gamesdk.net.image.ImageLoader;

/**
 * 列表一行的控件缓存，按ID设置行内控件
 */
public class ViewHolder {

    private final View mConvertView;
    /**
     * Keyed by view id and filled lazily, on first access, by getView.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();

    ViewHolder(View convertView) {
        mConvertView = convertView;
    }

    private View getView(int viewId) {
        View view = mViews.get(viewId);
        // The first access to an id searches the row and stores the result for later binds.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    /**
     * 颜色资源ID
     */
    public void setTextColorRes(int viewId, int colorResId) {
        ((TextView) getView(viewId)).setTextColor(mConvertView.getResources().getColor(colorResId));
    }

    /**
     * 从网络加载图片
     */
    public void setImageUrl(int viewId, String url) {
        // Uses the shared loader obtained with the same arguments that OfficialAccountDialog uses.
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, (ImageView) getView(viewId), true);
    }

    public void setEnable(int viewId, boolean enable) {
        getView(viewId).setEnabled(enable);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
