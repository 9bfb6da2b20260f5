/*
 * Hosts a music web page inside the shared web-view music screen without a back button, and
 * exposes a JavaScript object named MusicApp that lets the page start playback in the app. The
 * page sends its song list as JSON together with an id, which is turned into a starting position
 * before the list is handed to the presenter. The ddsmart.migu.url system property can override
 * the start address.
 */
package com.dd.ddsmart.shengbike.ui.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dd.ddsmart.shengbike.utils.MusicCastUtils;
import com.dd.ddsmart.shengbike.utils.Utils;
import com.garrafen.support.jdplay.api.data.resource.EglSong;

import java.util.List;

public class MiguWebviewFragment extends BaseWebViewMusicFragment {

    private static final String TAG = "MiguWebviewFragment";
    private final String URL_FIRST = System.getProperty("ddsmart.migu.url", "http://m.12530.com/order/page/26021/gjyx/sy1/index.html");


    @Override
    public boolean isShowBackButton() {
        return false;
    }

    @Override
    public String getUrl() {
        return URL_FIRST;
    }

    @Override
    public void addJavascriptInterface(WebView webView) {
        webView.addJavascriptInterface(new H5VideoJSInterface(), "MusicApp");

    }

    public class H5VideoJSInterface {

        @JavascriptInterface
        public void log(String text) {
            Log.v(TAG, "webjs log .......... " + text);
        }

        @JavascriptInterface
        public void setPlayingSong(String json, String id) {

            // Calls that Utils.isFastDoubleClick reports as too close together are dropped, so one
            // tap does not start playback twice.
            if (Utils.isFastDoubleClick()){
                return;
            }

            List<EglSong> songList = MusicCastUtils.parseMiguJson2EglSongs(json);
            Log.i(TAG, "play song size >>> " + songList.size());
            // Position 0 is used when the id is null, does not parse, or matches no song. For
            // example, id "3" gives position 2, while a longer id is compared against each songId
            // and the last matching song's index is used.
            int position = 0;
            // Short values are 1-based positions, longer ones are song ids
            if (id != null && id.length() <= 4){
                try {
                    position = Integer.parseInt(id) - 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }else {
                for (EglSong s: songList) {
                    if (s.songId.equals(id)){
                        position = songList.indexOf(s);
                    }
                }
            }
            mPresenter.play(songList, position);
        }

        /**
         * Runs on a WebView background thread, so the title update is posted to the UI thread.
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
