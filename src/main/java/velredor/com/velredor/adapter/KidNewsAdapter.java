/*
 * Builds a grid of news content where position 0 is always a header with two shortcut buttons and
 * every later position maps to items[position - 1], shown either as a full-width category title or
 * as a one-span album tile. getItemViewType decides the row kind, onCreateViewHolder inflates the
 * matching layout, the span lookup installed in onAttachedToRecyclerView widens headers and
 * titles, and onBindViewHolder fills the views. Header, category-more and play taps call the
 * OnNewsActionListener, while a tap on an album tile posts an AlbumSetInfo on the default
 * EventBus.
 */
package velredor.com.velredor.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.fragment.AlbumSetDetailFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ImageUrls;

import com.velredor.android.baapi.bean.albumSet.NewsCategorySet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KidNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Data rows only; the header is not in this list, so every adapter position runs one ahead of
     * its list index. A null list is tolerated by getItemCount, which then reports just the
     * header.
     */
    private List<NewsItem> items;
    private OnNewsActionListener listener;


    public KidNewsAdapter(List<NewsItem> newsItems, OnNewsActionListener listener) {
        this.items = newsItems;
        this.listener = listener;
    }

    /**
     * Receives the taps that this adapter does not route through EventBus.
     */
    public interface OnNewsActionListener {
        void onCategoryMoreClick(NewsCategorySet newsCategorySet);

        void onRecentClick();

        void onCollectClick();

        void onAlbumPlayClick(NewsCategorySet album);
    }



    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        // The cast requires that a GridLayoutManager is already set on the RecyclerView before
        // this adapter is attached; the lookup reuses getItemViewType, so span width follows the
        // same row kinds as view creation.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) rv.getLayoutManager();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and any other kind take 3 spans and album tiles 1; for example in a
                // 3-span grid three albums share one line while a category title fills a line
                // alone.
                switch (getItemViewType(position)) {
                    case ITEM_VIEW_HEADER:
                        return 3;
                    case ITEM_VIEW_ALBUM:
                        return 1;
                    default:
                        return 3;
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header needs no data; it only wires its two buttons to the listener and returns
        // before items is read.
        if (position == 0) {
            HeaderViewHolder vh = (HeaderViewHolder) holder;
            vh.myCollectView.setOnClickListener(view -> {
                listener.onRecentClick();
            });
            vh.recentlyListenView.setOnClickListener(view -> listener.onCollectClick());
            return;
        }
        // Shift by one because position 0 is the header: position 1 reads items[0].
        NewsItem item = items.get(position - 1);

        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder vh = (CategoryViewHolder) holder;
            // Both category and album rows must carry a NewsCategorySet in data, or these casts
            // throw; the category's type field becomes the heading text.
            NewsCategorySet category = (NewsCategorySet) item.data;
            vh.titleView.setText(category.type);
            vh.moreIconView.setOnClickListener(v -> listener.onCategoryMoreClick(category));
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) vh.rootLayout.getLayoutParams();
            // The first data row (position 1) gets a 23 dp top margin and later category titles 30
            // dp, converted to pixels; the margin is written on every bind because a recycled
            // holder keeps whatever value it had before.
            lp.topMargin = AppUtils.dpToPxInt(position == 1 ? 23 : 30);
            vh.rootLayout.setLayoutParams(lp);
        } else if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder vh = (AlbumViewHolder) holder;
            NewsCategorySet album = (NewsCategorySet) item.data;
            vh.listenCountView.setText(AppUtils.formatCount(album.listenNum));
            vh.albumNameView.setText(album.categoryName);

            // The default news image shows while loading and also replaces a failed load.
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.ic_news_default)
                    .placeholder(R.mipmap.ic_news_default);
            RequestBuilder<Bitmap> request = Glide
                    .with(vh.itemView.getContext())
                    .asBitmap();
            request.apply(options);
            // The album pic is passed through ImageUrls.formatUrl and loaded as a bitmap into the
            // album image view.
            request.load(ImageUrls.formatUrl(album.pic));
            request.into(vh.albumIconView);

            vh.itemView.setOnClickListener(view -> {
                // The album id is stored as a string and parsed to long only at tap time, so a
                // non-numeric id throws NumberFormatException then; the fixed tag "cloudNews"
                // travels with the name and pic to whichever subscriber handles AlbumSetInfo.
                EventBus.getDefault().post(new AlbumSetDetailFragment.AlbumSetInfo(
                        Long.parseLong(album.id),
                        album.categoryName,
                        "cloudNews",
                        album.pic
                ));
            });
            vh.albumPlayView.setOnClickListener(view -> {
                listener.onAlbumPlayClick(album);
            });
        }
    }

    /**
     * View-type codes shared by getItemViewType, onCreateViewHolder and the span lookup; callers
     * building a NewsItem use the same numbers, with 2 meaning a category title.
     */
    private final int ITEM_VIEW_HEADER = 1;
    private final int ITEM_VIEW_CATEGORY = 2;
    private final int ITEM_VIEW_ALBUM = 3;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_VIEW_HEADER:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_nomal, parent, false));
            case ITEM_VIEW_CATEGORY:
                return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_categroy, parent, false));
            default:
                return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_album, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? 1 + items.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_VIEW_HEADER;
        } else {
            // Any stored viewType other than 2 is treated as an album, so every data row gets a
            // valid holder; for example a NewsItem with viewType 1 or 5 renders as an album tile,
            // never as a header.
            int viewType = items.get(position - 1).viewType;
            if (viewType != ITEM_VIEW_CATEGORY) {
                return ITEM_VIEW_ALBUM;
            }
            return ITEM_VIEW_CATEGORY;
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView myCollectView;
        TextView recentlyListenView;

        HeaderViewHolder(View view) {
            super(view);
            myCollectView = view.findViewById(R.id.my_collect_tv);
            // The header label is fixed, so it is set once at creation instead of on each bind.
            myCollectView.setText("我的资讯");
            recentlyListenView = view.findViewById(R.id.recently_listen_tv);
            AppUtils.setCompoundDrawable(myCollectView, R.drawable.vd_my_colect, 14, 2);
            AppUtils.setCompoundDrawable(recentlyListenView, R.drawable.vd_recently_play, 14, 2);
        }
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView moreIconView;
        RelativeLayout rootLayout;

        CategoryViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_tv);
            moreIconView = view.findViewById(R.id.more_iv);
            rootLayout = view.findViewById(R.id.root_layout);
        }
    }

    private static class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView listenCountView;
        TextView albumNameView;
        ImageView albumIconView;
        ImageView albumPlayView;

        AlbumViewHolder(View view) {
            super(view);
            listenCountView = view.findViewById(R.id.listen_number_tv);
            // The listen icon is attached once at creation; only the count text changes per bind.
            AppUtils.setCompoundDrawable(listenCountView, R.mipmap.ic_listen, 4, 1);
            albumNameView = view.findViewById(R.id.album_name_tv);
            albumIconView = view.findViewById(R.id.album_iv);
            albumPlayView = view.findViewById(R.id.album_play_iv);
        }
    }

    /**
     * One data row: viewType selects category (2) or album (anything else), and data must be the
     * NewsCategorySet that onBindViewHolder casts to.
     */
    public static class NewsItem {
        public NewsItem(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }

        public int viewType;
        public Object data;
    }

}
