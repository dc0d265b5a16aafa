/*
 * Lists songs, each with a check mark, and keeps the chosen ones in selectedMusics; binding reads
 * that list to restore the mark on recycled rows. Tapping a row toggles it and tells the listener
 * when the selection becomes complete or stops being complete. selectAll and clearSelection reset
 * the whole selection and rebind every row.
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

import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.support.kg.KGRequestSigner;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CloudMusic> musics;
    private SelectionListener listener;
    /**
     * Selected songs in tap order; List.contains and remove decide membership through CloudMusic
     * equality.
     */
    private List<CloudMusic> selectedMusics = new ArrayList<>();

    public MultiSelectMusicAdapter(List<CloudMusic> musics, SelectionListener listener) {
        this.musics = musics;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CloudMusic music = musics.get(position);
        MusicViewHolder viewHolder = (MusicViewHolder) holder;
        // The trailing icon is chosen from the song's vip and privilege values and is applied
        // before the text is set.
        KGRequestSigner.applyTrailingIcon(viewHolder.songNameView,music.vip, music.privilege);
        viewHolder.songNameView.setText(music.songName);
        String singers = music.getSingersName();
        // Example: singers "A" and album "B" give "A - B", and with no singers only "B" is shown.
        String desc = TextUtils.isEmpty(singers) ? music.albumName : singers + " - " + music.albumName;
        viewHolder.describeView.setText(desc);
        viewHolder.checkView.setSelected(selectedMusics.contains(music));

        viewHolder.itemView.setOnClickListener(v->{
            // The check view's selected state, not the list, decides which way the tap toggles.
            boolean isSelected = viewHolder.checkView.isSelected();
            if(isSelected){
                // This check runs before removal: with 3 songs all selected, unchecking one
                // reports onSelectionNotAll and leaves 2 selected.
                if(musics.size()==selectedMusics.size()){
                    listener.onSelectionNotAll();
                }
                selectedMusics.remove(music);
            }else {
                selectedMusics.add(music);
                // This check runs after adding: with 3 songs and 2 selected, checking the third
                // makes 3 and reports onAllSelected.
                if(musics.size()==selectedMusics.size()){
                    listener.onAllSelected();
                }
            }
            viewHolder.checkView.setSelected(!isSelected);
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_muilt_select_music, parent, false);
        return new MusicViewHolder(view);
    }

    public void selectAll(){
        selectedMusics.clear();
        selectedMusics.addAll(musics);
        notifyDataSetChanged();
    }

    public void clearSelection(){
        selectedMusics.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so later taps and resets change what the caller holds.
     */
    public List<CloudMusic> getSelectedMusics() {
        return selectedMusics;
    }

    @Override
    public int getItemCount() {
        return musics==null?0:musics.size();
    }

    private  static class MusicViewHolder extends  RecyclerView.ViewHolder{
        TextView songNameView;
        TextView describeView;
        ImageView checkView;
        MusicViewHolder(View itemView) {
            super(itemView);
            songNameView  = itemView.findViewById(R.id.tv_song_name);
            describeView = itemView.findViewById(R.id.tv_song_describe);
            checkView = itemView.findViewById(R.id.iv_select);
        }
    }

    public interface SelectionListener{
        void onAllSelected();
        void onSelectionNotAll();
    }


}
