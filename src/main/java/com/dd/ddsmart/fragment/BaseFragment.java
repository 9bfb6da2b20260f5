/*
 * Base support-library Fragment that gives subclasses a lazily built loading dialog, optional
 * EventBus registration, class-based activity launches and a no-permission alert. A subclass that
 * wants events calls setNeedRegisterEventBus(true) before onStart. Registration then happens in
 * onStart, guarded against registering twice, and removal happens in onDestroy whatever the flag
 * is.
 */
package com.dd.ddsmart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.dd.ddsmart.R;
import com.dd.ddsmart.widget.LoadingDialog;
import com.dd.ddsmart.widget.MAlertDialog;

import org.greenrobot.eventbus.EventBus;

public class BaseFragment extends Fragment
{
    private LoadingDialog dialog;
    private boolean isNeedRegisterEventBus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (isNeedRegisterEventBus)
        {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters without checking the flag, so a registration made elsewhere is dropped too;
        // a registration made in onStart stays through onStop until destroy.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    public void showLoading()
    {
        // The dialog is built once on the first call and reused afterwards; hideLoading and
        // isLoading treat a dialog that was never built as not showing.
        if (dialog == null)
            dialog = new LoadingDialog.Builder(getContext()).setMessage(getString(R.string.dialog_tip)).setCancelable(true).create();
        if (!dialog.isShowing())
            dialog.show();
    }

    public void hideLoading()
    {
        if (dialog == null)
            return;
        if (dialog.isShowing())
            dialog.dismiss();
    }

    public boolean isLoading()
    {
        if (dialog == null)
            return false;
        return dialog.isShowing();
    }

    public void setNeedRegisterEventBus(boolean isNeedRegisterEventBus)
    {
        this.isNeedRegisterEventBus = isNeedRegisterEventBus;
    }

    /**
     * Wraps the class in an explicit Intent built against the hosting activity, then delegates to
     * the framework overload.
     */
    public void startActivity(Class cls)
    {
        startActivity(new Intent(getActivity(), cls));
    }

    public void startActivityForResult(Class cls, int requestCode)
    {
        startActivityForResult(new Intent(getActivity(), cls), requestCode);
    }

    public void showPermissionDialog()
    {
        new MAlertDialog.Builder(getContext())
                .setTitle(R.string.no_permission)
                .setMessage(R.string.cant_edit_family2)
                .setPositiveButton(R.string.confirm, (dialogInterface, i) -> dialogInterface.dismiss())
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }
}
