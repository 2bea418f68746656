/*
 * Shows the customer-service contact panel. initView binds the entry views, starts a loading
 * animation and posts a "kf" request that carries the user's token and uid. On error, the loading
 * area stays visible and shows the message. On success, the area is hidden and initGetGameCss
 * stores the returned bean, showing each entry only when its backing field is set. onClick later
 * reads that stored bean to dial a number, open QQ links, open a web page, show the assistant or
 * show the official-account dialog.
 */
package com.pelrovio.gamesdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.activity.PelrovioCommonWebActivity;
import com.pelrovio.gamesdk.assistant.AssistantUtil;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.http.Callback;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.GetGameCssBean;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.statistics.util.ToastUtils;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.report_tw.TwReportUtil;

/**
 * Every clickable view uses this class as its listener, and onClick tells the views apart by
 * reference.
 */
public class ContactCustomerServicesDialog extends BaseDialogFragment implements View.OnClickListener {


    private ImageView iv_close_dia;
    /**
     * These are the six contact entries. initGetGameCss shows or hides each one from the response,
     * and onClick reads the matching field when an entry is tapped.
     */
    private View tv_call_phone,tv_add_qq_group,tv_xzs,tv_add_qq,tv_gzh,tvcontact_online;
    private ImageView iv_contact_customer;
    private TextView tv_contact_customer;
    private AnimationDrawable mFrameAnim;
    /**
     * This is the loading and status area. It is visible while the request runs and after an
     * error, and it is set to GONE once data arrives.
     */
    private LinearLayout ll_contact_customer;

    @Override
    public void initView(View view) {
        iv_close_dia = view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
        tv_call_phone = view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_tv_call_phone"));
        tv_call_phone.setOnClickListener(this);
        tv_xzs= view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_tv_xzs"));
        tv_xzs.setOnClickListener(this);
        tv_add_qq = view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_tv_add_qq"));
        tv_add_qq.setOnClickListener(this);
        tvcontact_online= view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_tvcontact_online"));
        tvcontact_online.setOnClickListener(this);
        tv_add_qq_group = view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_tv_add_qq_group"));
        tv_add_qq_group.setOnClickListener(this);
        tv_gzh = view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_tv_gzh"));
        tv_gzh.setOnClickListener(this);
        ll_contact_customer = view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_ll_contact_customer"));
        // The area is made visible before the request, so the spinning image and any later error
        // text appear in it.
        ll_contact_customer.setVisibility(View.VISIBLE);
        iv_contact_customer = view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_iv_contact_customer"));
        tv_contact_customer = view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_tv_contact_customer"));
        // The cast assumes pelrovio_pay_wait_anim is a frame animation resource. Both callbacks stop
        // this animation, so it must be started before initData() runs.
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(PelrovioUtils.addRInfo("drawable","pelrovio_pay_wait_anim"));
        iv_contact_customer.setImageDrawable(mFrameAnim);
        mFrameAnim.start();
        initData();
        //统计
        TwReportUtil.getInstantce().ods_sdk_step_log(540);
    }

    private void initData() {

        // The request uses action "kf" and sends the XXSDK user's token as phpsessid plus the
        // session uid. The callback parses the reply into GetGameCssBean.
        PelrovioHttpUtils.getInstance().postBASE_URL().
                addDo("kf").
                addParams("phpsessid", XXSDK.getInstance().getUser().getToken()).
                addParams("uid", PelrovioBaseInfo.gSessionObj.getUid()).
                build().execute(new Callback<GetGameCssBean>(GetGameCssBean.class) {
            @Override
            protected void onError(int errorCode, String message) {
                // The message goes both into a toast and into the status text. Stopping the
                // animation leaves the failure text as the panel's final state.
                ToastUtils.toastShow(getActivity(), message);
                mFrameAnim.stop();
                tv_contact_customer.setText(message);
                ll_contact_customer.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onNext(GetGameCssBean getGameCssBean) {
                mFrameAnim.stop();
                // The status area is hidden before the entries are filled in, so only the entries
                // the response enables remain on screen.
                ll_contact_customer.setVisibility(View.GONE);
                //数据
                initGetGameCss(getGameCssBean);
            }
        });
    }
    /**
     * This field is set only by initGetGameCss and stays null until a response succeeds. Every
     * entry branch in onClick reads from it.
     */
    private GetGameCssBean getGameCssBean;

    private void initGetGameCss(GetGameCssBean getGameCssBean) {
        this.getGameCssBean = getGameCssBean;
        if(!TextUtils.isEmpty(getGameCssBean.getData().getPyq_url()) && !getGameCssBean.getData().getPyq_url().equals("0")){
            tv_add_qq_group.setVisibility(View.VISIBLE);
        }else {
            tv_add_qq_group.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(getGameCssBean.getData().getKfq_url()) && !getGameCssBean.getData().getKfq_url().equals("0")){
            tv_add_qq.setVisibility(View.VISIBLE);
        }else {
            tv_add_qq.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(getGameCssBean.getData().getKft()) && !getGameCssBean.getData().getKft().equals("0")){
            tv_call_phone.setVisibility(View.VISIBLE);
        }else {
            tv_call_phone.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(getGameCssBean.getData().getContactURL()) && !getGameCssBean.getData().getContactURL().equals("0")){
            tvcontact_online.setVisibility(View.VISIBLE);
        }else {
            tvcontact_online.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(getGameCssBean.getData().getXzs()) && !getGameCssBean.getData().getXzs().equals("0")){
            tv_xzs.setVisibility(View.VISIBLE);
        }else {
            tv_xzs.setVisibility(View.GONE);
        }
        // The official-account entry needs both a name and a URL to be set. If either one is empty
        // or "0", the entry is hidden.
        if(!TextUtils.isEmpty(getGameCssBean.getData().getGzh_name()) && !getGameCssBean.getData().getGzh_name().equals("0")
                && !TextUtils.isEmpty(getGameCssBean.getData().getGzh_url()) && !getGameCssBean.getData().getGzh_url().equals("0")){
            tv_gzh.setVisibility(View.VISIBLE);
        }else {
                tv_gzh.setVisibility(View.GONE);
            }
    }



    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_contact_customer";
    }

    @Override
    public void onClick(View v) {
        if(v == tv_call_phone){
            TwReportUtil.getInstantce().ods_sdk_step_log(550);
            // 拨打电话
            try {  //跳转拨号页面
                // ACTION_DIAL only opens the dialer with the kft number filled in and places no
                // call. NEW_TASK is set on the intent, and a device with no dialer lands in the
                // catch below.
                Intent dialInt = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getGameCssBean.getData().getKft()));
                dialInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialInt);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure, the exception message is logged and a toast says the device does not
                // support phone calls.
                Log.e("pelrovio","Intent.ACTION_DIAL:  " +e.getMessage().toString());
                ToastUtils.toastShow(mContext,"该设备暂不支持电话功能");
            }
        }else if(v == tv_add_qq){
            TwReportUtil.getInstantce().ods_sdk_step_log(570);
            /*************************************以下是弹出qq对话窗口(复制到剪切板的方式)  */
            String qqurl = getGameCssBean.getData().getKfq_url();
            Log.i("pelrovio", "qqurl" + qqurl);
            try {
                // The kfq_url link is opened with ACTION_VIEW. If no app can handle it, the catch
                // below takes over.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqurl));
                startActivity(intent);
            } catch (Exception e) {
                // As a fallback, the kfq field, not the URL, is copied to the clipboard, and a
                // toast confirms the copy.
                e.printStackTrace();
                //复制至剪切板
                // 创建一个新的文本clip对象
                ClipData clipData = ClipData.newPlainText("kkk", getGameCssBean.getData().getKfq() + "");
                // 传递clipdata对象.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(clipData);
                Toast.makeText(getActivity(), "QQ复制成功！", Toast.LENGTH_SHORT).show();
            }

        }else if(tvcontact_online == v){
            TwReportUtil.getInstantce().ods_sdk_step_log(610);
            // The online page opens in PelrovioCommonWebActivity, with contactURL passed as the "url"
            // extra.
            mContext.startActivity(new Intent(mContext, PelrovioCommonWebActivity.class).putExtra("url",getGameCssBean.getData().getContactURL()));
        }else if(v == iv_close_dia){
            // The close icon only dismisses the dialog and records no step.
            dismiss();
        }else if(tv_xzs==v){
            TwReportUtil.getInstantce().ods_sdk_step_log(620);
            // The sign is the MD5 of the app key followed by the time in seconds. For example,
            // currtime 1234 gives MD5(appKey + "1234"), and the same 1234 is also sent as the time
            // parameter.
            long currtime = System.currentTimeMillis() / 1000;
            String pMd5 = Util.MD5Calc(PelrovioBaseInfo.gAppKey + currtime);
            // The roleName, roleId and serverId parameters are sent empty. The session id is
            // appended as phpsessid.
            String url = (getGameCssBean.getData().getXzs()) + "?uname=" + PelrovioBaseInfo.gSessionObj.getUname() + "&uid=" + PelrovioBaseInfo.gSessionObj.getUid() + "&roleName=&roleId=&appid=" + PelrovioBaseInfo.gAppId + "&serverId=&sign=" + pMd5 + "&time=" + currtime + "&phpsessid=" + PelrovioBaseInfo.gSessionObj.getSessionid();
            // 只记录地址，不记录签名和会话
            Log.i("小助手：" + getGameCssBean.getData().getXzs());
            // The full signed URL is handed to the assistant dialog, while the log above shows
            // only the base address.
            AssistantUtil.getDefault().showXzsDialog(url);
        }else if(tv_gzh == v){
            //弹出公众号
            OfficialAccountDialog officialAccountDialog = new OfficialAccountDialog();
            // The name and URL passed here are the same two fields that made this entry visible.
            // The dialog is shown through the activity's FragmentManager under the tag
            // "OfficialAccountDialog".
            officialAccountDialog.setData(getGameCssBean.getData().getGzh_name(),getGameCssBean.getData().getGzh_url());
            officialAccountDialog.show(getActivity().getFragmentManager(),"OfficialAccountDialog");
        }else if(tv_add_qq_group == v){
            //QQ加群
            TwReportUtil.getInstantce().ods_sdk_step_log(590);
            String qqurl = getGameCssBean.getData().getPyq_url();
            Log.i("pelrovio", "qqurl" + qqurl);
            try {
                // This works like the single-QQ entry, but with pyq_url. It has no clipboard
                // fallback: failure only shows a toast saying QQ is missing or too old.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqurl));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toastShow(mContext,"未安装手Q或安装的版本不支持");
            }
        }
    }
    private void initQqGroup() {
        Intent intent = new Intent();
        intent.setData(Uri.parse(getGameCssBean.getData().getPyq_url()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.toastShow(mContext,"未安装手Q或安装的版本不支持");
        }
    }
}
