package com.mvp;

import android.view.View;

/**
 * What a presenter may ask of its screen.
 */
public interface BaseView {

    void showToast(String msg);

    void showLoading();

    void hideLoading();

    void setOnClickListener(View.OnClickListener onClickListener);

    void onLoadFailed();

    void onRetry();

    void onEmptyData();
}
