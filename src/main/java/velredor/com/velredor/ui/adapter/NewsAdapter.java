/*
 * Draws a grid. Adapter position 0 is always a header with "my news" and "recently played"
 * entries. After it come the items, shifted by one: category titles (NewsItem.viewType 2) and
 * album tiles (any other viewType). onAttachedToRecyclerView makes the header and titles span
 * three columns and each album one column. A tap on an album tile posts an AlbumSetInfo on
 * EventBus. Its play button, the header entries and the titles' "more" icons call
 * NewsActionListener.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.fragment.AlbumSetDetailFragment;
import velredor.com.baselib.util.ImageUrls;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.albumSet.NewsCategorySet;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference. It may be null, which still leaves the header row.
     */
    private List<NewsItem> items;//基本数据

    private NewsActionListener listener;

    public NewsAdapter(List<NewsItem> items, NewsActionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view types come from getItemViewType: 1 is the header, 2 is a title, and anything
        // else (3) is an album.
        switch (viewType) {
            case 1:
                return new MyCollectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_nomal, parent, false));//我的收藏 最近播放
            case 2:
                return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_categroy, parent, false));//标题
            default:
                return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_album, parent, false));//具体项目
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The RecyclerView must already have a GridLayoutManager set. Another manager fails the
        // cast, and no manager at all fails at setSpanSizeLookup.
        GridLayoutManager layoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = getItemViewType(position);
                // Rows other than albums take three spans, so the grid needs at least three. For
                // example, with three spans, three albums fill one line and a title takes a full
                // line.
                if (viewType != 3) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });


    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is the header even when items is null or empty.
        if (position == 0) {
            return 1;//我的收藏 最近播放
        }
        // Items sit one place behind adapter positions. For example, position 1 reads items[0].
        NewsItem item = items.get(position - 1);
        // Only 2 marks a title. An item with viewType 1 or 3 is drawn as an album, not as the
        // header.
        if (item.viewType != 2) {
            return 3;//具体项目
        } else {
            return 2;//标题
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            //我的收藏 ,最近播放 处理
            MyCollectViewHolder vh = (MyCollectViewHolder) holder;
            // Bound again on each bind, although the header holder only ever shows position 0.
            vh.myCollectText.setOnClickListener((view) -> {
                this.onMyCollectClicked(view);
            });
            vh.recentListenText.setOnClickListener((view) -> onRecentListenClicked(view));
        } else {
            //item项目处理, 标题, 图片, 封面
            NewsItem item = items.get(position - 1);
            if (holder instanceof CategoryViewHolder) {

                CategoryViewHolder vh = (CategoryViewHolder) holder;
                // Titles and albums both cast data to NewsCategorySet. Any other data type throws
                // ClassCastException here.
                NewsCategorySet category = (NewsCategorySet) item.data;
                vh.titleText.setText(category.type);
                vh.moreIcon.setOnClickListener((view) -> this.onCategoryClicked(category, view));

                GridLayoutManager.LayoutParams params = ((GridLayoutManager.LayoutParams) vh.rootLayout.getLayoutParams());
                // The first title, at position 1 just under the header, gets 23dp. Later titles
                // get 30dp. The margin is set on every bind because recycled holders move between
                // positions.
                float topMarginDp = position == 1 ? 23.0F : 30.0F;
                params.topMargin = AppUtils.dpToPxInt(topMarginDp);
                vh.rootLayout.setLayoutParams(params);

            } else if (holder instanceof AlbumViewHolder) {
                AlbumViewHolder vh = (AlbumViewHolder) holder;
                NewsCategorySet album = (NewsCategorySet) item.data;
                vh.listenCountText.setText(AppUtils.formatCount(album.listenNum));//收听人数
                vh.albumNameText.setText(album.categoryName);//专辑名字
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                        .error(R.mipmap.ic_news_default)
                        .placeholder(R.mipmap.ic_news_default)
                        ;
                // The same default image is shown while loading and if the load fails. pic goes
                // through ImageUrls.formatUrl before loading.
                Glide.with(vh.itemView.getContext()).asBitmap()
                        .apply(options)
                        .load(ImageUrls.formatUrl(album.pic))
                        .into(vh.coverImage);
                // A tap on the tile posts an event. A tap on the play icon goes to the listener.
                // These are two separate paths.
                vh.itemView.setOnClickListener((view) -> {
                    postAlbumPlayEvent(album, view);
                });
                vh.playImage.setOnClickListener((view) -> {
                    this.onAlbumPlayClicked(album, view);
                });
            }
        }

    }

    private void onMyCollectClicked(View view) {
        this.listener.onMyCollect();
    }

    private void onRecentListenClicked(View view) {
        this.listener.onRecentListen();
    }

    private void onCategoryClicked(NewsCategorySet category, View view) {
        this.listener.onCategoryMore(category);
    }

    private static void postAlbumPlayEvent(NewsCategorySet album, View view) {
        // album.id is parsed when the tile is tapped. A null or non-numeric id throws
        // NumberFormatException at that point. "cloudNews" is passed as the source tag.
        AlbumSetDetailFragment.AlbumSetInfo mediaInfo = new AlbumSetDetailFragment.AlbumSetInfo(Long.parseLong(album.id), album.categoryName, "cloudNews", album.pic);
        EventBus.getDefault().post(mediaInfo);
    }

    private void onAlbumPlayClicked(NewsCategorySet album, View view) {
        this.listener.onAlbumPlay(album);
    }

    @Override
    public int getItemCount() {
        // One extra position for the header. A null list still counts one row.
        return items != null ? items.size() + 1 : 1;
    }

    private static class MyCollectViewHolder extends RecyclerView.ViewHolder {

        TextView myCollectText;

        TextView recentListenText;

        /**
         * The label and the compound icons are set once here, when the holder is created, not on
         * each bind.
         */
        MyCollectViewHolder(View itemView) {
            super(itemView);
            myCollectText = itemView.findViewById(R.id.my_collect_tv);
            myCollectText.setText("我的资讯");
            recentListenText = itemView.findViewById(R.id.recently_listen_tv);
            AppUtils.setCompoundDrawable(myCollectText, R.drawable.vd_my_colect,
                    14,2 );
            AppUtils.setCompoundDrawable(recentListenText, R.drawable.vd_recently_play,
                    14,2 );
        }
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        ImageView moreIcon;

        RelativeLayout rootLayout;

        CategoryViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_tv);
            moreIcon = itemView.findViewById(R.id.more_iv);
            rootLayout = itemView.findViewById(R.id.root_layout);
        }
    }

    private static class AlbumViewHolder extends RecyclerView.ViewHolder {

        TextView listenCountText;

        TextView albumNameText;

        ImageView coverImage;

        ImageView playImage;

        AlbumViewHolder(View itemView) {
            super(itemView);
            listenCountText = itemView.findViewById(R.id.listen_number_tv);
            AppUtils.setCompoundDrawable(listenCountText, R.mipmap.ic_listen,
                    4, 1);
            albumNameText = itemView.findViewById(R.id.album_name_tv);
            coverImage = itemView.findViewById(R.id.album_iv);
            playImage = itemView.findViewById(R.id.album_play_iv);
        }
    }

    public interface NewsActionListener {

        void onAlbumPlay(NewsCategorySet album);

        void onCategoryMore(NewsCategorySet category);

        void onMyCollect();

        void onRecentListen();
    }

    /**
     * One grid entry. viewType 2 draws a category title, and any other value draws an album tile.
     * data must be a NewsCategorySet in both cases.
     */
    public static class NewsItem {

        public int viewType;

        public Object data;

        public NewsItem(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }
    }

}
