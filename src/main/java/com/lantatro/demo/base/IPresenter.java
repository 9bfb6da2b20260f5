package com.lantatro.demo.base;

/**
 * A screen's presenter: attached to its view while the screen lives, with its own model.
 */
public interface IPresenter<V extends BaseView, M extends BaseModel> {
    void attachView(V view);

    void detachView();

    M attacheModel();

    void onResume();

    void onPause();
}
