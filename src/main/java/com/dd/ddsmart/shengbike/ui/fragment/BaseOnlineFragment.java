/*
 * Gives each subclass a music-resource presenter that has this fragment registered as its view.
 * The presenter is rebuilt every time the view is created, and the two presenter callbacks are
 * empty defaults.
 */
package com.dd.ddsmart.shengbike.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrafen.support.jdplay.sdk.JdMusicResourceContract;
import com.garrafen.support.jdplay.sdk.JdMusicResourcePresenter;

import java.util.List;

public class BaseOnlineFragment extends BaseFragment implements JdMusicResourceContract.View {

    protected JdMusicResourcePresenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built from the application context before the superclass builds the view. getActivity()
        // must be non-null here, so the fragment has to be attached.
        mPresenter = new JdMusicResourcePresenter(getActivity().getApplicationContext(), this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Failures from the presenter are ignored unless a subclass overrides this.
     */
    @Override
    public void onOperationFail(int errorCode, String reason) {

    }

    /**
     * Loaded resources are dropped unless a subclass overrides this.
     */
    @Override
    public void setMusicResource(List<?> resource, boolean hasMore, boolean fromFirst) {

    }
}
