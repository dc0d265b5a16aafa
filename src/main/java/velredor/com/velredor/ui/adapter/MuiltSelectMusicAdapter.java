/*
 * Shows a list of CloudMusic rows, each with a check mark, and tracks the picked songs in
 * selectedMusic. Tapping a row flips its mark and adds or removes the song.
 * OnSelectionChangeListener hears when the selection becomes full or stops being full. selectAll
 * and clearSelection replace the selection wholesale and redraw every row.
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

import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.support.kg.KGRequestSigner;

import java.util.ArrayList;
import java.util.List;

public class MuiltSelectMusicAdapter extends RecyclerView.Adapter {

    private List<CloudMusic> musics;

    private OnSelectionChangeListener listener;

    public MuiltSelectMusicAdapter(List<CloudMusic> musics, OnSelectionChangeListener listener) {
        this.musics = musics;
        this.listener = listener;
    }

    /**
     * Membership relies on CloudMusic's equals, through contains and remove.
     */
    private List<CloudMusic> selectedMusic =new ArrayList<>();

    /**
     * Returns the adapter's own list, not a copy, so a caller's changes alter the selection.
     */
    public List<CloudMusic> getSelectedMusic() {
        return selectedMusic;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_muilt_select_music, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CloudMusic music = musics.get(position);

        MusicViewHolder viewHolder = (MusicViewHolder) holder;

        // Applies the vip marker to the title view before its text is set.
        KGRequestSigner.applyTrailingIcon(viewHolder.titleView, music.vip, 0);
        viewHolder.titleView.setText(music.songName);

        String describe = music.getSingersName();
        // Joins singers and album with " - ", or shows only the album when there is no singer
        // name.
        describe = TextUtils.isEmpty(describe) ? music.albumName : describe + " - " + music.albumName;

        viewHolder.describeView.setText(describe);

        // The mark is rebuilt from selectedMusic on each bind, so recycled rows show the right
        // state.
        viewHolder.selectView.setSelected(selectedMusic.contains(music));

        viewHolder.itemView.setOnClickListener((view)-> onItemClick(viewHolder,music,view));
    }

    private void onItemClick(MusicViewHolder viewHolder, CloudMusic music, View v) {
        // Reads the current mark from the view, which onBindViewHolder keeps in line with
        // selectedMusic.
        final boolean isSelected = viewHolder.selectView.isSelected();
        if (isSelected) {
            // Checked before removing: if everything was selected, this deselect leaves it no
            // longer full, so onSelectionNotAll fires then.
            if (musics.size() == selectedMusic.size()) {
                listener.onSelectionNotAll();
            }
            selectedMusic.remove(music);
        }else {
            selectedMusic.add(music);
            // E.g. with 3 songs and 2 picked, tapping the third makes the sizes 3 == 3, so
            // onAllSelected fires.
            if (musics.size() == selectedMusic.size()) {
                listener.onAllSelected();
            }
        }
        viewHolder.selectView.setSelected(!isSelected);
    }


    @Override
    public int getItemCount() {
        return musics == null ? 0 : musics.size();
    }

    private static class MusicViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView describeView;
        ImageView selectView;

        MusicViewHolder(View v) {
            super(v);

            titleView = v.findViewById(R.id.tv_song_name);
            describeView = v.findViewById(R.id.tv_song_describe);
            selectView = v.findViewById(R.id.iv_select);
        }
    }

    public interface OnSelectionChangeListener {

        void onAllSelected();

        void onSelectionNotAll();
    }

    public void selectAll() {
        selectedMusic.clear();
        // Copies every song into the selection; the listener is not called here.
        selectedMusic.addAll(musics);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // The listener is not called here either.
        selectedMusic.clear();
        notifyDataSetChanged();
    }
}
