/*
 * Account-center dialog that offers password change, phone binding or change, real-name
 * registration, logout and account upgrade. initView looks up each view by resource name, sends
 * clicks to onClick, and sets visibility from the shared session state in PelrovioBaseInfo. It
 * registers with EventBus and unregisters in onDestroyView; while registered, the three onEvent
 * handlers reapply the same visibility rules when other dialogs post changes. onClick either opens
 * a child dialog or sends a request. The upgrade entry first asks the server about the bound phone
 * and chooses the next dialog from the returned code.
 */
package com.pelrovio.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.dialog.callback.LogOutListern;
import com.pelrovio.gamesdk.net.http.CallBackAdapter;
import com.pelrovio.gamesdk.net.http.Callback;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.CheckBindPhonesBean;
import com.pelrovio.gamesdk.net.model.LoginReturn;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.ToastUtils;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.utils.SPUtils;
import com.pelrovio.gamesdk.widget.PelrovioLoadingDialog;
import com.pelrovio.mobile.eventbus.AccountBindPhoneEvent;
import com.pelrovio.mobile.eventbus.AccountUpgradeEvent;
import com.pelrovio.mobile.eventbus.AuthenticationEvent;
import com.pelrovio.mobile.eventbus.event.EventBus;
import com.pelrovio.report_tw.TwReportUtil;

public class AccountDialog extends BaseDialogFragment implements View.OnClickListener {
    private View xinxin_change_psd;
    private View xinxin_tv_binding_phone;
    private View xinxin_tv_registration;
    private View xinxin_tv_unsubscribe;
    private View xinxin_tv_account_upgrade;
    private ImageView xinxin_iv_close_dia;
    private View pelrovio_tv_change_phone;
    /**
     * Optional: when the dialog is built with the no-argument constructor this stays null, and the
     * logout callback checks for that before calling it.
     */
    private LogOutListern logOutListern;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; this path
     * leaves logOutListern null.
     */
    public AccountDialog() {
    }

    @SuppressLint("ValidFragment")
    public AccountDialog(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public void initView(View view) {
        // Paired with unregister in onDestroyView, so the onEvent handlers only run while this
        // dialog's view exists.
        EventBus.getDefault().register(this);
        xinxin_change_psd = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_change_psd"));
        xinxin_change_psd.setOnClickListener(this);

        xinxin_tv_binding_phone = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_binding_phone"));
        xinxin_tv_binding_phone.setOnClickListener(this);

        pelrovio_tv_change_phone = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_change_phone"));
        pelrovio_tv_change_phone.setOnClickListener(this);

        xinxin_tv_registration = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_registration"));
        xinxin_tv_registration.setOnClickListener(this);

        xinxin_tv_unsubscribe = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_unsubscribe"));
        xinxin_tv_unsubscribe.setOnClickListener(this);

        xinxin_iv_close_dia = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        xinxin_tv_account_upgrade = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_account_upgrade"));
        xinxin_tv_account_upgrade.setOnClickListener(this);

        // An isHaveAccountUpgrade value of exactly 1 shows the upgrade entry; any other value,
        // such as 0 after an upgrade, hides it.
        if (PelrovioBaseInfo.isHaveAccountUpgrade == 1) {
            xinxin_tv_account_upgrade.setVisibility(View.VISIBLE);
        } else {
            xinxin_tv_account_upgrade.setVisibility(View.GONE);
        }

        // The registration entry is hidden only when a session exists and getFcm is "1"; with no
        // session it stays visible.
        if (PelrovioBaseInfo.gSessionObj != null && PelrovioBaseInfo.gSessionObj.getFcm().equals("1")) {
            xinxin_tv_registration.setVisibility(View.GONE);
        } else {
            xinxin_tv_registration.setVisibility(View.VISIBLE);
        }

        // Exactly one of the bind-phone and change-phone entries is visible, chosen by whether
        // getBindPhone is "1"; with no session, bind is shown.
        if (PelrovioBaseInfo.gSessionObj != null && PelrovioBaseInfo.gSessionObj.getBindPhone().equals("1")) {
            xinxin_tv_binding_phone.setVisibility(View.GONE);
            pelrovio_tv_change_phone.setVisibility(View.VISIBLE);
        } else {
            xinxin_tv_binding_phone.setVisibility(View.VISIBLE);
            pelrovio_tv_change_phone.setVisibility(View.GONE);
        }

        // 打log
        TwReportUtil.getInstantce().ods_sdk_step_log(200);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference against the fields set in initView; most branches log
        // their own step code before they act.
        if (xinxin_change_psd == view) {
            TwReportUtil.getInstantce().ods_sdk_step_log(260);
            ChangePsdDialog changePsdDialog = new ChangePsdDialog();
            changePsdDialog.show(getFragmentManager(), "xxUserCenterDialog");
        } else if (xinxin_iv_close_dia == view) {
            dismiss();
        } else if (view == xinxin_tv_binding_phone) {
            TwReportUtil.getInstantce().ods_sdk_step_log(300);
            BindingPhoneDialog dialog = new BindingPhoneDialog("绑定手机");
            dialog.show(getFragmentManager(), "xxBindingPhoneDialog");
        } else if (view == xinxin_tv_registration) {
            TwReportUtil.getInstantce().ods_sdk_step_log(340);
            AuthenticationDialog.getAuthenticationDialog().showDialog(false);
        } else if (view == xinxin_tv_unsubscribe) {
            TwReportUtil.getInstantce().ods_sdk_step_log(370);
            PelrovioLoadingDialog.showDialogForLoading(getActivity(), "正在注销", false);
            PelrovioHttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("unlogin")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn gSessionObj) {
                            // Order on success: the game is told with code 8, then the optional
                            // listener runs, then the auto-login preference is set to false and
                            // this dialog closes.
                            XXSDK.getInstance().onResult(8, "logout success");
                            // A page the system recreated has no opener to close.
                            if (logOutListern != null) {
                                logOutListern.logOut();
                            }
                            SPUtils.put(mContext, "isautologin", false);
                            dismiss();
                        }

                    });
        } else if (view == xinxin_tv_account_upgrade) {
            chackAccountUpgrade();
        } else if (view == pelrovio_tv_change_phone) {
            new ChangePhoneDialog().show(getFragmentManager(),"changePhoneDialog") ;
        }
    }
    /**
     * 检查账号升级
     */
    private void chackAccountUpgrade() {
        // Goes straight to the bound-phone query; nothing is checked locally first.
        isBingPhone();
    }

    private void isBingPhone() {
        // Unlike initView, this reads gSessionObj without a null check, so a session must exist
        // when the upgrade entry is tapped.
        PelrovioLoadingDialog.showDialogForLoading(mContext, "正在加载", false);
        PelrovioHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("checkBindPhones")
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .addParams("uid", PelrovioBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<CheckBindPhonesBean>(CheckBindPhonesBean.class) {

                    @Override
                    protected void onError(int code, String msg) {
                        // Code -16 is handled the same whether it arrives as an error or as a bean
                        // code, so both paths open the bind-phone hint with step 220.
                        if (code == -16) {
                            // 开启需要绑定手机的页面
                            TwReportUtil.getInstantce().ods_sdk_step_log(220);
                            new AccountUpgradeHintDialog().show(getFragmentManager(),"xxAccountUpgradeHintDialog");
                        } else {
                            ToastUtils.toastShow(getActivity(), msg);
                        }
                    }

                    @Override
                    protected void onNext(CheckBindPhonesBean bean) {
                        // Code 1 opens the upgrade form with step 210, -16 opens the bind-phone
                        // hint with step 220, and any other code shows the server's message as a
                        // toast.
                        if (bean.getCode() == 1) {
                            // 开启账号升级的拦截页面
                            TwReportUtil.getInstantce().ods_sdk_step_log(210);
                            new AccountUpgradeDialog().show(getFragmentManager(),"xxAccountUpgradeDialog");
                        } else if (bean.getCode() == -16) {
                            // 开启需要绑定手机的页面
                            TwReportUtil.getInstantce().ods_sdk_step_log(220);
                            new AccountUpgradeHintDialog().show(getFragmentManager(),"xxAccountUpgradeHintDialog");
                        } else {
                            ToastUtils.toastShow(getActivity(), bean.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops EventBus from calling handlers that would update views that no
        // longer exist.
        EventBus.getDefault().unregister(this);
    }

    /**
     * AccountUpgradeDialog sets isHaveAccountUpgrade to 0 before it posts this event, so after a
     * successful upgrade this hides the entry.
     */
    public void onEvent(AccountUpgradeEvent event) {
        if (PelrovioBaseInfo.isHaveAccountUpgrade == 1) {
            xinxin_tv_account_upgrade.setVisibility(View.VISIBLE);
        } else {
            xinxin_tv_account_upgrade.setVisibility(View.GONE);
        }
    }

    public void onEvent(AuthenticationEvent event) {
        // Unlike initView, there is no null check on gSessionObj, so this handler expects a
        // session to exist whenever the event is posted.
        if (PelrovioBaseInfo.gSessionObj.getFcm().equals("1")) {
            xinxin_tv_registration.setVisibility(View.GONE);
        } else {
            xinxin_tv_registration.setVisibility(View.VISIBLE);
        }
    }

    public void onEvent(AccountBindPhoneEvent event) {
        // Uses the same either-or rule as initView: a bound phone shows only change-phone,
        // otherwise only bind-phone is shown.
        if (PelrovioBaseInfo.gSessionObj.getBindPhone().equals("1")) {
            xinxin_tv_binding_phone.setVisibility(View.GONE);
            pelrovio_tv_change_phone.setVisibility(View.VISIBLE);
        } else {
            xinxin_tv_binding_phone.setVisibility(View.VISIBLE);
            pelrovio_tv_change_phone.setVisibility(View.GONE);
        }
    }
    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_account";
    }
}
