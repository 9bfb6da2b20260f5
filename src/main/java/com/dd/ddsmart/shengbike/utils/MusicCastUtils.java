/*
 * Converts JSON responses from two audio sources into the player's EglSong records. Migu song
 * lists go straight from a JSON "list" array to one EglSong per item through parseMigu2EglSong.
 * Audiobook data takes two steps: parseLrstEntityInfo builds an LrtsEntityInfo holding the book
 * details and its episode list, then parseLrtsInfos2EglSongs turns each episode into an EglSong
 * that also carries the book's author, cover and description. Parse failures are printed and yield
 * an empty list or null rather than a thrown exception.
 */
package com.dd.ddsmart.shengbike.utils;

import android.text.TextUtils;

import com.dd.ddsmart.shengbike.entity.LrtsBookInfor;
import com.dd.ddsmart.shengbike.entity.LrtsEntityInfo;
import com.dd.ddsmart.shengbike.entity.LrtsInfo;
import com.dd.ddsmart.shengbike.entity.MiguInfo;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.api.data.resource.SongSource;
import com.garrafen.support.jdplay.internal.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicCastUtils {

    public static List<EglSong> parseMiguJson2EglSongs(String json){
        List<EglSong> eglSongs = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws when "list" is missing, which lands in the catch and returns the
            // empty list.
            String list = jsonObject.getString("list");
            // An empty string or a literal empty array skips conversion, so the result stays
            // empty.
            if(!TextUtils.isEmpty(list) && !"[]".equals(list)){
                List<MiguInfo> miguInfos = JsonUtils.jsonToArrayList(list, MiguInfo.class);
                if(miguInfos != null && miguInfos.size() != 0){
                    for (MiguInfo info: miguInfos) {
                        // parseMigu2EglSong returns null on failure, so the list can hold null
                        // entries.
                        eglSongs.add(parseMigu2EglSong(info));
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return eglSongs;
    }

    public static EglSong parseMigu2EglSong(MiguInfo info){
        try {
            EglSong eglSong = new EglSong();
            eglSong.songId = info.getSongId();
            eglSong.Name = info.getSongName();
            eglSong.imgPath = info.getImg();
            eglSong.singer = info.getSinger();
            eglSong.Path = info.getUrl();
            eglSong.sourceType = SongSource.Migu.getId();
            return eglSong;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static LrtsEntityInfo parseLrstEntityInfo(String body){
        try {
            LrtsEntityInfo lrtsEntityInfo= new LrtsEntityInfo();
            JSONObject jsonObject = new JSONObject(body);
            String index = jsonObject.getString("index");
            // index must be a numeric string; a value like "abc" makes Integer.valueOf throw
            // NumberFormatException, and the outer catch then returns null.
            lrtsEntityInfo.setIndex(Integer.valueOf(index));
            // bookInfo itself is required, but its fields are read with optString, so a missing
            // field becomes an empty string instead of a failure.
            JSONObject obj = jsonObject.getJSONObject("bookInfo");
            LrtsBookInfor lrtsBookInfor = new LrtsBookInfor();
            lrtsBookInfor.setBookAnnouncer(obj.optString("bookAnnouncer"));
            lrtsBookInfor.setBookAuthor(obj.optString("bookAuthor"));
            lrtsBookInfor.setBookDesription(obj.optString("bookDesription"));
            lrtsBookInfor.setBookName(obj.optString("bookName"));
            lrtsBookInfor.setBookPhoto(obj.optString("bookPhoto"));
            lrtsBookInfor.setBookPlay(obj.optString("bookPlay"));
            lrtsBookInfor.setBookSections(obj.optString("bookSections"));
            lrtsBookInfor.setBookType(obj.optString("bookType"));
            lrtsEntityInfo.setLrtsBookInfor(lrtsBookInfor);
            List<LrtsInfo> lrtsInfos = new ArrayList<>();
            // list is required and a missing key returns null, while a null result from JsonUtils
            // just leaves the episode list empty.
            String list = jsonObject.getString("list");
            if(!TextUtils.isEmpty(list)){
                lrtsInfos.clear();
                List<LrtsInfo> tempList = JsonUtils.jsonToArrayList(list, LrtsInfo.class);
                if(tempList != null){
                    lrtsInfos.addAll(tempList);
                }
            }
            lrtsEntityInfo.setLrtsInfos(lrtsInfos);
            return lrtsEntityInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Needs info, its episode list and its book info to be non-null, since nothing here catches
     * exceptions; every episode shares the book's author, photo and description, while id, path,
     * name and album name come from the episode.
     */
    public static List<EglSong> parseLrtsInfos2EglSongs(LrtsEntityInfo info){
        List<EglSong> movies = new ArrayList<>();
        List<LrtsInfo> lrtsInfos= info.getLrtsInfos();
        for (LrtsInfo tempInfo: lrtsInfos) {
            EglSong eglSong = new EglSong();
            eglSong.songId = tempInfo.getId();
            eglSong.Path = tempInfo.getPath();
            eglSong.Name = tempInfo.getName();
            eglSong.singer = info.getLrtsBookInfor().getBookAuthor();
            eglSong.imgPath = info.getLrtsBookInfor().getBookPhoto();
            eglSong.albumName = tempInfo.getBookName();
            eglSong.sourceType = SongSource.LrtsMusic.getId();
            eglSong.des = info.getLrtsBookInfor().getBookDesription();
            movies.add(eglSong);
        }

        return movies;
    }
}
