/*
 * Dialog fragment that binds a phone number to the logged-in account in two server calls. The
 * get-code button sends the typed phone to the bind_phone_code action, and the bind button sends
 * the typed code to bind_phone. Both requests carry the session user name from
 * PelrovioBaseInfo.gSessionObj and the current user token as phpsessid. On a successful bind, the
 * shared session object is marked bound and given the typed phone, an AccountBindPhoneEvent is
 * posted on the EventBus, and the dialog closes. Opening the dialog, requesting a code and
 * submitting each log a numbered step through TwReportUtil.
 */
package com.pelrovio.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.net.http.Callback;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.BaseData;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.widget.CountDownTimerButton;
import com.pelrovio.gamesdk.widget.CustomEditText;
import com.pelrovio.mobile.eventbus.AccountBindPhoneEvent;
import com.pelrovio.mobile.eventbus.event.EventBus;
import com.pelrovio.report_tw.TwReportUtil;

/**
 * 手机绑定界面
 */
public class BindingPhoneDialog extends BaseDialogFragment implements android.view.View.OnClickListener {
	/**
	 * Default text for the top title view, set in initView. The one-argument constructor replaces
	 * it, as ChangePhoneDialog does when it hands over to this dialog.
	 */
	private String title = "绑定手机";
	private ImageView xinxin_iv_close_dia;
	private CustomEditText xinxin_account_phone;
	private CustomEditText xinxin_et_input_code;
	private CountDownTimerButton xinxin_btn_get_code;
	private Button xinxin_btn_bind_phone;
	private TextView pelrovio_tv_Title;

	public BindingPhoneDialog() {
		super();
	}

	@SuppressLint("ValidFragment")
	public BindingPhoneDialog(String title) {
		this.title = title;
	}

	@Override
	public void initView(View view) {
		// Ids are looked up through PelrovioUtils.addRInfo with a type and a name string, matching
		// the layout that getLayoutId names by string. Only the close, get-code and bind views get
		// click listeners, and onClick tells them apart by reference.
		xinxin_iv_close_dia = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
		xinxin_iv_close_dia.setOnClickListener(this);
		xinxin_account_phone = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_account_phone"));
		xinxin_et_input_code = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_et_input_code"));
		xinxin_btn_get_code = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_get_code"));
		xinxin_btn_get_code.setOnClickListener(this);
		pelrovio_tv_Title = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_top_title"));
		pelrovio_tv_Title.setText(title);
		xinxin_btn_bind_phone = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_bind_phone"));
		xinxin_btn_bind_phone.setOnClickListener(this);

		//统计埋点
		TwReportUtil.getInstantce().ods_sdk_step_log(310);
	}

	@Override
	public String getLayoutId() {
		return "pelrovio_dialog_binding_phone";
	}

	@Override
	public void onClick(View v) {
		// Only emptiness is checked before asking for a code, with no format check. When the phone
		// is empty, the field's own hint is shown as the toast text and no request is sent.
		if (v == xinxin_btn_get_code) {
			if (TextUtils.isEmpty(xinxin_account_phone.getText())) {
				Toast.makeText(getActivity(), xinxin_account_phone.getHint(), Toast.LENGTH_SHORT).show();
				return;
			}
            //统计埋点
			TwReportUtil.getInstantce().ods_sdk_step_log(320);
			getPhoneCode();
		} else if (v == xinxin_btn_bind_phone) {
			// The phone is checked before the code, so when both are empty only the phone hint is
			// shown. Step 330 is logged only after both checks pass.
			if (TextUtils.isEmpty(xinxin_account_phone.getText())) {
				Toast.makeText(getActivity(), xinxin_account_phone.getHint(), Toast.LENGTH_SHORT).show();
				return;
			}
            if (TextUtils.isEmpty(xinxin_et_input_code.getText())) {
				Toast.makeText(getActivity(), xinxin_et_input_code.getHint(), Toast.LENGTH_SHORT).show();
				return;
			}

            //统计埋点
			TwReportUtil.getInstantce().ods_sdk_step_log(330);
			// The trimmed phone is passed in so the success handler can store exactly this value.
			// The code is read from its field inside bindPhone when the request is built.
			bindPhone(xinxin_account_phone.getText().toString().trim());

		} else if (v == xinxin_iv_close_dia) {
			dismiss();
		}
	}

	/**
	 * Builds and sends the bind_phone request with the user name, the trimmed code and the token,
	 * showing a progress dialog while it runs. The phone argument is not sent; it is kept for the
	 * success handler.
	 */
	private void bindPhone(final String phone) {
		PelrovioHttpUtils.getInstance().postBASE_URL()
				.addDo("bind_phone")
				.addParams("uname", PelrovioBaseInfo.gSessionObj.getUname())
				.isShowprogressDia(true, mContext, "正在绑定手机...")
				.addParams("code", xinxin_et_input_code.getText().toString().trim())
				.addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
				.build()
				.execute(new Callback<BaseData>(BaseData.class) {
					@Override
					protected void onNext(BaseData data) {
						// Logs the message, ret and error fields of the response.
						com.pelrovio.gamesdk.log.Log.i("onNext: " + data.getMsg() + ";" + data.getRet() + ";" + data.getError());
						// 绑定成功设置默认手机号码
						PelrovioBaseInfo.gSessionObj.setBindPhone("1");
						PelrovioBaseInfo.gSessionObj.setPhone(phone);

						Toast.makeText(getActivity(), "手机绑定成功", Toast.LENGTH_SHORT).show();

						//统计埋点
                        TwReportUtil.getInstantce().ods_user_info_log("", "", phone);

						//绑定手机成功,更新手机绑定信息记录广播.
                        AccountBindPhoneEvent accountBindPhoneEvent =new AccountBindPhoneEvent();
						// The event lets any subscriber refresh its binding information. It is
						// posted before the dialog closes.
						EventBus.getDefault().post(accountBindPhoneEvent);
						dismiss();
					}

					@Override
					protected void onError(int code, String error) {
						// On failure the server's error text is shown and the dialog stays open,
						// so the user can correct the input and retry.
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Requests a code for the typed, trimmed phone, together with the session user name and token.
	 */
	private void getPhoneCode() {
		PelrovioHttpUtils.getInstance().postBASE_URL()
				.addDo("bind_phone_code")
				.addParams("uname", PelrovioBaseInfo.gSessionObj.getUname())
				.isShowprogressDia(true, mContext, "正在获取验证码...")
				.addParams("phone", xinxin_account_phone.getText().toString().trim())
				.addParams("phpsessid", XXSDK.getInstance().getUser().getToken()).build()
				.execute(new Callback<BaseData>(BaseData.class) {
					@Override
					protected void onNext(BaseData data) {
						Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
						// The countdown on the get-code button is started only after the server
						// reports success. On error the button is left as it was.
						xinxin_btn_get_code.startTimer();
					}

					@Override
					protected void onError(int code, String error) {
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
					}
				});


	}

}
