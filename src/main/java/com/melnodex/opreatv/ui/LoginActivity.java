/*
 * Hosts the login fragment and gives it the first chance at every key press before default
 * handling.
 */
package com.melnodex.opreatv.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.melnodex.opreatv.R;
import com.melnodex.opreatv.ui.frg.LoginFragment;

public class LoginActivity extends FragmentActivity {
    private LoginFragment loginFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // After re-creation, the fragment manager restores the earlier fragment into fl_content,
        // so that one is reused instead of a second one being added.
        loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, loginFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // loginFragment is set in onCreate before any key event can arrive; a true result from the
        // fragment consumes the key.
        if (loginFragment.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
