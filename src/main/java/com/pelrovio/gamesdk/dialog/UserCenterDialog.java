/*
 * Shows the user-center popup. initView wires the account, customer-service, gift-bag, red-packet
 * and close views to one click handler, onStart sizes the window to the screen, and onClick opens
 * the chosen sub-dialog or web page. Whether the red-packet entry and the gift badge appear
 * depends on shared SDK state, read once when the view is built. Every click ends by dismissing
 * this dialog, after any sub-dialog has been shown.
 */
package com.pelrovio.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrovio.game.sdk.PelrovioUserExtraData;
import com.pelrovio.game.sdk.connect.XxConnectSDK;
import com.pelrovio.gamesdk.activity.PelrovioCommonWebActivity;
import com.pelrovio.gamesdk.dialog.callback.LogOutListern;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.ToastUtils;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.report_tw.TwReportUtil;

@SuppressLint("ValidFragment")
public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener{

    private LinearLayout mAccountLayout;
    private LinearLayout mHongbaoLayout;
    private LinearLayout mCustomerLayout;
    private LinearLayout mGiftbagLayout;
    private ImageView xinxin_iv_close_dia,pelrovio_iv_gift_remind;

    @Override
    public void initView(View view) {
        // View ids are looked up by resource type and name through addRInfo, so the layout named
        // by getLayoutId has to contain each of these names.
        mAccountLayout = (LinearLayout) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_center_account"));
        mAccountLayout.setOnClickListener(this);

        pelrovio_iv_gift_remind = (ImageView)view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_center_gift_remind"));
        mCustomerLayout = (LinearLayout) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_center_customer"));
        mCustomerLayout.setOnClickListener(this);

        mHongbaoLayout = (LinearLayout) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_center_hongbao"));
        // The red-packet entry gets a click listener only when it is visible, so onClick can reach
        // that branch only in red-packet mode.
        if(XxConnectSDK.getInstance().isRedBagTpe()){
            mHongbaoLayout.setVisibility(View.VISIBLE);
            mHongbaoLayout.setOnClickListener(this);
        }else{
            mHongbaoLayout.setVisibility(View.GONE);
        }

        mGiftbagLayout = (LinearLayout) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_center_gift"));
        mGiftbagLayout.setOnClickListener(this);

        xinxin_iv_close_dia = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);


        //礼包提醒标记
        if(PelrovioBaseInfo.gSessionObj!=null&&PelrovioBaseInfo.gSessionObj.isGiftflag()){
            // The badge shows only when a session exists and its gift flag is set; a null session
            // hides it.
            pelrovio_iv_gift_remind.setVisibility(View.VISIBLE);
        }else{
            pelrovio_iv_gift_remind.setVisibility(View.GONE);
        }

        // Logged each time the center is built; each click branch below logs its own step.
        TwReportUtil.getInstantce().ods_sdk_step_log(160);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (mDialog != null && mDialog.getWindow() != null) {
            if(displayMetrics.widthPixels > displayMetrics.heightPixels) {
                //横屏状态
                Window window = mDialog.getWindow();
                // In landscape the width is the short side and the height is 48% of it: a
                // 2340x1080 display gives 1080 by 518.
                window.setLayout(displayMetrics.heightPixels, (int)(displayMetrics.heightPixels*0.48));
            }
            else {
                //竖屏状态
                Window window = mDialog.getWindow();
                // In portrait the width is 80% and the height 48% of the screen width: a
                // 1080-pixel-wide display gives 864 by 518.
                window.setLayout((int)(displayMetrics.widthPixels*0.8), (int)(displayMetrics.widthPixels*0.48));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mAccountLayout) {
            TwReportUtil.getInstantce().ods_sdk_step_log(190);
            // Logging out from the account dialog also dismisses this center.
            new AccountDialog(new LogOutListern() {
                @Override
                public void logOut() {
                    dismiss();
                }
            }).show(mContext.getFragmentManager(), "pelrovioUserCenterDialog");

        }
        else if (mCustomerLayout == v) {
            TwReportUtil.getInstantce().ods_sdk_step_log(530);
            new ContactCustomerServicesDialog().show(mContext.getFragmentManager(), "pelrovioContactCustomerServicesDialog");
        }
        else if (mGiftbagLayout == v) {
            TwReportUtil.getInstantce().ods_sdk_step_log(400);
            new GiftBagDialog().show(mContext.getFragmentManager(), "pelrovioGiftBagDialog");
        }else if (mHongbaoLayout == v) {
            //显示红包
            try {
                //获取角色登录信息
                PelrovioUserExtraData sdkXX = XxConnectSDK.getInstance().getRoleParams();
                // If the session or the role params are null, the dereference throws, and the
                // catch shows a toast asking the player to re-enter the game instead of opening
                // the page.
                String redBagUrl = "https://h5.vendor.example/redpack888/index.html?uid="+ PelrovioBaseInfo.gSessionObj.getUid() + "&server_id="+sdkXX.getServerID()+"&role_id="+sdkXX.getRoleID();
                Log.i("redbagurl:"+redBagUrl);
                // The page opens in the SDK's web activity, which receives the address in the
                // "url" extra.
                mContext.startActivity(new Intent(mContext, PelrovioCommonWebActivity.class).putExtra("url",redBagUrl));
            } catch (Exception e) {
                ToastUtils.toastShow(getActivity(),"角色信息参数有误，请重新进入游戏");
            }
        }

        // Runs after every branch, including the close icon, which has no branch of its own.
        dismiss();
    }

    @Override
    public String getLayoutId() {
        // A layout resource name rather than an id; it must hold every view id looked up in
        // initView.
        return "pelrovio_dialog_user_center";
    }
}
