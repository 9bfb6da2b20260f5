/*
 * Lists the MP3 tracks returned by LightManager when the adapter is built, one row per track
 * showing title and artist. Each bound row stores its position as the view tag, and a tap passes
 * that position to the listener given to setOnItemClickListener.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.OnItemClickListener;
import com.dd.ddsmart.biz.manager.LightManager;
import com.dd.ddsmart.model.Mp3Info;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {

    private Context context;

    private List<Mp3Info> musics;

    private OnItemClickListener onItemClickListener;

    public MusicAdapter(Context context) {
        this.context = context;
        // The track list is fetched once, here in the constructor; getItemCount and binding both
        // read this same list.
        musics = LightManager.getLightManager().getMp3Infos(context);
    }

    /**
     * Must be called before any row is tapped, since the click lambda calls the listener without a
     * null check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.music_list_item, parent, false);
        MusicViewHolder musicViewHolder = new MusicViewHolder(view);
        return musicViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
        Mp3Info musicInfo = musics.get(position);
        holder.music_name.setText(musicInfo.getTitle());
        holder.music_author.setText(musicInfo.getArtist());
        // Read back by the click listener in MusicViewHolder, so the listener receives the
        // position from the row's latest bind.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {

        private TextView music_name;
        private TextView music_author;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            music_name = itemView.findViewById(R.id.music_name);
            music_author = itemView.findViewById(R.id.music_author);
            itemView.setOnClickListener(v -> onItemClickListener.onItemClick((Integer) itemView.getTag()));
        }
    }
}
