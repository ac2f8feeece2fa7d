/*
 * Shows a startup authentication failure screen with an optional error code passed in the intent.
 * The user can retry by relaunching SplashActivity, or leave by finishing the whole task affinity.
 */
package com.melnodex.opreatv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melnodex.opreatv.R;

/**
 * 启动鉴权失败提示页
 * 显示错误码，提供重试和退出两个按钮
 */
public class AuthFailedActivity extends Activity {

    /**
     * Intent extra key; the error code line is shown only when this extra is non-empty.
     */
    public static final String EXTRA_ERROR_CODE = "auth_error_code";

    @Override
    public void onBackPressed() {
        // Back closes this activity and every activity below it with the same affinity, instead of
        // returning to a previous screen.
        finishAffinity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_failed);

        String errorCode = getIntent().getStringExtra(EXTRA_ERROR_CODE);
        TextView errorCodeView = (TextView) findViewById(R.id.auth_error_code);
        if (!TextUtils.isEmpty(errorCode)) {
            errorCodeView.setText(getString(R.string.auth_failed_error_code, errorCode));
            errorCodeView.setVisibility(View.VISIBLE);
        }

        View retryButton = findViewById(R.id.auth_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts the startup flow in SplashActivity and finishes this screen so it
                // is not left on the back stack.
                startActivity(new Intent(AuthFailedActivity.this, SplashActivity.class));
                finish();
            }
        });

        findViewById(R.id.auth_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });

        // Initial focus goes to retry, so key navigation starts on that button.
        retryButton.requestFocus();
    }
}
