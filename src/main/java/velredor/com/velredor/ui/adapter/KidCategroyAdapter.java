/*
 * Lists the albums of one children's category. Each row shows the album name, a formatted listen
 * count and a cover. Tapping the row posts an AlbumSetInfo to EventBus, and the play icon hands
 * the album to OnCategoryAlbumListener. The row's views are looked up once in the holder and
 * filled on each bind.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.fragment.AlbumSetDetailFragment;
import velredor.com.baselib.util.ImageUrls;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.albumSet.ChildrenAlbumSet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KidCategroyAdapter extends RecyclerView.Adapter {

    private List<ChildrenAlbumSet> albums;

    private OnCategoryAlbumListener listener;

    public KidCategroyAdapter(List<ChildrenAlbumSet> albums, OnCategoryAlbumListener listener) {
        this.albums = albums;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KidCategroyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_categroy_album, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // getItemCount gives 0 for a null list, so this line is only reached when a list is
        // present.
        ChildrenAlbumSet album = albums.get(position);

        KidCategroyViewHolder viewHolder = (KidCategroyViewHolder) holder;
        viewHolder.nameView.setText(album.albumName);
        // AppUtils.formatCount turns the raw listen number into display text.
        viewHolder.listenNumView.setText(AppUtils.formatCount(album.listenNum));

        // The same default image shows while loading and when the load fails.
        RequestOptions options = new RequestOptions().error(R.mipmap.ic_default_kid_album).placeholder(R.mipmap.ic_default_kid_album);

        Glide.with(viewHolder.itemView.getContext()).asBitmap().apply(options).load(ImageUrls.formatUrl(album.picURL)).into(viewHolder.headView);

        // Set on every bind so a recycled row acts on the album it now shows.
        viewHolder.itemView.setOnClickListener((v) -> {
            onAlbumClick(album,v);
        });

        viewHolder.playAlbumView.setOnClickListener((v) -> {
            onPlayClick(album, v);
        });
    }

    private static void onAlbumClick(ChildrenAlbumSet album,View view) {
        // albumId must be numeric, or Long.parseLong throws NumberFormatException; "children" is
        // passed as the album set type.
        AlbumSetDetailFragment.AlbumSetInfo mediaInfo = new AlbumSetDetailFragment.AlbumSetInfo(Long.parseLong(album.albumId), album.albumName, "children", album.picURL);
        EventBus.getDefault().post(mediaInfo);
    }

    private void onPlayClick(ChildrenAlbumSet album,View view) {
        listener.onPlayAlbum(album);
    }


    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    private static class KidCategroyViewHolder extends RecyclerView.ViewHolder {

        TextView listenNumView;
        TextView nameView;
        TextView updateTimeView;
        ImageView headView;
        ImageView playAlbumView;

        KidCategroyViewHolder(View v) {
            super(v);

            listenNumView = v.findViewById(R.id.listen_number_tv);
            // The listen icon is attached once, when the holder is created.
            AppUtils.setCompoundDrawable(listenNumView, R.drawable.vd_listen_number, 5, 1);

            nameView = v.findViewById(R.id.name_tv);
            updateTimeView = v.findViewById(R.id.update_time_tv);
            headView = v.findViewById(R.id.head_iv);
            playAlbumView = v.findViewById(R.id.play_album_iv);
        }
    }

    public interface OnCategoryAlbumListener {
        void onPlayAlbum( ChildrenAlbumSet album);
    }
}
