/*
 * Shows cloud top-list sets as album cards, each with its name and a cover loaded through Glide,
 * while the count and play views are hidden. Tapping a card posts that set as a sticky EventBus
 * event. Because the event is sticky, the most recent set stays available to subscribers that
 * register afterwards. The adapter keeps no state beyond the list it was given.
 */
package velredor.com.velredor.adapter;

import org.greenrobot.eventbus.EventBus;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ImageUrls;

import com.velredor.android.baapi.bean.cloudmusic.TopCate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class KidAlbumAdapter3 extends RecyclerView.Adapter {
    private List<TopCate.CloudToplistSet> albums;

    public KidAlbumAdapter3(List<TopCate.CloudToplistSet> albums) {
        this.albums = albums;
    }

    private void bindAlbum(RecyclerView.ViewHolder holder, int position) {
        KidAlbumViewHolder viewHolder = (KidAlbumViewHolder) holder;
        TopCate.CloudToplistSet item = albums.get(position);
        // Both views are hidden on every bind, because this list shows only a name and a cover.
        viewHolder.playIcon.setVisibility(View.GONE);
        viewHolder.countText.setVisibility(View.GONE);
        viewHolder.nameText.setText(item.name);

        // The default album image is shown while the cover loads and again if the load fails. This
        // way a recycled row does not go on showing the cover of an earlier item.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.ic_default_kid_album)
                .placeholder(R.mipmap.ic_default_kid_album);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(viewHolder.itemView.getContext()).asBitmap();
        requestBuilder.apply(options);
        // The picurl is passed through ImageUrls.formatUrl before loading, rather than used as
        // given.
        requestBuilder.load(ImageUrls.formatUrl(item.picurl));
        requestBuilder.into(viewHolder.coverImage);

        // The tapped set itself is the event object; no wrapper type is posted.
        viewHolder.itemView.setOnClickListener(v -> EventBus.getDefault().postSticky(item));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlbum(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KidAlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_album, parent, false));
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    private static class KidAlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView nameText;
        TextView countText;
        ImageView playIcon;

        KidAlbumViewHolder(View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.listen_number_tv);
            // The listen icon is attached once, when the holder is created, rather than on every
            // bind.
            AppUtils.setCompoundDrawable(countText, R.mipmap.ic_listen, 4, 1);
            nameText = itemView.findViewById(R.id.album_name_tv);
            coverImage = itemView.findViewById(R.id.album_iv);
            playIcon = itemView.findViewById(R.id.album_play_iv);
        }
    }
}
