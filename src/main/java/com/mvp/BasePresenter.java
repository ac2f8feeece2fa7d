package com.mvp;

/**
 * A screen's presenter: attached to its view when the screen is made, detached when it ends.
 */
public interface BasePresenter<V extends BaseView> {

    void attachView(V view);

    void detachView();
}
