/*
 * Shows a just-registered account and password on a card. The first time the card is laid out, it
 * saves a screenshot of the activity held in PelrovioBaseInfo.gContext to the photo gallery, so
 * the player keeps a copy. The three-argument constructor supplies the credentials. The
 * no-argument one serves system recreation: initView then reads the saved values and skips the
 * screenshot. The close icon dismisses the card through onClick.
 */
package com.pelrovio.gamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.ToastUtils;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.utils.ScreenshotUtils;

import java.io.IOException;

public class RegisterQuickDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView xinxin_account_hint;
    private TextView xinxin_psd_hint;
    private Context context;
    private String account, psd;
    private ImageView xinxin_iv_close_dia;

    /**
     * Needed so the framework can recreate the fragment; account stays null, which initView takes
     * as the recreated case.
     */
    public RegisterQuickDialog() {
    }

    public RegisterQuickDialog(Context context, String account, String psd) {
        this.account = account;
        this.psd = psd;
        this.context = context;
    }

    @Override
    public void initView(View view) {
        // A card the system recreates has no account passed in: it shows the last login, saved just
        // before the card first showed, and takes no second screenshot.
        boolean recreated = account == null;
        if (recreated) {
            account = PelrovioUtils.getStringKeyForValue(getActivity(), "pelrovio_account");
            psd = PelrovioUtils.getStringKeyForValue(getActivity(), "pelrovio_password");
        }
        xinxin_account_hint = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_account_hint"));
        xinxin_account_hint.setText(this.account);
        xinxin_psd_hint = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_psd_hint"));
        xinxin_psd_hint.setText(this.psd);
        //截图
        xinxin_iv_close_dia = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        if (recreated) {
            return;
        }
        xinxin_iv_close_dia.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 布局完成后保存一次截图到相册
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // On API 16 and up the listener is dropped before the screenshot, so a failed
                    // save is not retried; below 16 it stays until a save succeeds, and each later
                    // layout pass tries again.
                    xinxin_iv_close_dia.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                try {
                    // PelrovioBaseInfo.gContext must be an Activity here, or the cast throws.
                    ScreenshotUtils.copytocustompicturelib((Activity) PelrovioBaseInfo.gContext);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On failure the toast says the save failed and asks the player to take the
                    // screenshot themselves; returning here skips the removal and success toast
                    // below.
                    ToastUtils.toastShow(getActivity(), "截图保存失败，请自行截图保存账号密码");
                    return;
                }
                xinxin_iv_close_dia.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The success toast says the screenshot was saved to the gallery.
                ToastUtils.toastShow(getActivity(), "截图已存至相册");
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The close icon is the only view wired to this listener, so any click here dismisses the
        // card.
        dismiss();
    }

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_register_quick";
    }
}
