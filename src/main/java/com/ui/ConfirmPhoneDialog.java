/*
 * Shows a dialog asking the user to confirm the phone number that a verification code will be sent
 * to, and reports the answer through ConfirmListener. onCreate sizes the window to wrap its
 * content at the center, turns off cancelling by back or by an outside touch, then wires the
 * confirm and cancel views to onClick. onClick forwards the choice to the listener if one is set
 * and does not dismiss the dialog itself, so closing it is left to the listener.
 */
package com.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import android.support.annotation.NonNull;
import com.melnodex.opreatv.R;

public class ConfirmPhoneDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private String phoneNumber;

    public ConfirmPhoneDialog(@NonNull Context context, String phoneNumber) {
        super(context, R.style.DDDialog);
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    private void setupViews(){
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // The number is shown after a newline and the +86 country prefix.
        tvTitle.setText("验证码将发送至:\n+86 " + phoneNumber);
        tvTitle.getPaint().setFakeBoldText(true);
        View tvYes = findViewById(R.id.tv_yes);
        tvYes.setOnClickListener(this);
        // Initial focus goes to the confirm view, so key navigation starts on it.
        tvYes.requestFocus();
        TextView tvNo= (TextView) findViewById(R.id.tv_cancel);
        tvNo.setOnClickListener(this);
    }

    /**
     * Optional, and when it is null the clicks do nothing.
     */
    private ConfirmListener listener;

    public void setListener(ConfirmListener listener){
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key events other than ACTION_UP are consumed here, while the UP event still reaches
        // super. Together with setCancelable(false) this means back does not close the dialog.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() != KeyEvent.ACTION_UP)) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                if (listener != null) listener.onCancel();
                break;
            case R.id.tv_yes:
                if (listener != null) listener.onConfirm();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_phone_number);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // This must come after setContentView, because findViewById only finds views once the
        // layout is set. Called earlier, the lookups would return null.
        setupViews();
    }

    public interface ConfirmListener{
        void onConfirm();
        void onCancel();
    }
}
