/*
 * Shows a gift code and lets the user copy it. The code goes in through the constructor, is kept
 * in the fragment arguments, and is read back from there when the view is built. The copy button
 * puts the code on the clipboard, confirms with a toast and closes the dialog, and the close icon
 * just closes it.
 */
package com.pelrovio.gamesdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.report_tw.TwReportUtil;

public class GetGiftCodeDialog extends BaseDialogFragment implements View.OnClickListener{

    /**
     * After initView, this holds the value read from the arguments rather than the one passed to
     * the constructor.
     */
    private String code;
    private Button xinxin_getgiftcode_copy;
    private TextView xinxin_tv_giftcode;
    private ImageView xinxin_iv_close_dia;

    /**
     * This constructor sets no arguments, so initView has no "code" argument to read.
     */
    public GetGiftCodeDialog() {
    }

    public GetGiftCodeDialog(String code){
        this.code = code;
        // Kept in the arguments too, so a dialog the system recreates shows the same code.
        Bundle args = new Bundle();
        args.putString("code", code);
        setArguments(args);
    }

    @Override
    public void initView(View view) {
        xinxin_iv_close_dia = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        xinxin_tv_giftcode = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_giftcode"));
        // Reading from the arguments means the code shown here does not depend on the constructor
        // field.
        code = getArguments().getString("code");
        xinxin_tv_giftcode.setText(code);

        xinxin_getgiftcode_copy = (Button) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_getgiftcode_copy"));
        xinxin_getgiftcode_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("pelrovio_getgiftcode_copy", "code=" + code);
                //复制至剪切板
                // 创建一个新的文本clip对象
                ClipData clipData = ClipData.newPlainText("kkk", code);
                // 传递clipdata对象.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                // The clipboard receives the same code that the TextView shows.
                clipboard.setPrimaryClip(clipData);
                Toast.makeText(getActivity(), "复制成功！", Toast.LENGTH_SHORT).show();
                // The dialog closes right after copying, so each copy press also ends the dialog.
                dismiss();
            }
        });
        TwReportUtil.getInstantce().ods_sdk_step_log(450);
    }

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_getgift_code";
    }

    /**
     * Only the close icon is registered with this listener, because the copy button has its own,
     * so any click that reaches here dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
            dismiss();
    }
}
