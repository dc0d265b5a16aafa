/*
 * Shows a list of media programs, colours the one whose id equals playId with the accent colour,
 * and passes a tapped program to a consumer. onCreateViewHolder inflates a row and caches its
 * three text views in the holder. onBindViewHolder fills those views from the Media at that
 * position and picks the subtitle by the item's concrete subtype. The list and the selected id are
 * fixed at construction and nothing here changes them, so the highlight only ever follows the id
 * given at construction.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import androidx.core.util.Consumer;

import com.velredor.android.baapi.bean.media.LocalFm;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.android.baapi.bean.media.Section;
import com.velredor.support.kg.KGRequestSigner;

import java.util.List;

public class ChildPragramAdapter extends RecyclerView.Adapter {

    private List<Media> programs;

    /**
     * Compared against each item's _getId() on every bind; equals is called on the item's id, so
     * item ids must be non-null.
     */
    private String playId;
    private Consumer<Media> clickListener;

    public ChildPragramAdapter(List<Media> programs, String playId, Consumer<Media> clickListener) {
        this.programs = programs;
        this.playId = playId;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_radio_program, parent, false);
        return new ChildPragramHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChildPragramHolder cph = (ChildPragramHolder) holder;
        Media item = programs.get(position);
        // The operation view is hidden on every bind, although it still receives the selection
        // colour below.
        cph.operationView.setVisibility(View.GONE);
        // A program with id "42" is accent-coloured when playId is "42". Every other row gets the
        // nickname colour for its name and the grey colour for its subtitle.
        boolean isSelected = item._getId().equals(playId);
        int colorResId = isSelected ? R.color.colorAccent : R.color.nickname;
        cph.operationView.setTextColor(cph.itemView.getResources().getColor(colorResId));
        cph.nameView.setText(item.findPlayName());
        cph.nameView.setTextColor(cph.itemView.getResources().getColor(colorResId));
        if (item instanceof Music) {
            Music music = (Music) item;
            // Only Music items get the trailing-icon call, and their vip value is passed to it.
            KGRequestSigner.applyTrailingIcon(cph.nameView, music.vip, 0);
        }
        // Starts empty so that any other Media subtype clears the subtitle instead of keeping a
        // recycled row's old text.
        String text = "";
        if (item instanceof Music) {
            text = ((Music) item).getSingersName();
        } else if (item instanceof Section) {
            text = item._getAlbumName();
        } else if (item instanceof LocalFm) {
            text = ((LocalFm) item).freq;
        }
        cph.playTimeView.setText(text);
        int timeColorId = isSelected ? R.color.colorAccent : R.color.text_groy;
        cph.playTimeView.setTextColor(cph.itemView.getResources().getColor(timeColorId));
        // Re-set on every bind so that a recycled holder reports the item it currently shows.
        cph.itemView.setOnClickListener(v -> onProgramClick(item, v));

    }

    private void onProgramClick(Media item, View v) {
        clickListener.accept(item);
    }

    @Override
    public int getItemCount() {
        return programs == null ? 0 : programs.size();
    }

    private static class ChildPragramHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView playTimeView;
        TextView operationView;

        ChildPragramHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.name_tv);
            this.playTimeView = itemView.findViewById(R.id.play_time_tv);
            this.operationView = itemView.findViewById(R.id.opration_tv);
        }
    }


}
