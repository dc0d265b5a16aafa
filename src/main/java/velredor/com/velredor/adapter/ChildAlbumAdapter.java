/*
 * Lists child album sets with the name, listen count and cover. A row tap builds an
 * AlbumSetDetailFragment.AlbumSetInfo and posts it on the default EventBus, while a play-button
 * tap goes to the listener, so the two actions reach different receivers. Every row inflates the
 * same item layout.
 */
package velredor.com.velredor.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.fragment.AlbumSetDetailFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ImageUrls;

import com.velredor.android.baapi.bean.albumSet.ChildrenAlbumSet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ChildAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by position; a null list yields zero rows.
     */
    private List<ChildrenAlbumSet> albums;
    /**
     * Used only by the play button; row taps do not pass through it.
     */
    private ChildAlbumListener listener;

    public ChildAlbumAdapter(List<ChildrenAlbumSet> albums, ChildAlbumListener listener) {
        this.albums = albums;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChildrenAlbumSet albumSet = albums.get(position);
        ChildAlbumViewHolder viewHolder = (ChildAlbumViewHolder) holder;
        // The name is shown exactly as given, with no tag stripping.
        viewHolder.nameView.setText(albumSet.albumName);
        viewHolder.listenNumView.setText(AppUtils.formatCount(albumSet.listenNum));
        //加载图片
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.ic_default_kid_album)
                .placeholder(R.mipmap.ic_default_kid_album);
        // The cover loads as a bitmap through ImageUrls.formatUrl. The default kid-album image is
        // used in both placeholder options.
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(viewHolder.itemView.getContext()).asBitmap();
        bitmapRequestBuilder.apply(options);
        bitmapRequestBuilder.load(ImageUrls.formatUrl(albumSet.picURL));
        bitmapRequestBuilder.into(viewHolder.coverView);

        viewHolder.itemView.setOnClickListener(v-> {
            // albumId is held as a string and parsed on each tap, so a non-numeric value makes
            // Long.parseLong throw NumberFormatException inside the click handler. The literal
            // "children" is the third argument, and picURL is passed as-is, not through
            // ImageUrls.formatUrl.
            AlbumSetDetailFragment.AlbumSetInfo albumSetInfo = new AlbumSetDetailFragment.AlbumSetInfo(Long.parseLong(albumSet.albumId), albumSet.albumName, "children", albumSet.picURL);
            // The tap takes effect only through a subscriber registered for AlbumSetInfo on the
            // default bus.
            EventBus.getDefault().post(albumSetInfo);
        });

        // The play listener is set again on each bind, so a recycled holder acts on the album now
        // at its position.
        viewHolder.playButton.setOnClickListener(v->listener.onPlayAlbum(albumSet));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kid_categroy_album, parent, false);
        return new ChildAlbumViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return albums==null?0:albums.size();
    }

    private static class ChildAlbumViewHolder extends RecyclerView.ViewHolder {

        TextView listenNumView;
        TextView nameView;
        ImageView coverView;
        ImageView playButton;

        ChildAlbumViewHolder(View itemView) {
            super(itemView);
            listenNumView = itemView.findViewById(R.id.listen_number_tv);
            // The listen icon is attached once, when the holder is built, not on each bind.
            AppUtils.setCompoundDrawable(listenNumView, R.drawable.vd_listen_number, 5, 1);
            nameView = itemView.findViewById(R.id.name_tv);
            TextView updateTimeView = itemView.findViewById(R.id.update_time_tv);
            coverView = itemView.findViewById(R.id.head_iv);
            playButton = itemView.findViewById(R.id.play_album_iv);

        }
    }

    public interface ChildAlbumListener{
        void onPlayAlbum(ChildrenAlbumSet albumSet);
    }
}
