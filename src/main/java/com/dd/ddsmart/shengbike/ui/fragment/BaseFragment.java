package com.dd.ddsmart.shengbike.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dd.ddsmart.R;
import com.dd.ddsmart.shengbike.ui.activity.BaseFragmentActivity;

/**
 * A page of the music screen: its wait dialog and toasts are the host screen's, and pages open
 * one over another in the screen's fragment container (back returns to the page before).
 */
public class BaseFragment extends Fragment {

    public void showWaitDialog(String title, String msg) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).showWaitDialog(title, msg);
        }
    }

    public void hideWaitDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).hideWaitDialog();
        }
    }

    public void showToast(String msg) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).showToast(msg);
        }
    }

    /** Back to the page before, or closes the screen from its first page. */
    public void onBackPress() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void switchFragment(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.jdplay_left_in, R.anim.jdplay_rigth_out, R.anim.jdplay_left_in, R.anim.jdplay_rigth_out)
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
