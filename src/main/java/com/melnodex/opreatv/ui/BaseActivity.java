/*
 * Base class for presenter-driven activities: onCreate runs a fixed sequence of hooks that
 * subclasses override, builds the presenter through TypeUtils.newInstance and attaches this
 * activity as its view. onDestroy detaches the presenter and unregisters from the event bus, and
 * onPause and onResume forward to the Analytics singleton. Toast and loading requests from the
 * presenter are routed to shared helpers.
 */
package com.melnodex.opreatv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import android.support.annotation.Nullable;
import com.melnodex.base.utils.CustomToast;
import com.util.TypeUtils;
import com.eventbus.EventBusHelper;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import com.mvp.BasePresenter;
import com.mvp.BaseView;
import com.ui.LoadingDialogs;

public abstract class BaseActivity<P extends BasePresenter> extends FragmentActivity implements BaseView {
    private Activity activity;
    public P presenter;

    public void initPresenter(){
        // presenter can end up null; attachView is skipped then, and onDestroy checks for null
        // again before detaching.
        P p = (P) TypeUtils.newInstance(this, 0);presenter =p;
        if(null != p){
            p.attachView(this);
        }
    }
    @Override
    public void showToast(String msg) {
        CustomToast.showShort(msg);
    }
    @Override
    public void showLoading() {
        LoadingDialogs.showLoading(this);
    }
    @Override
    public void hideLoading() {
        LoadingDialogs.dismissLoading();
    }
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {

    }
    @Override
    public void onLoadFailed() {}
    @Override
    public void onRetry() {}
    @Override
    public void onEmptyData() {}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // preCreate runs before super.onCreate, and initBeforeLayout runs right after it but
        // before any layout is set.
        preCreate();
        super.onCreate(savedInstanceState);
        initBeforeLayout();
        // If initBeforeLayout called finish(), everything below is skipped, so no layout, bus
        // registration or presenter is set up.
        if (isFinishing()) {
            return;
        }
        setContentView(getLayoutId());
        if (usesEventBus()) {
            EventBusHelper.register(this);
        }
        activity = this;
        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }
        // The presenter is created after handleIntent and before initViews, so views can use it;
        // restoreState then runs once views exist, and initData runs last.
        initPresenter();
        initViews(savedInstanceState);
        restoreState(savedInstanceState);
        initData();
    }

    public void preCreate() {
    }

    public void initBeforeLayout() {

    }
    public void handleIntent(Intent intent) {
    }

    public void restoreState(@Nullable Bundle savedInstanceState) {
    }

    public abstract void initViews(@Nullable Bundle savedInstanceState);

    public abstract void initData();

    public abstract int getLayoutId();
    /**
     * Read in both onCreate and onDestroy, so it must return the same value for the activity's
     * whole lifetime to keep register and unregister paired.
     */
    public abstract boolean usesEventBus();


    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
        if (null != presenter) {
            presenter.detachView();
        }
        if (usesEventBus()) {
            EventBusHelper.unregister(this);
        }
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
    @Override
    public void onStart() {
        super.onStart();
    }
}
