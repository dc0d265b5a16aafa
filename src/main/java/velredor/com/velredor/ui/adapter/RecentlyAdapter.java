/*
 * Shows recently played media in swipeable rows. Each row has a tap area for playback and a
 * swipe-revealed delete button, and both report to OnMediaActionListener. Network-radio entries
 * (mediaSrc "netRadio") show only their album name, while other media show their play name with
 * the album name beneath. Every view in the holder is reset on each bind, so recycled rows carry
 * nothing over.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.view.SwipeMenuLayout;
import velredor.com.baselib.util.ImageUrls;

import com.velredor.android.baapi.bean.media.Media;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class RecentlyAdapter extends RecyclerView.Adapter {
    /**
     * Both the placeholder and the error image are the default radio image, so a failed or missing
     * cover still shows an image.
     */
    private static final RequestOptions placeholderOptions = new RequestOptions().placeholder(R.mipmap.ic_radio_default).error(R.mipmap.ic_radio_default);
    private List<Media> medias;
    private OnMediaActionListener listener;

    public RecentlyAdapter(List<Media> medias, OnMediaActionListener listener) {
        this.medias = medias;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecentlyHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rcently, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Media media = medias.get(position);

        RecentlyHolder recentlyHolder = (RecentlyHolder) holder;
        // For "netRadio" the album name becomes the title and the album line is hidden. For any
        // other mediaSrc, including null, the play name is the title and the album line is
        // visible. Because equals is called on the literal, a null mediaSrc takes the second
        // branch without throwing.
        recentlyHolder.nameTv.setText("netRadio".equals(media.mediaSrc) ? media._getAlbumName() : media.findPlayName());
        recentlyHolder.albumNameTv.setVisibility("netRadio".equals(media.mediaSrc) ? View.GONE : View.VISIBLE);
        recentlyHolder.albumNameTv.setText(media._getAlbumName());

        Glide.with(recentlyHolder.itemView.getContext()).asBitmap()
                .load(ImageUrls.formatUrl(media.findHeadIamgeUrl()))
                .apply(placeholderOptions)
                .into(recentlyHolder.headImage);

        // The click listener is set on contentLayout rather than the whole item, so the delete
        // button in the swipe menu keeps its own click.
        recentlyHolder.contentLayout.setOnClickListener(v -> onMediaClicked(media, v));
        recentlyHolder.swipeMenu.setSwipeEnable(true);
        recentlyHolder.deleteTv.setOnClickListener(v -> onDeleteClicked(recentlyHolder, media, v));
        String time = media.lastPlayTime;
        // A null lastPlayTime is shown as empty text.
        if (time == null) time = "";
        recentlyHolder.playTimeTv.setText(time);
    }

    private void onMediaClicked(Media media, View v) {
        listener.onMediaClick(media);
    }

    private void onDeleteClicked(RecentlyHolder recentlyHolder, Media media, View v) {
        // The swipe menu is closed first, and only then is the listener told about the deletion.
        recentlyHolder.swipeMenu.closeMenu();
        listener.onMediaDelete(media);
    }

    @Override
    public int getItemCount() {
        return medias == null ? 0 : medias.size();
    }

    private static class RecentlyHolder extends RecyclerView.ViewHolder {
        TextView nameTv, playTimeTv, deleteTv, albumNameTv;
        ImageView headImage;
        SwipeMenuLayout swipeMenu;
        View contentLayout;

        RecentlyHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            playTimeTv = itemView.findViewById(R.id.play_time_tv);
            headImage = itemView.findViewById(R.id.head_iv);
            swipeMenu = itemView.findViewById(R.id.swipe_menu_layout);
            deleteTv = itemView.findViewById(R.id.delete_tv);
            contentLayout = itemView.findViewById(R.id.content_layout);
            albumNameTv = itemView.findViewById(R.id.album_name_tv);
        }
    }

    public interface OnMediaActionListener {
        void onMediaClick(Media media);

        void onMediaDelete(Media media);
    }
}
