/*
 * Shows the play history fragment in the shared fl_content container.
 */
package com.melnodex.opreatv.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melnodex.opreatv.R;
import com.melnodex.opreatv.ui.frg.PlayHistoryFrg;

public class HistoryActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        PlayHistoryFrg f = PlayHistoryFrg.newInstance();
        // A fresh fragment is added on every onCreate, using a plain commit.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, f).commit();
    }
}
