/*
 * Hosts a VipFragment inside the fl_content container of the activity_history layout, opened
 * through start. Every key-down goes to the fragment first.
 */
package com.melnodex.opreatv.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.melnodex.opreatv.R;
import com.melnodex.opreatv.ui.frg.VipFragment;

public class VipActivity extends FragmentActivity {

    private VipFragment fragment;

    public static void start(Context context){
        Intent intent = new Intent(context, VipActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        fragment = VipFragment.newInstance();
        // commitAllowingStateLoss does not throw if the transaction is committed after state has
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment is assigned in onCreate, so it exists before any key event arrives;
        // anything it does not handle gets the default handling.
        if (fragment.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
