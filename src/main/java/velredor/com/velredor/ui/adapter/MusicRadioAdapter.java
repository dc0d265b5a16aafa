/*
 * Shows CloudRadioSet entries as cards built from the shared album card layout, with the name and
 * a cover image loaded through Glide. The play button and listen count are hidden on every card.
 * Each tap posts the tapped radio to the default EventBus as a sticky event. No listener is
 * involved.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.baselib.util.ImageUrls;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.albumSet.CloudRadioSet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 音乐界面 - 电台列表
 */

public class MusicRadioAdapter extends RecyclerView.Adapter {
    /**
     * May be null, which shows zero cards.
     */
    private List<CloudRadioSet> radios;

    public MusicRadioAdapter(List<CloudRadioSet> radios) {
        this.radios = radios;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RadioViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_album, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRadio(holder, position);
    }

    private void bindRadio(RecyclerView.ViewHolder holder, int position) {
        RadioViewHolder vh = (RadioViewHolder) holder;
        CloudRadioSet item = radios.get(position);
        // Both views are hidden on every bind, since the holder comes from the album layout that
        // contains them.
        vh.playButton.setVisibility(View.GONE);
        vh.listenNumberView.setVisibility(View.GONE);
        vh.albumNameView.setText(item.radioName);
        // The same default drawable covers both the loading and the failed state.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.ic_default_kid_album)
                .placeholder(R.mipmap.ic_default_kid_album);
        Glide.with(vh.itemView.getContext()).asBitmap()
                .apply(options)
                .load(ImageUrls.formatUrl(item.radioImg))
                .into(vh.albumImageView);
        vh.itemView.setOnClickListener((v) -> postRadioClick(item, v));
    }

    private static void postRadioClick(CloudRadioSet item, View v) {
        // A sticky post keeps the last tapped radio in the EventBus, so a subscriber that
        // registers after the tap still receives it.
        EventBus.getDefault().postSticky(item);
    }

    @Override
    public int getItemCount() {
        return radios == null ? 0 : radios.size();
    }

    private static class RadioViewHolder extends RecyclerView.ViewHolder {
        TextView listenNumberView;
        TextView albumNameView;
        ImageView albumImageView;
        ImageView playButton;

        RadioViewHolder(View v) {
            super(v);
            listenNumberView = v.findViewById(R.id.listen_number_tv);
            // The listen icon is set once at creation, even though binding always hides this view.
            AppUtils.setCompoundDrawable(listenNumberView, R.mipmap.ic_listen, 4, 1);
            albumNameView = v.findViewById(R.id.album_name_tv);
            albumImageView = v.findViewById(R.id.album_iv);
            playButton = v.findViewById(R.id.album_play_iv);
        }
    }

}
