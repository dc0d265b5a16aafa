/*
 * Shows a flat list of CloudMusic songs, one row per song, with the title styled from the song's
 * vip and privilege values and a subtitle built from its singers and album. A row tap asks the
 * listener to play and the "more" button asks it to select. Both are gated on the privilege value.
 * The list can be replaced with setSongs or extended with appendSongs.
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

import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.support.kg.KGRequestSigner;

import java.util.List;

/**
 * 音乐界面 - 专辑列表
 */

public class MusicAlbumAdapter extends RecyclerView.Adapter {
    /**
     * May be null if the constructor got null, in which case the list shows zero rows. appendSongs
     * needs a non-null, mutable list.
     */
    private List<CloudMusic> songs;
    private OnSongActionListener listener;

    public MusicAlbumAdapter(List<CloudMusic> songs, OnSongActionListener listener) {
        this.songs = songs;
        this.listener = listener;
    }

    /**
     * A null argument is ignored and the current list kept. Otherwise the whole list is redrawn.
     */
    public void setSongs(List<CloudMusic> songs) {
        if (songs == null) return;
        this.songs = songs;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list held by the adapter, not a copy.
     */
    public List<CloudMusic> getSongs() {
        return songs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ba_album_music, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CloudMusic song = songs.get(position);
        SongViewHolder vh = (SongViewHolder) holder;
        KGRequestSigner.applyTrailingIcon(vh.titleView, song.vip, 0);
        KGRequestSigner.setTextColorByLevel(vh.titleView, song.privilege, R.color.nickname);
        vh.titleView.setText(song.songName);

        String s = song.getSingersName();
        // With singers "A,B" and album "X" the subtitle is "A,B - X". With no singer names it is
        // just the album name.
        String describe = TextUtils.isEmpty(s) ? song.albumName : s + " - " + song.albumName;
        vh.describeView.setText(describe);

        vh.itemView.setOnClickListener((v) -> onSongClick(song, v));
        vh.moreView.setOnClickListener((v) -> onMoreClick(song, v));
    }

    private void onSongClick(CloudMusic song, View v) {
        // Privilege 3 blocks playback with a toast. Privilege 2 shows a warning toast but still
        // plays. Any other value plays silently.
        if (song.privilege == 3) {
            ToastUtil.showToastRes(R.string.msg_play_type_no);
            return;
        }

        if (song.privilege == 2) {
            ToastUtil.showToastRes(R.string.msg_play_type_part);
        }

        // Passes the full current list along with the tapped song.
        listener.onSongPlay(songs, song);
    }

    private void onMoreClick(CloudMusic song, View v) {
        // Privilege 3 also blocks the "more" action here.
        if (song.privilege == 3) {
            ToastUtil.showToastRes(R.string.msg_play_type_no);
            return;
        }

        listener.onSongSelected(song);
    }

    @Override
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }

    public void appendSongs(List<CloudMusic> songs) {
        if (songs == null || songs.isEmpty()) return;
        this.songs.addAll(songs);
        // The inserted range starts at the old size. For example, 10 existing songs plus 5
        // appended gives new size 15, so the range starts at 15 - 5 = 10 with count 5.
        notifyItemRangeInserted(this.songs.size() - songs.size(), songs.size());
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
        void onSongSelected(CloudMusic item);

        void onSongPlay(List<CloudMusic> songs, CloudMusic item);
    }

}
