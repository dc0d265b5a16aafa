/*
 * Shows album cards, each with a name and a Glide-loaded cover that uses a default kid-album image
 * while loading and on error. The adapter keeps the list object it is given, grows it in place
 * when more albums are appended, and swaps in a new list on replace. A tap does not call a
 * listener; it posts the tapped album as a sticky EventBus event, so subscribers that register
 * later still receive the latest one.
 */
package velredor.com.velredor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ImageUrls;

import com.velredor.android.baapi.bean.albumSet.CloudDissSet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class KidAlbumAdapter extends RecyclerView.Adapter {

    private List<CloudDissSet> albums;

    public KidAlbumAdapter(List<CloudDissSet> albums) {
        this.albums = albums;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_kid_album, viewGroup, false);
        return new KidAlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindAlbum(viewHolder, position);

    }

    private void bindAlbum(RecyclerView.ViewHolder viewHolder, int position) {
        KidAlbumViewHolder holder = (KidAlbumViewHolder) viewHolder;
        final CloudDissSet album = albums.get(position);
        // The play icon and the listen count are hidden on every card.
        holder.albumPlayIv.setVisibility(View.GONE);
        holder.listenNumberTv.setVisibility(View.GONE);
        holder.albumNameTv.setText(album.dissName);
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.ic_default_kid_album)
                .placeholder(R.mipmap.ic_default_kid_album);
        Glide.with(holder.itemView.getContext())
                .asBitmap()
                .apply(options)
                .load(ImageUrls.formatUrl(album.imgUrl))
                .into(holder.albumIv);
        // Sticky posting keeps this album as the latest event of its type, so subscribers that
        // register afterward still get it.
        holder.itemView.setOnClickListener(v -> EventBus.getDefault().postSticky(album));
    }

    /**
     * Adds to the same list object that was passed to the constructor or to replaceAlbums, so the
     * caller's list grows as well. Null or empty input is ignored.
     */
    public void appendAlbums(List<CloudDissSet> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        albums.addAll(list);
        // New rows start where the old list ended: 10 albums plus 5 new ones insert at position 10
        // with a count of 5.
        notifyItemRangeInserted(albums.size() - list.size(), list.size());
    }

    /**
     * Null or empty input is ignored, so this cannot clear the list. Any other list replaces the
     * reference and every row is rebound.
     */
    public void replaceAlbums(List<CloudDissSet> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        albums = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    private static class KidAlbumViewHolder extends RecyclerView.ViewHolder {

        TextView listenNumberTv, albumNameTv;
        ImageView albumIv, albumPlayIv;

        KidAlbumViewHolder(View itemView) {
            super(itemView);
            listenNumberTv = itemView.findViewById(R.id.listen_number_tv);
            AppUtils.setCompoundDrawable(listenNumberTv, R.mipmap.ic_listen, 4, 1);
            albumNameTv = itemView.findViewById(R.id.album_name_tv);
            albumIv = itemView.findViewById(R.id.album_iv);
            albumPlayIv = itemView.findViewById(R.id.album_play_iv);
        }
    }
}
