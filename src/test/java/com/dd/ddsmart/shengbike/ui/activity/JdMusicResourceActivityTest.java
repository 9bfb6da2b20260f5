/*
 * Checks the music screen that plays on the selected speaker: phone songs loaded page by page,
 * online pages whose JavaScript bridges hand songs over, and the player screen after this one is
 * closed. Before each test, 35 songs are installed on the phone, read permission is granted and
 * spk-1 is selected, all before the screen is built. Speaker state is read from the kitchen
 * object. until() from SpeakerTestBase advances the main looper in 100 ms steps and gives up after
 * 10 s.
 */
package com.dd.ddsmart.shengbike.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dd.ddsmart.R;
import com.dd.ddsmart.shengbike.ui.fragment.LrtsFragment;
import com.dd.ddsmart.shengbike.ui.fragment.MiguWebviewFragment;
import com.dd.ddsmart.standin.PhoneMusic;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 2 and 4: the phone's music and the online pages played on the selected speaker. */
public class JdMusicResourceActivityTest extends SpeakerTestBase {

    /**
     * A fresh screen is built by openMusic before each test.
     */
    private JdMusicResourceActivity screen;

    @Before
    public void openMusic() {
        PhoneMusic music = PhoneMusic.install();
        for (int i = 1; i <= 35; i++) {
            // Zero-padded names ("Song 01" to "Song 35") make the row titles match their order in
            // the checks.
            music.song(String.format("Song %02d", i), "Singer " + i, 180_000);
        }
        selected("spk-1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen = Robolectric.buildActivity(JdMusicResourceActivity.class).setup().get();
    }

    private ListView list() {
        // The pull-to-refresh widget wraps the real ListView, which holds the rows and the
        // selection.
        return ((PullToRefreshListView) screen.findViewById(R.id.list_view)).getRefreshableView();
    }

    private int playIcon() {
        // getCreatedFromResId tells which drawable resource the play button shows: play or pause.
        return shadowOf(((ImageView) screen.findViewById(R.id.play_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void localSongsByPagesPlayOnTheSpeakerAndThePlayBarFollows() {
        click(screen, R.id.local);
        // The first page holds 30 songs; selecting row 29, the last loaded, pulls in the remaining
        // 5, for 35.
        until("the first page", () -> list().getCount() == 30);
        list().setSelection(29);
        until("the second page", () -> list().getCount() == 35);
        assertEquals("Song 35", text(row(list(), 34), R.id.category_name));

        // Position 2 is "Song 03", since rows count from zero.
        list().performItemClick(row(list(), 2), 2, 2);
        until("the song playing", () -> "Song 03".equals(text(screen.findViewById(R.id.play_control_bar), R.id.song_name)));
        // The whole list of 35 songs goes to the speaker as its playlist, with index 2 set to the
        // clicked song.
        assertEquals(35, kitchen.songNames().size());
        assertEquals(2, kitchen.index);
        assertTrue(kitchen.playing);
        assertEquals(R.drawable.jdplay_pasue, playIcon());

        // Row 9 is "Song 10"; it is inserted right after the current song, so positions 2 and 3
        // become "Song 03", "Song 10" and the playlist grows to 36.
        row(list(), 9).findViewById(R.id.add_next_play).performClick();
        until("the song added", () -> kitchen.songNames().size() == 36);
        assertEquals(Arrays.asList("Song 03", "Song 10"), kitchen.songNames().subList(2, 4));

        // The play button pauses; the bar still names the current song.
        click(screen, R.id.play_btn);
        until("paused", () -> !kitchen.playing && playIcon() == R.drawable.jdplay_play);
        assertEquals("Song 03", text(screen.findViewById(R.id.play_control_bar), R.id.song_name));
    }

    @Test
    public void onlinePagesOpenAndTheirBridgesPlayTheSongsGiven() {
        click(screen, R.id.online);
        until("the online sources", () -> list().getCount() == 2);
        // Row 0 is the audiobook source; row 1 is the Migu page.
        list().performItemClick(row(list(), 0), 0, 0);
        until("the audiobook page", () -> screen.findViewById(R.id.webView) != null);
        WebView page = screen.findViewById(R.id.webView);
        // The bridge is fetched under the name "H5VideoJs" and called as the page would call it.
        LrtsFragment.H5VideoJSInterface lrts = (LrtsFragment.H5VideoJSInterface) shadowOf(page).getJavascriptInterface("H5VideoJs");
        lrts.openVideo("{\"index\":\"1\",\"bookInfo\":{\"bookName\":\"Tales\",\"bookAuthor\":\"Ann\"},"
                + "\"list\":[{\"id\":\"b1\",\"name\":\"Chapter 1\",\"path\":\"http://books/1.mp3\",\"bookName\":\"Tales\"},"
                + "{\"id\":\"b2\",\"name\":\"Chapter 2\",\"path\":\"http://books/2.mp3\",\"bookName\":\"Tales\"}]}");
        // The audiobook bridge counts from zero: index "1" plays "Chapter 2", so the speaker's
        // index is 1.
        until("the chapter playing", () -> kitchen.index == 1);
        assertEquals(Arrays.asList("Chapter 1", "Chapter 2"), kitchen.songNames());
        // The book's author is stored as the singer of each chapter.
        assertEquals("Ann", kitchen.playlist.get(1).get("singer").getAsString());

        screen.findViewById(R.id.activity_back).performClick();
        // Back removes the web page and returns to the source list without finishing the screen,
        // as checked at the end.
        until("back on the sources", () -> screen.findViewById(R.id.webView) == null);
        list().performItemClick(row(list(), 1), 1, 1);
        until("the Migu page", () -> screen.findViewById(R.id.webView) != null);
        MiguWebviewFragment.H5VideoJSInterface migu = (MiguWebviewFragment.H5VideoJSInterface)
                shadowOf((WebView) screen.findViewById(R.id.webView)).getJavascriptInterface("MusicApp");
        // The Migu bridge counts from one: "2" picks "Red", the second of the two songs.
        migu.setPlayingSong("{\"list\":[{\"songId\":\"m1\",\"songName\":\"Blue\",\"singer\":\"Bo\",\"url\":\"http://migu/1\"},"
                + "{\"songId\":\"m2\",\"songName\":\"Red\",\"singer\":\"Cy\",\"url\":\"http://migu/2\"}]}", "2");
        until("the Migu song playing", () -> "Red".equals(text(screen.findViewById(R.id.play_control_bar), R.id.song_name)));
        assertEquals(Arrays.asList("Blue", "Red"), kitchen.songNames());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void closingThisScreenLeavesThePlayerScreenFollowingTheSpeaker() {
        JdPlayControlActivity player = Robolectric.buildActivity(JdPlayControlActivity.class).setup().get();
        // A second music screen goes through its whole lifecycle to destroy while the player
        // screen stays open.
        Robolectric.buildActivity(JdMusicResourceActivity.class).setup().pause().stop().destroy();
        kitchen.volume = 80;
        click(player, R.id.play_btn);
        // The player still shows the speaker's volume after its play click, so it keeps following
        // the speaker.
        until("the speaker's answer shown", () -> ((SeekBar) player.findViewById(R.id.volume_bar)).getProgress() == 80);
    }
}
