/*
 * Hosts the drama genre edit fragment in the shared fl_content container; start() is the launch
 * helper.
 */
package com.melnodex.opreatv.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melnodex.opreatv.R;
import com.melnodex.opreatv.ui.frg.DramaGenreEditFrg;

/**
 * 剧种编辑页
 */
public class DramaGenreEditActivity extends FragmentActivity {
    private DramaGenreEditFrg fragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, DramaGenreEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        fragment = DramaGenreEditFrg.newInstance();
        // replace installs a new fragment on every onCreate, including re-creation after a
        // configuration change, and commitAllowingStateLoss avoids an exception if state has
        // already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, fragment)
                .commitAllowingStateLoss();
    }
}
