/*
 * Base for the SDK's dialog fragments: it inflates a layout found by name, passes the view to the
 * subclass's initView, and sizes the window in onStart from the screen shape. The window starts
 * non-focusable and becomes focusable and immersive full screen only once shown. show and dismiss
 * check whether the fragment manager has already saved its state and then switch to state-loss
 * commits, so dialogs can open or close after the activity has saved its state.
 */
package com.pelrovio.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelrovio.gamesdk.utils.PelrovioUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseDialogFragment extends DialogFragment {
    protected static final float ALPHA=1.0f;
    /**
     * Hosting activity, set in onAttach; subclasses such as AuthenticationDialog use it for
     * progress dialogs.
     */
    public Activity mContext;
    /**
     * Cached in onCreateView; onStart sizes the window only when this and its window are non-null.
     */
    public Dialog mDialog;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // 初始化窗口属性，显示前先设为不可获取焦点
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        mDialog = getDialog();
        if (mDialog != null) {
            Window window = mDialog.getWindow();
            if(null != window){
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        }
        // 加载布局
        View view = inflater.inflate(PelrovioUtils.addRInfo("layout", getLayoutId()), container);
        initView(view);

        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Any exception while setting the window flags is swallowed, and the dialog stays
                // visible with the flags it had.
                try {
                    getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } catch (Exception e) {

                }

            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (null != mDialog && null != mDialog.getWindow()) {
            //简单判断是横屏还是竖屏显示，认为宽大于高的是横屏
            if (metrics.widthPixels > metrics.heightPixels) {
                Window dialogWindow = mDialog.getWindow();
                dialogWindow.setLayout(metrics.heightPixels, (int) (metrics.heightPixels * 0.8));
            } else {
                 Window dialogWindow = mDialog.getWindow();
                dialogWindow.setLayout((int) (metrics.widthPixels * 0.8), (int) (metrics.widthPixels * 0.8));
            }
        }
    }

    /**
     * Returns the navigation bar height in pixels from the platform dimension resource, or 0 when
     * hasNavBar says there is no bar or the resource is not found.
     */
    private int getNavigationBarHeight() {
        if (!hasNavBar()) {
            return 0;
        }
        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId <= 0) {
            return 0;
        }
        //获取NavigationBar的高度
        return resources.getDimensionPixelSize(resourceId);
    }

    @SuppressLint("NewApi")
    private boolean hasNavBar() {
        Resources res = getActivity().getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // When the platform config flag exists, the property can override it: "1" means no bar,
        // "0" means a bar, and any other value keeps the config. Without the flag, a device with
        // no permanent menu key is taken to have a bar.
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(getActivity()).hasPermanentMenuKey();
        }
    }

    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        // The property is read through reflection on the hidden SystemProperties class from KitKat
        // on; below that, or on any failure, null is returned and the config value stands.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                sNavBarOverride = null;
            }
        }
        return sNavBarOverride;
    }


    /**
     * 判断 activity 是不是已经保存了状态，保存后再调用 dismiss 方法时会出现异常。
     *
     * @param manager
     * @return true 已经保存
     */
    private boolean isStateSaved(FragmentManager manager) {
        // A null manager counts as saved, and so does a reflection failure, so callers take the
        // state-loss path whenever the state is unknown. Before Android O the private mStateSaved
        // field is read by reflection.
        if (manager == null) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return manager.isStateSaved();
        } else {
            try {
                Class fragmentManager = manager.getClass();
                Field stateSaved = fragmentManager.getDeclaredField("mStateSaved");
                stateSaved.setAccessible(true);
                return stateSaved.getBoolean(manager);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return true;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return true;
            }
        }
    }

    @Override
    public void dismiss() {
        if (isStateSaved(getFragmentManager())) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // With no dialog, the fragment is switched out of dialog mode before the superclass runs,
        // and any exception from the superclass is printed rather than thrown.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Once state is saved, the fragment is added with commitAllowingStateLoss, because the
        // superclass show uses a plain commit that throws at that point.
        if (isStateSaved(manager)) {
            manager.beginTransaction()
                    .add(this, tag)
                    .commitAllowingStateLoss();
        } else {
            super.show(manager, tag);
        }
    }

    public abstract void initView(View view);

    public abstract String getLayoutId();
}
