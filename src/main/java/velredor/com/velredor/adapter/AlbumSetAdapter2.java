/*
 * Shows a list of album sets, one row each, with the name, the formatted listen count and a cover
 * image, and passes row and play-button taps to a listener supplied by the caller. The adapter
 * reads the list it was given directly, so changes to that list appear only after the caller
 * notifies the adapter. Every row uses the same layout and holder type.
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
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ImageUrls;

import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class AlbumSetAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, read by position; a null list counts as empty in getItemCount.
     */
    private List<AlbumSetMeta> albumSets;


    /**
     * Receives both tap callbacks, so it must be non-null before any row is tapped.
     */
    private AlbumSetListener listener;

    public AlbumSetAdapter2(List<AlbumSetMeta> albumSets, AlbumSetListener listener) {
        this.albumSets = albumSets;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes the list directly; this adapter has no header row.
        AlbumSetMeta albumSet = albumSets.get(position);
        AlbumSetViewHolder viewHolder = (AlbumSetViewHolder) holder;
        // strip search-highlight tags from the name
        String name = albumSet._getName().replaceAll("<em>", "").replaceAll("</em>", "");
        viewHolder.nameView.setText(name);
        viewHolder.listenNumView.setText(AppUtils.formatCount(albumSet._getListenNum()));
        //加载图片
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.ic_news_default)
                .placeholder(R.mipmap.ic_news_default);
        // The same default image shows while the cover loads and when loading fails, and the cover
        // is decoded as a bitmap from the URL that ImageUrls.formatUrl returns.
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(viewHolder.itemView.getContext()).asBitmap();
        bitmapRequestBuilder.apply(options);
        bitmapRequestBuilder.load(ImageUrls.formatUrl(albumSet._getPic()));
        bitmapRequestBuilder.into(viewHolder.coverView);

        // Both listeners are set again on every bind, so a recycled holder always reports the
        // album set now at its position.
        viewHolder.itemView.setOnClickListener(v-> listener.onAlbumSetClick(albumSet));

        viewHolder.playButton.setOnClickListener(v->listener.onPlayAlbumSet(albumSet));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kid_categroy_album, parent, false);
        return new AlbumSetViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return albumSets==null?0:albumSets.size();
    }

    private static class AlbumSetViewHolder extends RecyclerView.ViewHolder{

        TextView listenNumView;
        TextView nameView;
        ImageView coverView;
        ImageView playButton;

        AlbumSetViewHolder(View itemView) {
            super(itemView);
            listenNumView = itemView.findViewById(R.id.listen_number_tv);
            // The listen-count icon is attached once per holder rather than on each bind, because
            // it is the same for every row.
            AppUtils.setCompoundDrawable(listenNumView, R.drawable.vd_listen_number, 5, 1);
            nameView = itemView.findViewById(R.id.name_tv);
            TextView updateTimeView = itemView.findViewById(R.id.update_time_tv);
            coverView = itemView.findViewById(R.id.head_iv);
            playButton = itemView.findViewById(R.id.play_album_iv);
        }
    }

    public interface AlbumSetListener{
        void onAlbumSetClick(AlbumSetMeta albumSet);
        void onPlayAlbumSet(AlbumSetMeta albumSet);
    }
}
