/*
 * Shows album categories with a name, a formatted listen count and a cover image. Each row has two
 * actions. Tapping the row posts an AlbumSetDetailFragment.AlbumSetInfo on EventBus to open the
 * album set. Tapping the play icon passes the item's Media to the caller's listener. Rows come
 * from CategoryItem objects built by the caller, and the list reference is kept as given.
 */
package velredor.com.velredor.ui.adapter;

import org.greenrobot.eventbus.EventBus;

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

import com.velredor.android.baapi.bean.media.Media;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CategroyAdapter extends RecyclerView.Adapter {
    private List<CategoryItem> categories;
    private OnCategoryClickListener listener;

    public CategroyAdapter(List<CategoryItem> categories, OnCategoryClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_categroy_album, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryItem item = categories.get(position);
        CategoryViewHolder cHolder = (CategoryViewHolder) holder;
        cHolder.nameView.setText(item.name);
        // The count is formatted by AppUtils.formatCount instead of being shown raw.
        cHolder.listenNumberView.setText(AppUtils.formatCount(item.listenCount));
        // A default news image is shown while the cover loads and stays if the load fails or the
        // URL is unusable.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.ic_news_default)
                .placeholder(R.mipmap.ic_news_default);
        Glide.with(holder.itemView.getContext()).asBitmap()
                .apply(options)
                .load(ImageUrls.formatUrl(item.coverUrl))
                .into(cHolder.headView);
        // The row and the play icon each get their own click listener. A tap on the icon is
        // handled by the icon and does not also open the album.
        holder.itemView.setOnClickListener(v -> openAlbum(item, v));
        cHolder.playAlbumView.setOnClickListener(v -> onPlayClick(item, v));
    }

    /**
     * Static because it reads only the item. The post is not sticky, so only subscribers
     * registered at the moment of the tap receive it. item.media must be non-null here because its
     * mediaSrc is read.
     */
    private static void openAlbum(CategoryItem item, View v) {
        // Posts the album's update time, name, media source and cover to whatever subscribes to
        // AlbumSetDetailFragment.AlbumSetInfo.
        EventBus.getDefault().post(new AlbumSetDetailFragment.AlbumSetInfo(item.updateTime, item.name, item.media.mediaSrc, item.coverUrl));
    }

    /**
     * Uses the listener held by the adapter, which is why this method, unlike openAlbum, is not
     * static.
     */
    private void onPlayClick(CategoryItem item, View v) {
        listener.onCategoryClick(item.media);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return categories == null ? 0 : categories.size();
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView listenNumberView;
        TextView nameView;
        TextView updateTimeView;
        ImageView headView;
        ImageView playAlbumView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            listenNumberView = itemView.findViewById(R.id.listen_number_tv);
            // The listen-count icon is the same for every row, so it is attached once per holder.
            AppUtils.setCompoundDrawable(listenNumberView, R.drawable.vd_listen_number, 5, 1);
            nameView = itemView.findViewById(R.id.name_tv);
            updateTimeView = itemView.findViewById(R.id.update_time_tv);
            headView = itemView.findViewById(R.id.head_iv);
            playAlbumView = itemView.findViewById(R.id.play_album_iv);
        }
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(Media media);
    }

    /**
     * media is used by both actions: its mediaSrc is posted when the row opens, and the whole
     * Media goes to the listener on play. updateTime is passed on unchanged in the posted info.
     */
    public static class CategoryItem {
        public Media media;
        public String name;
        public String coverUrl;
        public long listenCount;
        public long updateTime;

        public CategoryItem(Media media, String name, String coverUrl, long listenCount, long updateTime) {
            this.media = media;
            this.name = name;
            this.coverUrl = coverUrl;
            this.listenCount = listenCount;
            this.updateTime = updateTime;
        }
    }
}
