/*
 * Base of the doorbell screens: onCreate sets the layout, makes the presenter, finds the views,
 * attaches the presenter and only then calls init, so init may use both views and an attached
 * presenter. Resume and pause are passed on to the presenter when one exists, and onDestroy closes
 * the progress dialog and detaches the presenter, after which presenter callbacks find no view.
 */
package com.lantatro.demo.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lantatro.demo.R;

import java.io.Serializable;

/**
 * A doorbell screen: sets its layout, finds its views (initView), attaches its presenter, then
 * init(); shows a progress dialog while its presenter waits.
 */
public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity implements BaseView {

    protected P mPresenter;
    private ProgressDialog mProgressDialog;

    public abstract int getLayoutId();

    /** May return null (a screen with no presenter, or one that is closing). */
    protected abstract P createPresenter();

    public abstract void initView();

    protected abstract void init();

    /**
     * The unchecked warning comes from calling attachView with this on the raw presenter type.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mPresenter = createPresenter();
        initView();
        // A screen whose createPresenter returns null gets no presenter calls at all, so its init
        // must not touch mPresenter.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog before super.onDestroy keeps it from outliving the screen's window.
        cancelProgressDialog();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        // The dialog is made once and then reused; it is cancelable, so back closes it while the
        // request keeps running.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading_wait));
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.show();
    }

    @Override
    public void cancelProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void startNewActivity(Class<?> target) {
        startActivity(new Intent(this, target));
    }

    public void startNewActivity(Class<?> target, Bundle extras) {
        Intent intent = new Intent(this, target);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void startNewActivity(Class<?> target, String key, Serializable value) {
        Intent intent = new Intent(this, target);
        intent.putExtra(key, value);
        startActivity(intent);
    }
}
