/*
 * Builds a music home screen in a RecyclerView grid where adapter position 0 is always a fixed
 * menu row and every later position p shows items.get(p - 1). onCreateViewHolder picks a layout
 * from the view type, and onBindViewHolder dispatches on the same type to a per-kind binder.
 * onAttachedToRecyclerView installs span sizes so album and category cells share rows while menu
 * and header rows take the full width. Clicks leave through two channels: menu and category taps
 * are posted to the default EventBus, while header "more" and album taps go to the
 * OnItemClickListener.
 */
package velredor.com.velredor.ui.adapter;

import android.support.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.GoLocalMusictPage;
import velredor.com.velredor.event.GoMusicCollectPage;
import velredor.com.velredor.event.GoMusicRecentlyPage;
import velredor.com.velredor.event.home.GoMusicDownLoadPage;
import velredor.com.baselib.util.ImageUrls;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.SingerCategroy;
import com.velredor.android.baapi.bean.albumSet.CloudRadioSet;
import com.velredor.android.baapi.bean.cloudmusic.DissCategory;
import com.velredor.android.baapi.bean.cloudmusic.TopCate;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Music;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 音乐界面 - 主界面
 */
public class MusicAdapter extends RecyclerView.Adapter {
    /**
     * Section rows without the menu row, so every lookup is shifted by one. It may be null, in
     * which case getItemCount reports only the menu row.
     */
    private List<Item> items;
    /**
     * Called for header "more", album and album-play taps without a null check, so it must be
     * non-null before any of those rows can be clicked.
     */
    private OnItemClickListener listener;

    public MusicAdapter(List<Item> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_HEADER and TYPE_HEADER_MORE share one layout, and bindHeader decides whether the
        // more button shows. Any type not listed, including TYPE_ALBUM, falls through to the album
        // card layout.
        switch (viewType) {
            case Item.TYPE_MENU:
                return new MenuViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ba_music_nomal, parent, false));
            case Item.TYPE_HEADER_MORE:
            case Item.TYPE_HEADER:
                return new HeaderViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_categroy, parent, false));
            case Item.TYPE_CATEGROY:
                return new CategoryViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio_categroy, parent, false));
        }
        return new AlbumViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_album, parent, false));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // When no layout manager is attached yet, no span lookup is installed and every cell uses
        // the manager's default span size.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) {
            return;
        }

        // The list must use a GridLayoutManager, or this cast throws ClassCastException.
        GridLayoutManager manager = (GridLayoutManager) lm;
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Album cells take 4 spans, category cells 3, and every other type (menu, headers)
                // 12. For example, with a span count of 12 an album row holds three cards and a
                // category row holds four.
                int viewType = getItemViewType(position);
                switch (viewType) {
                    case Item.TYPE_ALBUM:
                        return 4;
                    case Item.TYPE_CATEGROY:
                        return 3;
                }
                return 12;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the menu no matter what the list holds, which is why the list index is
        // position - 1.
        if (position == 0) {
            return Item.TYPE_MENU;
        } else {
            return items.get(position - 1).viewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // item stays null only for the menu row, the one case that reads no list entry.
        Item item = null;
        if (viewType != Item.TYPE_MENU) {
            item = items.get(position - 1);
        }

        switch (viewType) {
            case Item.TYPE_MENU:
                bindMenuClicks((MenuViewHolder) holder);
                break;
            case Item.TYPE_HEADER:
            case Item.TYPE_HEADER_MORE:
                bindHeader((HeaderViewHolder) holder, position, viewType, item);
                break;
            case Item.TYPE_ALBUM:
                bindAlbum(holder, item);
                break;
            case Item.TYPE_CATEGROY:
                // Only these two category payload types are bound, each showing its own name
                // field.
                if(item.data instanceof SingerCategroy) {
                    SingerCategroy singerCategroy = (SingerCategroy)item.data;
                    CategoryViewHolder vh = (CategoryViewHolder) holder;
                    vh.nameView.setText(singerCategroy.name);
                    // item is reassigned above and so is not effectively final; this copy lets the
                    // lambda capture it.
                    final Item fitem = item;
                    vh.itemView.setOnClickListener((v) -> postSingerClick(fitem, v));
                } else if(item.data instanceof DissCategory) {
                    DissCategory dissCategory = (DissCategory)item.data;
                    CategoryViewHolder vh = (CategoryViewHolder) holder;
                    vh.nameView.setText(dissCategory.categoryName);
                    final Item fitem = item;
                    vh.itemView.setOnClickListener((v) -> postDissClick(fitem, v));
                }
                break;
        }
    }

    /**
     * Posts the category payload itself as a sticky event, so a subscriber that registers after
     * the tap still receives it.
     */
    private static void postSingerClick(Item item, View v) {
        EventBus.getDefault().postSticky(item.data);
    }
    private static void postDissClick(Item item, View v) {
        EventBus.getDefault().postSticky(item.data);
    }

    /**
     * Runs on every bind of row 0, replacing the listeners. Each menu entry posts its own
     * navigation event.
     */
    private void bindMenuClicks(MenuViewHolder vh) {
        vh.collectView.setOnClickListener((v) -> openCollectPage(v));
        vh.localMusicView.setOnClickListener((v) -> openLocalPage(v));
        vh.recentlyView.setOnClickListener((v) -> openRecentlyPage(v));
        vh.downloadView.setOnClickListener((v) -> openDownloadPage(v));
    }

    /**
     * A plain post, so only subscribers registered at the moment of the tap receive it.
     */
    private static void openCollectPage(View v) {
        EventBus.getDefault().post(new GoMusicCollectPage());
    }

    private static void openLocalPage(View v) {
        EventBus.getDefault().post(new GoLocalMusictPage());
    }

    private static void openRecentlyPage(View v) {
        EventBus.getDefault().post(new GoMusicRecentlyPage());
    }

    private static void openDownloadPage(View v) {
        EventBus.getDefault().post(new GoMusicDownLoadPage());
    }

    private void bindHeader(HeaderViewHolder vh, int pos, int viewType, Item item) {
        // A header's payload must be a String. The same text is the title and the value passed to
        // onHeaderMore.
        final String text = (String) item.data;
        vh.titleView.setText(text);
        vh.moreButton.setVisibility(viewType == Item.TYPE_HEADER_MORE ? View.VISIBLE : View.GONE);
        vh.moreButton.setOnClickListener((v) -> onHeaderMoreClick(text, v));
        // The first header, at position 1 just under the menu, gets a 23dp top margin and later
        // headers get 30dp. The margin is rewritten on every bind because a recycled holder can
        // move between these positions.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) vh.rootLayout.getLayoutParams();
        lp.topMargin = AppUtils.dpToPxInt(pos == 1 ? 23.0F : 30.0F);
        vh.rootLayout.setLayoutParams(lp);
    }

    private void onHeaderMoreClick(String text, View v) {
        listener.onHeaderMore(text);
    }

    /**
     * Title and image URL come from one of three payload types. Any other payload leaves both as
     * empty strings.
     */
    private void bindAlbum(RecyclerView.ViewHolder holder, Item item) {
        AlbumViewHolder vh = (AlbumViewHolder) holder;
        String title = "";
        String imgUrl = "";
        if (item.data instanceof CloudRadioSet) {
            CloudRadioSet data = (CloudRadioSet) item.data;
            title = data.radioName;
            imgUrl = ImageUrls.formatUrl(data.radioImg);
        } else if (item.data instanceof TopCate.CloudToplistSet) {
            TopCate.CloudToplistSet data = (TopCate.CloudToplistSet) item.data;
            title = data.name;
            imgUrl = ImageUrls.formatUrl(data.picurl);
        } else if (item.data instanceof CloudMusic) {
            CloudMusic data = (CloudMusic) item.data;
            title = data.songName;
            imgUrl = ImageUrls.formatUrl(data.picURL);
        }
        // The play button depends only on whether the payload is a Music, checked apart from the
        // three branches above.
        vh.playButton.setVisibility((item.data instanceof Music ? View.VISIBLE : View.GONE));
        vh.listenNumberView.setVisibility(View.GONE);
        vh.listenNumberView.setText(AppUtils.formatCount(-1));
        vh.albumNameView.setText(title);
        // The same default album drawable is shown while loading and when loading fails.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.ic_default_kid_album)
                .placeholder(R.mipmap.ic_default_kid_album);
        Glide.with(vh.itemView.getContext()).asBitmap()
                .apply(options)
                .load(imgUrl)
                .into(vh.albumImageView);
        vh.itemView.setOnClickListener((v) -> onAlbumClick(item, v));
        vh.playButton.setOnClickListener((v) -> onAlbumPlayClick(item, v));
    }

    private void onAlbumClick(Item item, View v) {
        listener.onItemSelect(item);
    }

    private void onAlbumPlayClick(Item item, View v) {
        listener.onItemPlay(item);
    }

    @Override
    public int getItemCount() {
        // Always at least 1, because the menu row exists even when items is null or empty.
        return items != null ? 1 + items.size() : 1;
    }

    /**
     * The menu entries and their drawables are set up once per holder at creation, not on each
     * bind.
     */
    private static class MenuViewHolder extends RecyclerView.ViewHolder {
        private TextView localMusicView, downloadView, collectView, recentlyView;

        MenuViewHolder(View v) {
            super(v);
            initViews(v);
        }

        private void initViews(View v) {
            localMusicView = v.findViewById(R.id.local_music_tv);
            downloadView = v.findViewById(R.id.my_download_tv);
            collectView = v.findViewById(R.id.my_collect_tv);
            recentlyView = v.findViewById(R.id.recently_tv);
            AppUtils.setCompoundDrawable(localMusicView, R.drawable.vd_local_music, 14, 2);
            AppUtils.setCompoundDrawable(downloadView, R.drawable.vd_my_download, 14, 2);
            AppUtils.setCompoundDrawable(collectView, R.drawable.vd_my_colect, 14, 2);
            AppUtils.setCompoundDrawable(recentlyView, R.drawable.vd_recently_play, 14, 2);
        }
    }

    private static class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView listenNumberView;
        TextView albumNameView;
        ImageView albumImageView;
        ImageView playButton;

        AlbumViewHolder(View v) {
            super(v);
            listenNumberView = v.findViewById(R.id.listen_number_tv);
            //设置播放次数图标
            AppUtils.setCompoundDrawable(listenNumberView, R.mipmap.ic_listen, 4, 1);
            albumNameView = v.findViewById(R.id.album_name_tv);
            albumImageView = v.findViewById(R.id.album_iv);
            playButton = v.findViewById(R.id.album_play_iv);
        }
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        CategoryViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.name_tv);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView moreButton;
        RelativeLayout rootLayout;

        HeaderViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title_tv);
            moreButton = v.findViewById(R.id.more_iv);
            rootLayout = v.findViewById(R.id.root_layout);
        }
    }


    /**
     * Pairs a RecyclerView view type with its payload. The binders cast the payload by type: a
     * String for headers, SingerCategroy or DissCategory for categories, and CloudRadioSet,
     * TopCate.CloudToplistSet, CloudMusic or Music for album cards. TYPE_MENU is returned by
     * getItemViewType for position 0.
     */
    public static class Item {
        public static final int TYPE_MENU = 1;
        public static final int TYPE_ALBUM = 3;
        public static final int TYPE_CATEGROY = 5;


        public static final int TYPE_HEADER = 4;
        public static final int TYPE_HEADER_MORE = 2;

        public int viewType;
        public Object data;

        public Item(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }
    }


    /**
     * Receives the taps this adapter does not post to the EventBus: the header title on "more",
     * and the tapped Item on album select or play.
     */
    public interface OnItemClickListener {
        void onHeaderMore(String title);

        void onItemSelect(Item item);

        void onItemPlay(Item item);
    }

}
