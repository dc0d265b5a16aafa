/*
 * Shows tracks with a check mark for multi-select and keeps the chosen ones in its own selected
 * list. A row tap only posts a MusicSelectListItemClick event on EventBus. The check mark changes
 * when toggleSelect is called for that track, which refreshes just that one row. removeSelected,
 * clearSelection and selectAll change the selection in bulk and redraw the whole list.
 */
package velredor.com.velredor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.MusicSelectListItemClick;

import com.velredor.android.baapi.bean.media.Music;
import com.velredor.support.kg.KGRequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MusicSelectAdapter extends RecyclerView.Adapter {
    private List<Music> musicList;
    /**
     * The selection uses Music equality through contains and remove, so a row's check state is
     * recomputed correctly on every rebind.
     */
    private List<Music> selected = new ArrayList<>();

    public MusicSelectAdapter(List<Music> musics) {
        this.musicList = musics;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Music item = musicList.get(position);
        MusicSelectViewHolder viewHolder = (MusicSelectViewHolder) holder;
        KGRequestSigner.applyTrailingIcon(viewHolder.titleText, item.vip, item.privilege);
        viewHolder.titleText.setText(item.songName);

        String singerName = item.getSingersName();
        // With no singer name, the album name is shown alone; otherwise the line reads "singer -
        // album".
        String singerAlbum = TextUtils.isEmpty(singerName) ? item.albumName : (singerName + " - " + item.albumName);
        viewHolder.descText.setText(singerAlbum);

        viewHolder.checkIcon.setSelected(selected.contains(item));

        viewHolder.itemView.setOnClickListener(v -> EventBus.getDefault().post(new MusicSelectListItemClick(item)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicSelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list_select, parent, false));
    }

    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    private static class MusicSelectViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView descText;
        ImageView checkIcon;

        MusicSelectViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_song_name);
            descText = itemView.findViewById(R.id.tv_song_describe);
            checkIcon = itemView.findViewById(R.id.iv_select);
        }
    }

    public List<Music> getSelected() {
        return selected;
    }

    /**
     * A second call for the same track undoes the first. If the track is not among the displayed
     * rows, the selection still changes but no row is refreshed.
     */
    public void toggleSelect(Music music) {
        if (selected.contains(music)) {
            selected.remove(music);
        } else {
            selected.add(music);
        }

        int index = musicList.indexOf(music);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void removeSelected() {
        // Removes the tracks from the list passed to the constructor, since it is held by
        // reference. The selection is then emptied so that no removed track stays selected.
        musicList.removeAll(selected);
        selected.clear();
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    public void selectAll() {
        selected.clear();
        // Copies the current rows, so tracks added to musicList afterwards are not selected.
        selected.addAll(musicList);
        notifyDataSetChanged();
    }
}
