/*
 * Shows a flat list of Music songs, one row per song, with the title styled from vip and privilege
 * and a subtitle of singer names and album. A row tap plays through the listener, gated on
 * privilege, while the "more" button always reaches the listener. joinSingerNames builds the
 * singer text and is public and static. setSongs replaces the list and removeSongs removes
 * matching entries, both redrawing everything.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.Singer;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.support.kg.KGRequestSigner;

import java.util.List;

/**
 * 音乐界面 - 歌曲列表
 */

public class MusicListAdapter extends RecyclerView.Adapter {
    /**
     * May be null if the constructor got null, which shows zero rows. removeSongs needs a
     * non-null, mutable list.
     */
    private List<Music> songs;
    private OnSongActionListener listener;

    public MusicListAdapter(List<Music> songs, OnSongActionListener listener) {
        this.songs = songs;
        this.listener = listener;
    }

    /**
     * A null argument is ignored and the current list kept.
     */
    public void setSongs(List<Music> songs) {
        if (songs == null) return;
        this.songs = songs;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, typed with a wildcard.
     */
    public List<? extends Music> getSongs() {
        return songs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ba_album_music, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Music song = songs.get(position);
        SongViewHolder vh = (SongViewHolder) holder;
        KGRequestSigner.applyTrailingIcon(vh.titleView, song.vip, 0);
        KGRequestSigner.setTextColorByLevel(vh.titleView, song.privilege, R.color.nickname);
        vh.titleView.setText(song.songName);

        String s = joinSingerNames(song);
        // With joined names "A,B" and album "X" the subtitle is "A,B - X". With no names it is
        // just the album name.
        String describe = TextUtils.isEmpty(s) ? song.albumName : s + " - " + song.albumName;
        vh.describeView.setText(describe);

        vh.itemView.setOnClickListener((v) -> onSongClick(song, v));
        vh.moreView.setOnClickListener((v) -> onMoreClick(song, v));
    }

    private void onSongClick(Music s, View v) {
        // Privilege 3 blocks playback with a toast. Privilege 2 warns but still plays. Other
        // values play silently.
        if (s.privilege == 3) {
            ToastUtil.showToastRes(R.string.msg_play_type_no);
            return;
        }

        if (s.privilege == 2) {
            ToastUtil.showToastRes(R.string.msg_play_type_part);
        }

        listener.onSongPlay(songs, s);
    }

    /**
     * Unlike a row tap, this has no privilege check.
     */
    private void onMoreClick(Music s, View v) {
        listener.onSongSelected(s);
    }

    @Override
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }

    /**
     * Appends every singer name followed by a comma, then strips the last comma. For example, "A"
     * and "B" become "A,B," and then "A,B". An empty singer list gives "". song.singer must be
     * non-null.
     */
    public static String joinSingerNames(Music song) {
        StringBuilder singerNames = new StringBuilder();
        for (Singer singer : song.singer) {
            singerNames.append(singer.name).append(",");
        }
        // A buffer of length 1 can only be a lone comma from one empty name, so it returns "" as
        // well.
        if (singerNames.length() > 1) {
            singerNames.delete(singerNames.length() - 1, singerNames.length());
        } else {
            return "";
        }
        return singerNames.toString();
    }

    public void removeSongs(List<? extends Music> items) {
        if (items == null || items.isEmpty()) return;
        // Removes every entry equal, by equals, to one of the given songs, then redraws the whole
        // list.
        songs.removeAll(items);
        notifyDataSetChanged();
    }

    private static class SongViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView describeView;
        ImageView moreView;

        SongViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.tv_song_name);
            describeView = v.findViewById(R.id.tv_song_describe);
            moreView = v.findViewById(R.id.iv_more);
        }
    }

    public interface OnSongActionListener {
        void onSongSelected(Music item);

        void onSongPlay(List<Music> songs, Music item);
    }

}
