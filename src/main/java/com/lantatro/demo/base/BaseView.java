package com.lantatro.demo.base;

/**
 * What every doorbell screen offers its presenter.
 */
public interface BaseView {
    void showProgressDialog();

    void cancelProgressDialog();
}
