/*
 * Hosts the search fragment in fl_content_search, offers every key press to it before default
 * handling, and reports pause and resume to the Analytics singleton.
 */
package com.melnodex.opreatv.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.melnodex.opreatv.R;
import com.melnodex.opreatv.ui.frg.SearchFrg;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;

public class SearchActivity extends FragmentActivity {

    private SearchFrg searchFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // A new SearchFrg is added on each onCreate; the field keeps the reference that onKeyDown
        // uses.
        searchFragment = new SearchFrg();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content_search, searchFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result from the fragment consumes the key; otherwise the default activity
        // handling applies.
        if (searchFragment.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.Ins_Analytics.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.Ins_Analytics.onResume(this);
    }
}
