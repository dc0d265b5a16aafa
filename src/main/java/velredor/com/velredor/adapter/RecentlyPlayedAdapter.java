/*
 * Shows recently played media in swipeable rows and keeps the playing item highlighted. While
 * attached to a RecyclerView the adapter is registered as a playback delegate with
 * PlayInfoPresenter.Helper, and each channel-state change rebinds every row; the other playback
 * callbacks do nothing. Row taps and delete taps go to an OnItemActionListener, and the adapter
 * never removes rows itself.
 */
package velredor.com.velredor.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.control.PlaybackControl;
import velredor.com.velredor.presenter.PlayInfoPresenter;
import velredor.com.velredor.ui.view.SwipeMenuLayout;
import velredor.com.baselib.util.ImageUrls;

import com.velredor.android.baapi.bean.media.Media;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class RecentlyPlayedAdapter extends RecyclerView.Adapter implements PlaybackControl {

    private List<Media> mediaList;
    private OnItemActionListener listener;
    private static final RequestOptions DEFAULT_OPTIONS = new RequestOptions().placeholder(R.mipmap.ic_radio_default).error(R.mipmap.ic_radio_default);

    public RecentlyPlayedAdapter(List<Media> mediaList, OnItemActionListener listener) {
        this.mediaList = mediaList;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registering on attach and removing on detach limits callbacks to the time the adapter is
        // shown in a RecyclerView.
        PlayInfoPresenter.Helper.addDelegate(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        PlayInfoPresenter.Helper.removeDelegate(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rcently, viewGroup, false);
        return new RecentlyPlayedAdapter.RecentlyPlayedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Media media = mediaList.get(position);
        RecentlyPlayedViewHolder holder = (RecentlyPlayedViewHolder) viewHolder;
        // Comparing the ids of the current media and the bound media picks the accent or normal
        // color. Any exception, for example when the current channel has no media, skips
        // recoloring, and the row keeps its previous color.
        try {
            boolean current = PlayInfoPresenter.Helper.currentChannelStat().media._getId().equals(media._getId());
            holder.nameTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), current ? R.color.colorAccent: R.color.nickname));
        } catch (Exception ignored){
        }
        // Net radio entries use the album name as the title and hide the separate album line;
        // other sources show the play name plus the album line.
        holder.nameTv.setText("netRadio".equals(media.mediaSrc) ? media._getAlbumName() : media.findPlayName());
        holder.albumNameTv.setVisibility("netRadio".equals(media.mediaSrc) ? View.GONE : View.VISIBLE);
        holder.albumNameTv.setText(media._getAlbumName());
        Glide.with(holder.itemView.getContext())
                .asBitmap()
                .load(ImageUrls.formatUrl(media.findHeadIamgeUrl()))
                .apply(DEFAULT_OPTIONS)
                .into(holder.headIv);
        holder.contentLayout.setOnClickListener(v -> this.listener.onItemClick(media));
        holder.swipeLayout.setSwipeEnable(true);
        holder.deleteTv.setOnClickListener(v -> {
            // Closes the swipe menu first, then reports the delete. Removing the item and
            // notifying the adapter are up to the listener.
            holder.swipeLayout.closeMenu();
            this.listener.onDelete(media);
        });
        // A missing last-play time shows as empty text.
        String time = media.lastPlayTime == null ? "" : media.lastPlayTime;
        holder.playTimeTv.setText(time);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onChannelStatChanged() {
        // A full rebind updates the color of both the previously playing item and the new one.
        notifyDataSetChanged();
    }

    @Override
    public void onDelayCloseChanged() {

    }

    @Override
    public void onPlayTimeChanged() {

    }

    @Override
    public void onVolumeChanged() {

    }

    @Override
    public void onLrcLoaded(String lrc) {

    }

    @Override
    public void onFavoriteChanged(boolean favorite) {

    }

    @Override
    public int getItemCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    public interface OnItemActionListener {
        void onItemClick(Media media);

        void onDelete(Media media);
    }

    private static class RecentlyPlayedViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv, albumNameTv, playTimeTv, deleteTv;
        ImageView headIv;
        SwipeMenuLayout swipeLayout;
        View contentLayout;

        RecentlyPlayedViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            playTimeTv = itemView.findViewById(R.id.play_time_tv);
            headIv = itemView.findViewById(R.id.head_iv);
            swipeLayout = itemView.findViewById(R.id.swipe_menu_layout);
            deleteTv = itemView.findViewById(R.id.delete_tv);
            contentLayout = itemView.findViewById(R.id.content_layout);
            albumNameTv = itemView.findViewById(R.id.album_name_tv);
        }
    }
}
