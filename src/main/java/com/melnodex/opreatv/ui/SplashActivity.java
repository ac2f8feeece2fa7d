package com.melnodex.opreatv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.settings.AppSettings;
import com.melnodex.opreatv.App;
import com.melnodex.opreatv.ui.widget.PrivacyDialog;
import com.melnodex.opreatv.utils.ServerConfig;
import com.nornezo.sdk2playcontrol.WasuSDK;
import com.nornezo.sdk2playcontrol.iface.ICheckin;

/**
 * 启动页：隐私同意后初始化，等服务器配置到达，需要时做合作方鉴权，再进入首页或鉴权失败页
 */
public class SplashActivity extends Activity implements ServerConfig.ConfigListener, StartupAuthGate.AuthCallback {

    private final StartupAuthGate gate = new StartupAuthGate(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppSettings.isPrivacyAgreed()) {
            ServerConfig.getInstance().addConfigListener(this);
            return;
        }
        PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.setListener(new PrivacyDialog.PrivacyDialogListener() {
            @Override
            public void onConfirm() {
                ((App) getApplication()).initMainProcess();
                ServerConfig.getInstance().addConfigListener(SplashActivity.this);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onConfigLoaded() {
        // ServerConfig calls back on its loading thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gate.begin(ServerConfig.getBoolean(ServerConfig.ENABLE_WASU, true));
            }
        });
    }

    @Override
    public void onAuthenticate() {
        try {
            if (!WasuSDK.getInstance().isInited()) WasuSDK.getInstance().init(this, "");
            WasuSDK.getInstance().checkin(new ICheckin() {
                @Override
                public void onRightsSuccess(String roleId, String accountName) {
                    runOnUiThread(gate::onAuthSuccess);
                }

                @Override
                public void onRightsFailed(final String errCode, String desc) {
                    runOnUiThread(() -> gate.onAuthError(errCode));
                }
            });
        } catch (RuntimeException e) {
            gate.onAuthError(e.getMessage());
        }
    }

    @Override
    public void onFinished() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onError(String errorCode) {
        startActivity(new Intent(this, AuthFailedActivity.class).putExtra(AuthFailedActivity.EXTRA_ERROR_CODE, errorCode));
        finish();
    }

    @Override
    protected void onDestroy() {
        gate.cancel();
        ServerConfig.getInstance().removeConfigListener(this);
        super.onDestroy();
    }
}
