/*
 * Shows an audiobook web page inside the shared web-view music screen and lets the page hand
 * playback to the app through a JavaScript object named H5VideoJs. The start address comes from
 * the ddsmart.lrts.url system property, with a built-in address used when the property is unset.
 */
package com.dd.ddsmart.shengbike.ui.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dd.ddsmart.shengbike.entity.LrtsEntityInfo;
import com.dd.ddsmart.shengbike.utils.MusicCastUtils;
import com.garrafen.support.jdplay.api.data.resource.EglSong;

import java.util.List;

/**
 * 懒人听书
 */
public class LrtsFragment extends BaseWebViewMusicFragment {

    private static final String TAG = "LrtsFragment";
    private final String URL_FIRST = System.getProperty("ddsmart.lrts.url", "http://m.lrts.me/?referer=yiguo");


    @Override
    public String getUrl() {
        return URL_FIRST;
    }

    @Override
    public void addJavascriptInterface(WebView webView) {
        webView.addJavascriptInterface(new H5VideoJSInterface(), "H5VideoJs");
    }

    public class H5VideoJSInterface {

        @JavascriptInterface
        public void log(String url) {
            Log.v(TAG, "webjs log .......... " + url);
        }

        /**
         * Called by the page with a JSON playlist description. The JSON is parsed into entity info
         * and converted to songs, and the inherited presenter plays them starting at the index the
         * page supplied.
         */
        @JavascriptInterface
        public void openVideo(String json) {
            Log.v(TAG, "openVideo url：" + json);
            LrtsEntityInfo lrtsEntityInfo = MusicCastUtils.parseLrstEntityInfo(json);
            List<EglSong> songList = MusicCastUtils.parseLrtsInfos2EglSongs(lrtsEntityInfo);
            mPresenter.play(songList, lrtsEntityInfo.getIndex());
        }

        /**
         * JavaScript interface methods run on a WebView background thread, so the title is set on
         * the UI thread. Empty titles are ignored.
         */
        @JavascriptInterface
        public void getTitle(final String title) {
            Log.v(TAG, "getTitle .......... " + title);
            if (!TextUtils.isEmpty(title)){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTitleView.setText(title);
                    }
                });
            }

        }

    }


}
