package com.lantatro.demo.base;

/**
 * Holds the view while attached (null after) and the model made on attach.
 */
public abstract class BasePresenter<V extends BaseView, M extends BaseModel> implements IPresenter<V, M> {
    protected V mView;
    protected M mModel;

    @Override
    public void attachView(V view) {
        mView = view;
        mModel = attacheModel();
    }

    @Override
    public void detachView() {
        mView = null;
        mModel = null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
