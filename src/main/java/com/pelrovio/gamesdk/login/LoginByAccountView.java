/*
 * Builds the account-and-password login panel and wires its controls. The second constructor
 * inflates the layout into this view and runs initView, which looks up the child views, prefills
 * the last account, attaches focus listeners and shows or hides the customer-contact rows. On
 * channel ids "1" and "67" the account history comes from LoginInfoUtils; on any other channel it
 * comes from a "getuuid" server request. Either way it lands in mList, which both the prefill and
 * the drop-down adapter read. The login button posts the typed credentials and hands a success to
 * LoginControl. The pop and isShow pair tracks the history popup.
 */
package com.pelrovio.gamesdk.login;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovio.gamesdk.LoginControl;
import com.pelrovio.gamesdk.dialog.ForgetPsdDialog;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.login.inter.IClickCallback;
import com.pelrovio.gamesdk.net.http.CallBackAdapter;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.GetGameCssBean;
import com.pelrovio.gamesdk.net.model.GetUuidBean;
import com.pelrovio.gamesdk.net.model.LoginInfo;
import com.pelrovio.gamesdk.net.model.LoginReturn;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.ToastUtils;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.utils.LoginInfoUtils;
import com.pelrovio.gamesdk.utils.SPUtils;
import com.pelrovio.gamesdk.widget.PelrovioLoadingDialog;
import com.pelrovio.logreport.LogReportUtils;
import com.pelrovio.report_tw.TwReportUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginByAccountView extends FrameLayout implements View.OnClickListener {

    /**
     * Each view field below is null until initFindId runs, so every method that touches one needs
     * initView to have run first.
     */
    private LinearLayout mXinxin_account_register, mXinxin_phone_login;
    private EditText mET_Account, mET_PassWord;
    private ImageView mIV_AccountMore, mIV_DeleteAccount,
            mIV_DeletePassWord;
    private Button mLogin;
    private LinearLayout mLayout;//更多账号布局
    private CheckBox xinxin_cb_remember_psd;//记住密码
    private CheckBox xinxin_cb_auto_login;//自动登录
    private TextView xinxin_login_forget_password;//忘记密码
    private PopupWindow pop;
    private ListView mListView;

    /**
     * Built once, on the first time the drop-down opens, and reused for every later popup.
     */
    private LoginHistoryAdapter mAdapter;
    private List<LoginInfo> mLoginInfoList;
    private Activity mActivity;
    /**
     * Tracks whether pop is on screen. The toggle in clickLoginMore and closePopWindow both rely
     * on it matching the popup's real state.
     */
    private boolean isShow = false;
    private LinearLayout mCustomerll, mCustomerQll, mCustomerPll;
    /**
     * Set from the customer data in initCustomer. onClick reads it to decide between copying the
     * QQ text and opening it as a URI.
     */
    private String qq_url = "";
    private TextView mCustomQQTv, mCustomPhoneTv;

    private View mView;
    /**
     * Account history shown in the drop-down. The adapter reads this field directly, so
     * reassigning it and then calling notifyDataSetChanged is what refreshes the list.
     */
    private List<LoginInfo> mList;
    /**
     * Receives the phone-login and register clicks, so the host can switch to another panel.
     */
    private IClickCallback mIClickCallback;

    /**
     * Only inflates the layout into mView, without attaching it to this view and without calling
     * initView. Views, listeners and mIClickCallback stay unset with this constructor.
     */
    public LoginByAccountView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = context;
        int layoutId = PelrovioUtils.addRInfo("layout", "pelrovio_login_account");
        mView = inflate(context, layoutId, null);
    }

    /**
     * The field initializer runs before either constructor body. The second constructor reads
     * PelrovioBaseInfo.gCustomer again, so it sees the value current at construction time.
     */
    private GetGameCssBean getGameCssBean = PelrovioBaseInfo.gCustomer;

    public LoginByAccountView(Activity context, IClickCallback clickCallback) {
        super(context);
        mActivity = context;
        getGameCssBean = PelrovioBaseInfo.gCustomer;
        mActivity = context;
        int layoutId = PelrovioUtils.addRInfo("layout", "pelrovio_login_account");
        // Passing this as the root attaches the inflated layout as this FrameLayout's child. mView
        // therefore holds that root, and initFindId searches it.
        mView = inflate(context, layoutId, this);

        mIClickCallback = clickCallback;
        // Runs last, because it needs the inflated layout and the callback already in place.
        initView();
    }

    /**
     * Order matters here: initFindId fills the view fields that the prefill, initListern and
     * initCustomer all use.
     */
    private void initView() {
        initFindId();
        if (isXinxin()) {

            // initsetAccount also replaces mList as a side effect, and that is why the next line
            // checks mList rather than info.
            LoginInfo info = initsetAccount();
            // The fields stay empty when there is no history, which also keeps a null info from
            // being dereferenced.
            if (mList == null || mList.size() == 0) {
            } else {
                mET_Account.setText(info.getU());
                mET_PassWord.setText(info.getP());
            }
        } else {
            // Asynchronous. The fields are filled only when onNext arrives, so the panel may
            // briefly show empty inputs.
            initServerAccount();
        }
        initListern();

        // Step-logging call with a fixed code. Other codes are sent at the login, register,
        // phone-login and forget-password clicks.
        TwReportUtil.getInstantce().ods_sdk_step_log(30);

        //customer
        initCustomer();

    }

    /**
     * Shows the whole customer section only when at least one of kfq and kft is non-empty and not
     * "0". Each row then hides on its own. Example: kfq "0" with kft "4001" hides only the QQ row.
     */
    private void initCustomer() {
        // An empty if body with a work-carrying else. The else hides the section and returns, so
        // the code below can assume getData() is non-null.
        if (getGameCssBean != null && getGameCssBean.getData() != null
                && ((!TextUtils.isEmpty(getGameCssBean.getData().getKfq())
                && !"0".equals(getGameCssBean.getData().getKfq()))
                || (!TextUtils.isEmpty(getGameCssBean.getData().getKft())
                && !"0".equals(getGameCssBean.getData().getKft())))) {
        } else {
            mCustomerll.setVisibility(GONE);
            return;
        }

        if (!TextUtils.isEmpty(getGameCssBean.getData().getKfq())
                && !"0".equals(getGameCssBean.getData().getKfq())) {
            mCustomQQTv.setText(getGameCssBean.getData().getKfq());
        }else{
            mCustomerQll.setVisibility(GONE);
        }
        // Copied even when the QQ row is hidden. onClick only reads it when mCustomQQTv is
        // clicked.
        qq_url = getGameCssBean.getData().getKfq_url();

        if (!TextUtils.isEmpty(getGameCssBean.getData().getKft())
                && !"0".equals(getGameCssBean.getData().getKft())) {
            mCustomPhoneTv.setText(getGameCssBean.getData().getKft());
        }else{
            mCustomerPll.setVisibility(GONE);
        }
    }

    /**
     * Keeps the whole server response so onNext can reorder its data list in place.
     */
    private GetUuidBean getUuidBean;

    /**
     * Asks the server for the account list on channels outside "1" and "67". The reply becomes
     * mList and feeds the prefill and the drop-down.
     */
    private void initServerAccount() {
        PelrovioHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("getuuid")

                .build()
                .execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {
                    @Override
                    protected void onNext(GetUuidBean bean) {
                        getUuidBean = bean;
                        mList = bean.getData();
                        // An empty or missing list leaves the inputs blank.
                        if (mList == null || mList.size() == 0) {
                        } else {
                            // Reverses the list in place. Since mList is the same list object, the
                            // drop-down shows the reversed order too.
                            Collections.reverse(getUuidBean.getData());
                            // Uses the same selection helper as the local-history path, so both
                            // channels pick the prefill account the same way.
                            LoginInfo info = LoginInfoUtils.getLastLoginInfo(PelrovioBaseInfo.gContext, getUuidBean.getData());
                            mET_Account.setText(info.getU());
                            mET_PassWord.setText(info.getP());
                        }
                    }
                });
    }

    /**
     * Resolves every id by name at run time through PelrovioUtils.addRInfo, so each layout and id
     * name here must exist in the host app's resources.
     */
    private void initFindId() {
        mET_Account = (EditText) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_account_login_account"));
        mCustomQQTv = (TextView) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_login_customer_tv"));
        // setFlags replaces all of the paint's flags with just the underline flag. The two
        // customer links show underlined as clickable text.
        mCustomQQTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mCustomQQTv.setOnClickListener(this);

        mCustomPhoneTv = (TextView) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_login_customer_phone"));
        mCustomPhoneTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mCustomPhoneTv.setOnClickListener(this);

        mET_PassWord = (EditText) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_account_login_password"));
        mXinxin_phone_login = (LinearLayout) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_phone_login"));
        mXinxin_phone_login.setOnClickListener(this);

        mXinxin_account_register = (LinearLayout) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_account_register"));
        mXinxin_account_register.setOnClickListener(this);

        xinxin_cb_remember_psd = (CheckBox) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_cb_remember_pad"));
        xinxin_cb_auto_login = (CheckBox) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_cb_auto_login"));

        mLayout = (LinearLayout) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_linearlayout_account"));//更多账号布局

        mLogin = (Button) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_login_account"));
        mIV_DeleteAccount = (ImageView) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_login_del_account"));
        mIV_DeletePassWord = (ImageView) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_login_del_password"));
        mIV_AccountMore = (ImageView) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_account_login_more"));

        xinxin_login_forget_password = (TextView) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_login_forget_password"));

        mCustomerll = (LinearLayout) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_account_customer_ll"));
        mCustomerQll = (LinearLayout) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_account_customer_qq_ll"));
        mCustomerPll = (LinearLayout) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_account_customer_phone_ll"));

    }

    /**
     * Registers this view as the click listener for the action controls. The focus listeners then
     * keep each clear button visible only while its field has focus and is non-empty.
     */
    private void initListern() {
        mLogin.setOnClickListener(this);
        mIV_DeleteAccount.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        xinxin_login_forget_password.setOnClickListener(this);

        // The clear button's visibility is set on focus change only, not on typing. Text entered
        // after focusing does not reveal the button until focus moves away and back.
        mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {


            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String account = mET_Account.getText().toString();

                // Any focus change closes the history popup, so moving into either input dismisses
                // the drop-down.
                closePopWindow();
                if (hasFocus) {
                    if (account != null && !account.equals("")) {
                        mIV_DeleteAccount.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIV_DeleteAccount.setVisibility(View.GONE);
                }
            }
        });

        mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {


            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String password = mET_PassWord.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (password != null && !password.equals("")) {
                        mIV_DeletePassWord.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIV_DeletePassWord.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Thin wrapper. Callers use it both for its return value and for its side effect of reloading
     * mList from storage.
     */
    private LoginInfo initsetAccount() {
        return getHistroyAccount();
    }

    /**
     * Also drops the PopupWindow itself. The next clickLoginMore then builds a new popup around
     * the existing mListView.
     */
    private void closePopWindow() {
        if (isShow) {
            if (pop != null) {
                pop.dismiss();
                pop = null;
                isShow = false;
            }
        }
    }

    private void getOldVersionAccount() {
        mLoginInfoList = new ArrayList<LoginInfo>();
        String loginInfo = PelrovioUtils.getStringKeyForValue(mActivity, "pelrovio_info");
        Log.i("pelrovio", "getOldVersionAccount--" + !TextUtils.isEmpty(loginInfo));
        if (!TextUtils.isEmpty(loginInfo)) {
            mLoginInfoList = PelrovioUtils.getLoginInfo(mActivity, loginInfo);
            if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
                for (int i = 0; i < mLoginInfoList.size(); i++) {
                    // 将数据存到sd卡内
                    LoginInfoUtils.addLoginInfoToSDCard(mActivity, mLoginInfoList.get(i).getU(), mLoginInfoList.get(i).getP(), true);
                }
            }

            // 将数据更新
            PelrovioUtils.setSharePreferences(mActivity, "pelrovio_info", null);

        }
    }


    /**
     * Reloads history from LoginInfoUtils into mList and reverses it in place. It then lets
     * getLastLoginInfo choose which entry prefills the inputs.
     */
    private LoginInfo getHistroyAccount() {
        // 从sd卡里面获取内容，并倒序排列
        mList = LoginInfoUtils.getLoginInfoFormSDCard();
        Collections.reverse(mList);
        // 从里面将最新登陆的账号拿出来返回
        return LoginInfoUtils.getLastLoginInfo(PelrovioBaseInfo.gContext, mList);
    }

    @Override
    public void onClick(View v) {

        // The loading dialog goes up before the request. The error callback cancels it; the
        // success callback passes control on to LoginControl.
        if (v == mLogin) {
            PelrovioLoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
            final String uname = mET_Account.getText().toString();
            final String psd = mET_PassWord.getText().toString();
            // A password of exactly 32 characters is sent as type 2 and any other length as type
            // 1. For example, "abc123" has 6 characters, so it sends type 1.
            int type = psd.length() == 32 ? 2 : 1;
            TwReportUtil.getInstantce().ods_sdk_step_log(90);
            PelrovioHttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname", uname)
                    .addParams("pwd", psd)
                    .addParams("type", type + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn loginReturn) {
                            Log.i("pelrovio", "loginReturn is " + loginReturn.toString());
                            PelrovioBaseInfo.gSessionObj = loginReturn;

                            // The remember-password and auto-login choices are stored only after a
                            // successful login. A failed attempt leaves earlier settings
                            // untouched.
                            SPUtils.put(mActivity, "isautologin", xinxin_cb_auto_login.isChecked());
                            SPUtils.put(mActivity, "savepsd", xinxin_cb_remember_psd.isChecked());
                            // Passes the remember flag together with the credentials, so
                            // LoginControl can decide whether to keep the password.
                            LoginControl.getInstance().startFloatViewService(mActivity, uname, psd, xinxin_cb_remember_psd.isChecked());

                            LogReportUtils.getDefault().onLoginReport(loginReturn);
                        }

                        @Override
                        protected void onError(int code, String e) {
                            PelrovioLoadingDialog.cancelDialogForLoading();
                            // Forwards the server's code and message for failure handling, such as
                            // showing the error.
                            LoginControl.getInstance().dealLoginFialEvent(mActivity, code, e);
                        }
                    });


        } else if (v == mIV_DeleteAccount) {
            // Clears the password too, because a password left behind would belong to a different
            // account.
            mET_Account.setText("");
            mET_PassWord.setText("");
            mIV_DeleteAccount.setVisibility(View.GONE);
        } else if (v == mIV_AccountMore) {
            // Toggles the history drop-down under the account row.
            clickLoginMore();

        } else if (v == mIV_DeletePassWord) {
            mET_PassWord.setText("");
            mIV_DeletePassWord.setVisibility(View.GONE);

        } else if (v == xinxin_login_forget_password) {
            TwReportUtil.getInstantce().ods_sdk_step_log(110);
            // Shown through the activity's platform FragmentManager under a fixed tag.
            new ForgetPsdDialog().show(mActivity.getFragmentManager(), "xxForgetPsdDialog");
        } else if (v == mXinxin_phone_login) {
            TwReportUtil.getInstantce().ods_sdk_step_log(40);
            TwReportUtil.getInstantce().ods_sdk_step_log(70);
            mIClickCallback.onClickPhoneLogin();

        } else if (v == mXinxin_account_register) {
            //注册
            TwReportUtil.getInstantce().ods_sdk_step_log(40);
            mIClickCallback.onClickRegister();


        } else if (v == mCustomQQTv) {
            Log.i("qq_url:" + qq_url);
            // A purely numeric qq_url such as "12345" copies the QQ text shown on screen, not
            // qq_url, to the clipboard. Anything else, including an empty string, is parsed as a
            // URI and opened with ACTION_VIEW.
            if (qq_url.matches("[0-9]+")) {
                //复制qq到剪切板
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("kkk", mCustomQQTv.getText().toString().trim());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mActivity, "QQ复制成功！", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The catch block turns a start failure, such as no app handling the URI, into
                    // a toast instead of a crash.
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(qq_url)));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.toastShow(mActivity, "未安装手Q或安装的版本不支持");
                }
            }
        } else if (v == mCustomPhoneTv) {
            try {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. The text is trimmed so stray spaces do not end up in the tel: URI.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mCustomPhoneTv.getText().toString().trim()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("pelrovio", "Intent.ACTION_DIAL:  " + e.getMessage().toString());
                ToastUtils.toastShow(mActivity, "该设备暂不支持电话功能");
            }
        }

    }

    /**
     * Does nothing without history. Otherwise it builds the list and popup the first time and
     * toggles visibility after that.
     */
    protected void clickLoginMore() {
            if (mList == null || mList.size() < 1) {
                return;
            }
            if (pop == null) {
                if (mAdapter == null) {
                    mAdapter = new LoginHistoryAdapter();

                    mListView = new ListView(mActivity);
                    mListView.setFooterDividersEnabled(true);
                    mListView.setHeaderDividersEnabled(true);
                    // Empty header and footer views, together with the enabled header and footer
                    // dividers, draw dividers above the first row and below the last.
                    mListView.addHeaderView(new View(mActivity));
                    mListView.addFooterView(new View(mActivity));
                    mListView.setBackgroundColor(Color.parseColor("#ffffff"));
                    mListView.setCacheColorHint(Color.parseColor("#ffffff"));
                    mListView.setVerticalFadingEdgeEnabled(false);
                    mListView.setHorizontalFadingEdgeEnabled(false);
                    mListView.setDivider(ContextCompat.getDrawable(getContext(), PelrovioUtils.addRInfo("drawable", "pelrovio_divider")));
                    mListView.setDividerHeight(Util.DensityUtil.dip2px(mActivity, 0.5f));
                    mListView.setAdapter(mAdapter);
                }
                // The popup matches the account row's width and is 3.5 row-heights tall. For
                // example, a 40 px row gives (int)(40 * 3.5) = 140 px. The sizes are read at click
                // time, once layout is done.
                pop = new PopupWindow(mListView,mLayout.getWidth(),(int) (mLayout.getHeight() * 3.5));
                // Lets a touch outside the popup close it. isShow is not updated in that case, so
                // a later click on the more button may dismiss instead of show.
                pop.setOutsideTouchable(true);
                pop.showAsDropDown(mLayout);
                isShow = true;
            } else {
                if (isShow) {
                    pop.dismiss();
                    isShow = false;
                } else if (!isShow) {
                    pop.showAsDropDown(mLayout);
                    isShow = true;
                }
            }
    }


    /**
     * Returns true when gChannelId is "1" or "67". It selects local history over the server list
     * and decides whether the per-row delete button shows.
     */
    private boolean isXinxin() {
        return PelrovioBaseInfo.gChannelId.equals("1") || PelrovioBaseInfo.gChannelId.equals("67");
    }

    /**
     * Works directly on the outer class's mList, so any reload of mList shows up after
     * notifyDataSetChanged.
     */
    class LoginHistoryAdapter extends BaseAdapter {
        private LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            // With an empty list the popup is dismissed, so deleting the last entry closes the
            // drop-down.
            if (mList.size() == 0) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Captured as finals for the row's click listeners. They keep this row's values even
            // after the view is recycled for another position.
            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();

            ViewHolder holder;
            // The standard holder pattern: a new row inflates and tags its holder, and a recycled
            // row reads the holder back from its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        PelrovioUtils.addRInfo("layout", "pelrovio_login_history_popup"), null);

                holder = new ViewHolder();
                holder.accountTextView = (TextView) convertView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_history_account"));
                holder.image = (ImageView) convertView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_account_is_select"));
                holder.iv_del_account = (ImageView) convertView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_del_account"));
                convertView.setTag(holder);// 通过setTag将ViewHolder和convertView绑定

            } else {
                holder = (ViewHolder) convertView.getTag();// 获取convertView中的ViewHodler
            }
            if (holder == null) {
                return convertView;
            }
            // The row and its children take the row position as their view id.
            convertView.setId(position);
            holder.setId(position);

            Log.i("pelrovio", "name : " + name);

            holder.accountTextView.setText(mList.get(position).getU());
            // The check mark marks the entry whose name exactly matches the account field's
            // current text.
            if (name.equals(mET_Account.getText().toString())) {
                holder.image.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.GONE);
            }
            //账号列表按钮监听
            holder.accountTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking an entry closes the popup and fills both inputs. On channels "1" and
                    // "67" the entry is deleted and re-added in storage, then mList is reloaded.
                    pop.dismiss();
                    mET_Account.setText(name);
                    mET_PassWord.setText(password);
                    // 保存以便改变顺序
                    if (isXinxin()) {
                        LoginInfoUtils.delAccountFormSDCard(name);
                        LoginInfoUtils.addLoginInfoToSDCard(getContext(), name, password, true);
                        initsetAccount();
                    }

                    // Keeps isShow in step with the dismiss above, so the next click on the more
                    // button shows the popup again.
                    isShow = false;
                    mAdapter.notifyDataSetChanged();
                }
            });

            //删除按钮监听
            if (!isXinxin()) {
                holder.iv_del_account.setVisibility(View.GONE);
            } else {
                holder.iv_del_account.setVisibility(View.VISIBLE);
            }
            // On channels "1" and "67" this deletes the stored entry and reloads mList. If the
            // deleted account is the one in the input, compared after trimming, both inputs are
            // cleared.
            holder.iv_del_account.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isXinxin()) {
                        LoginInfoUtils.delAccountFormSDCard(name);
                        initsetAccount();
                    }

                    if (name.equals(mET_Account.getText().toString().trim())) {
                        mET_Account.setText("");
                        mET_PassWord.setText("");
                    }

                    LoginHistoryAdapter.this.notifyDataSetChanged();
                }
            });


            return convertView;
        }

        /**
         * Caches a row's three child views, so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            TextView accountTextView;
            ImageView image;
            ImageView iv_del_account;

            // 锁定数组id
            public void setId(int position) {
                accountTextView.setId(position);
                image.setId(position);
                iv_del_account.setId(position);
            }

        }
    }


}
