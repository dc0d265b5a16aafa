/*
 * Shows a list of Music songs for album editing, with a separate list of selected songs that
 * drives each row's selection icon. A row tap does not change the selection itself. It posts a
 * MusicSelectListItemClick carrying the song to the default EventBus. The selection changes only
 * through toggleSong, selectAll, clearSelection and removeSelected, each of which notifies the
 * list so the icons are redrawn.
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
import velredor.com.velredor.event.MusicSelectListItemClick;

import com.velredor.android.baapi.bean.media.Music;
import com.velredor.support.kg.KGRequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 音乐界面 - 专辑编辑 - 歌曲
 */
public class MusicListSelectAdapter extends RecyclerView.Adapter {
    private List<Music> songs;
    /**
     * Starts empty. Membership is tested with contains and remove, so it follows Music.equals.
     * getSelectedSongs returns this live list.
     */
    private List<Music> selectedSongs = new ArrayList<>();

    public MusicListSelectAdapter(List<Music> songs) {
        this.songs = songs;
    }

    public List<Music> getSelectedSongs() {
        return selectedSongs;
    }

    public void selectAll() {
        // Clearing first keeps songs from being added twice when some were already selected.
        selectedSongs.clear();
        selectedSongs.addAll(songs);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedSongs.clear();
        notifyDataSetChanged();
    }

    /**
     * Flips one song's membership, then redraws only its row. A song not in the list still changes
     * selection, but no row is redrawn.
     */
    public void toggleSong(Music song) {
        if (selectedSongs.contains(song)) {
            selectedSongs.remove(song);
        } else {
            selectedSongs.add(song);
        }
        int i = songs.indexOf(song);
        if (i >= 0) {
            notifyItemChanged(i);
        }
    }

    public void removeSelected() {
        // Songs are removed before the selection is cleared. Clearing first would leave nothing to
        // remove.
        songs.removeAll(selectedSongs);
        selectedSongs.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list_select, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Music song = songs.get(position);
        SelectViewHolder vh = (SelectViewHolder) holder;
        KGRequestSigner.applyTrailingIcon(vh.titleView, song.vip, 0);
        vh.titleView.setText(song.songName);

        String s = song.getSingersName();
        String describe = TextUtils.isEmpty(s) ? song.albumName : s + " - " + song.albumName;
        vh.describeView.setText(describe);
        // The icon's selected state reflects membership in the selection, recomputed on every
        // bind.
        vh.selectIcon.setSelected(selectedSongs.contains(song));
        vh.itemView.setOnClickListener((v) -> postSongClick(song, v));
    }

    private static void postSongClick(Music s, View v) {
        // A plain post, so only subscribers registered at tap time receive the song.
        EventBus.getDefault().post(new MusicSelectListItemClick(s));
    }

    @Override
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }

    private static class SelectViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView describeView;
        ImageView selectIcon;

        SelectViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.tv_song_name);
            describeView = v.findViewById(R.id.tv_song_describe);
            selectIcon = v.findViewById(R.id.iv_select);
        }
    }

}
