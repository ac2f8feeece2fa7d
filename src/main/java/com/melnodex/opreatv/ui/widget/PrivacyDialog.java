/*
 * Shows a consent dialog that the user cannot cancel, centered on screen. Its body text carries
 * two clickable links, and each opens WebViewActivity with a policy URL from UrlManager. The agree
 * button saves consent through AppSettings, dismisses the dialog and then calls the listener's
 * onConfirm. The decline button and the back key call onCancel and leave dismissal to the
 * listener. Every callback is skipped while the listener is null, so setListener should run before
 * the dialog is shown.
 */
package com.melnodex.opreatv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import android.support.annotation.NonNull;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.ui.WebViewActivity;
import com.rentarex.UrlManager;
import com.app.settings.AppSettings;

public class PrivacyDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private PrivacyDialogListener listener;

    public PrivacyDialog(@NonNull Context context) {
        super(context, R.style.DDDialog);
        this.context = context;
    }


    /**
     * Formats opera_privacy_police with each name passed twice, but links only the first
     * occurrence of each, because indexOf returns the first match. Each span reaches one character
     * before and one after the name: a name of length 4 found at index 10 gets a span from 9 to
     * 15. The name therefore must not sit at the very start or end of the text, or setSpan
     * receives an index out of range.
     */
    private void setupProtocolText(TextView tvContent) {
        String userAgreement = context.getString(R.string.protocol_user);
        String privacyPolicy = context.getString(R.string.protocol_privacy);
        String fullText = context.getString(R.string.opera_privacy_police, userAgreement, privacyPolicy,
                userAgreement, privacyPolicy);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullText);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", UrlManager.getOperaServicePolicyUrl());
                intent.putExtra("title", "用户协议");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Only the color is replaced after super, so the rest of the default link styling
                // stays.
                ds.setColor(context.getResources().getColor(R.color.theme_color));
            }
        }, fullText.indexOf(userAgreement) - 1,
                fullText.indexOf(userAgreement) + userAgreement.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", UrlManager.getOperaPrivacyPolicyUrl());
                intent.putExtra("title", "隐私政策");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.theme_color));
            }
        }, fullText.indexOf(privacyPolicy) - 1,
                fullText.indexOf(privacyPolicy) + privacyPolicy.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initViews() {
        TextView tvContent = findViewById(R.id.tv_content);
        setupProtocolText(tvContent);

        View tvYes = findViewById(R.id.tv_yes);
        tvYes.setOnClickListener(this);
        // Focus starts on the agree button, so key navigation lands there first.
        tvYes.requestFocus();

        View tvNo =  findViewById(R.id.tv_no);
        tvNo.setVisibility(View.VISIBLE);
        tvNo.setOnClickListener(this);
    }

    public void setListener(PrivacyDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes the back key on every action except ACTION_UP, so the Dialog's own back
        // handling never runs and only onCancel is called. A held key sends repeated down events,
        // and each one calls onCancel again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            // 拦截返回事件，使其不被 Dialog 消费
            if (listener != null) {
                listener.onCancel();
            }
            return true; // 事件被拦截，不再传递给 Dialog
        }
        return super.dispatchKeyEvent(event); // 其他按键事件不拦截，交给 Dialog 处理
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Decline does not dismiss; the listener decides what happens next.
        if (viewId == R.id.tv_no) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (viewId == R.id.tv_yes) {
            // Consent is saved before dismiss and onConfirm, so it is recorded even when no
            // listener is set.
            AppSettings.setPrivacyAgreed();
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls depend on it.
        setContentView(R.layout.dialog_privacy);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        // Outside taps and the default back cancel do nothing, so the dialog closes only by
        // agreeing or through the listener.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // 设置内容
        initViews();
    }

    public interface PrivacyDialogListener {
        /*确定*/
        void onConfirm();
        /*取消*/
        void onCancel();
    }
}
