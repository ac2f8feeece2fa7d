/*
 * Opens a video list for a recommendation passed as a CommonBean under "skip_info". Only the
 * page_video_list and page_episodes types are accepted; otherwise a retry toast is shown and the
 * screen closes. Focus moves into the list half a second after the fragment is added.
 */
package com.melnodex.opreatv.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melnodex.base.utils.CustomToast;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.ui.frg.VideoListFrg;

public class RecommendSkipActivity extends FragmentActivity {
    public static void start(Context context, CommonBean bean) {
        Intent intent = new Intent(context, RecommendSkipActivity.class);
        // The bean is stored as a Parcelable, and onCreate reads it back with getParcelableExtra
        // under the same key.
        intent.putExtra("skip_info", bean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        Intent intent = getIntent();
        CommonBean bean = intent.getParcelableExtra("skip_info");
        if (bean == null) {
            CustomToast.showShort("信息获取失败，请重试");
            finish();
            return;
        }

        VideoListFrg fragment = null;
        // Any other mType, including null, leaves fragment null and takes the failure path below.
        if ("page_video_list".equals(bean.mType)
                || "page_episodes".equals(bean.mType)) {
            fragment = VideoListFrg.newInstance(bean);
        }
        if (fragment == null) {
            CustomToast.showShort("信息获取失败，请重试");
            finish();
            return;
        }

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, fragment)
                .commitAllowingStateLoss();

        final VideoListFrg finalFragment = fragment;
        // commitAllowingStateLoss runs asynchronously, so focus is requested 500 ms later through
        // the container view; the finishing and destroyed check skips the request if the screen
        // has closed in the meantime.
        findViewById(R.id.fl_content).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalFragment == null || isFinishing() || isDestroyed()) {
                    return;
                }
                finalFragment.requestInitialFocus();
            }
        }, 500);
    }
}
