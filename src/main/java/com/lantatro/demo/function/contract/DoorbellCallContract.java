/*
 * Declares the roles for a doorbell call screen; only the view has a member, which receives video
 * frames as Bitmaps.
 */
package com.lantatro.demo.function.contract;

import android.graphics.Bitmap;

import com.lantatro.demo.base.BaseModel;
import com.lantatro.demo.base.BaseView;
import com.lantatro.demo.base.IPresenter;

public interface DoorbellCallContract {
    interface View extends BaseView {
        void getVideoBitmap(Bitmap bitmap);
    }


    interface Model extends BaseModel {
    }

    interface Presenter extends IPresenter<View, Model> {

    }
}
