/*
 * Builds a mixed music home grid: a shortcuts row at position 0, then the caller's MixedItem list,
 * where each item's type field is used unchanged as the view type. getItemViewType,
 * onCreateViewHolder, the span lookup and onBindViewHolder all key off that value, so a new row
 * kind needs a matching constant, layout branch, span rule and bind case. Shortcut taps and
 * text-category taps are posted on the default EventBus, while music cells, more buttons and play
 * buttons go to the listener. showBought is the only state besides the list, and it affects only
 * the shortcuts row.
 */
package velredor.com.velredor.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.GoLocalMusictPage;
import velredor.com.velredor.event.GoMusicCollectPage;
import velredor.com.velredor.event.GoMusicRecentlyPage;
import velredor.com.velredor.event.home.GoBoughtMusic;
import velredor.com.velredor.event.home.GoMusicDownLoadPage;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ImageUrls;

import com.velredor.android.baapi.bean.SingerCategroy;
import com.velredor.android.baapi.bean.albumSet.CloudRadioSet;
import com.velredor.android.baapi.bean.cloudmusic.DissCategory;
import com.velredor.android.baapi.bean.cloudmusic.TopCate;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Music;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MixedContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position p shows items.get(p - 1). The data is a String for types 2 and 4, a SingerCategroy
     * or DissCategory for type 5, and a CloudRadioSet, TopCate.CloudToplistSet or CloudMusic for
     * type 3.
     */
    private List<MixedItem> items ;

    private MixedListener listener;

    /**
     * Starts false and is read each time the shortcuts row binds, deciding whether the bought
     * shortcut is visible.
     */
    private boolean showBought=false;

    public MixedContentAdapter( List<MixedItem> items, MixedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // With no layout manager the span lookup is skipped; a layout manager that is not a grid
        // still fails the cast below.
        if(manager==null){
            return;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) manager;
        // items take 4 spans, category labels 3, every other row 12
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Against the 12 spans of a full-width row, an ITEM cell fills a third and a
                // CUSTOM_FULL label a quarter, so three cells or four labels fit across twelve
                // spans.
                int type = getItemViewType(position);
                if(type==ITEM){
                    return 4;
                }else if(type==CUSTOM_FULL){
                    return 3;
                }
                return 12;
            }
        });
    }
    /**
     * MixedItem.type is compared with these values as given. A type of 1 is treated as another
     * shortcuts row, and any value not listed here gets the music-cell layout but no binding,
     * because the switch below has no default.
     */
    private  static  final  int BANNER=1;
    private  static  final  int ALBUM=2;
    private  static  final  int ITEM=3;
    private  static  final  int CUSTOM_SPAN1=4;
    private  static  final  int CUSTOM_FULL=5;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The view type is recomputed from the item rather than read from the holder, and each
        // case casts the holder to the class onCreateViewHolder built for that type.
        int viewType = getItemViewType(position);

        MixedItem item =null;
        if(viewType != BANNER){
            item = items.get(position - 1);
        }

        switch (viewType){
            case BANNER:
                bindShortcuts((ShortcutsViewHolder) holder);
                break;
            case ALBUM:
            case CUSTOM_SPAN1:
                bindCategory((CategoryViewHolder) holder,position,viewType,item);
                break;
            case CUSTOM_FULL:
                // item is assigned after its declaration, so it is not effectively final; this
                // final copy lets the click lambdas capture it.
                final MixedItem itemCopy = item;
                Object data = item.data;
                // The raw category object is posted on click, so subscribers receive the
                // SingerCategroy or DissCategory itself. Data of any other class leaves the
                // label's text and click handler unset.
                if(data instanceof SingerCategroy){
                    SingerCategroy category = (SingerCategroy) data;
                    CategoryTextViewHolder viewHolder = (CategoryTextViewHolder) holder;
                    viewHolder.nameView.setText(category.name);
                    viewHolder.itemView.setOnClickListener(v->{
                        EventBus.getDefault().post(itemCopy.data);
                    });
                }else if(data instanceof DissCategory){
                    DissCategory category = (DissCategory) data;
                    CategoryTextViewHolder viewHolder = (CategoryTextViewHolder) holder;
                    viewHolder.nameView.setText(category.categoryName);
                    viewHolder.itemView.setOnClickListener(v->{
                        EventBus.getDefault().post(itemCopy.data);
                    });
                }
                break;
            case ITEM:
                bindMusicItem(holder,item);
                break;
        }


    }

    /**
     * Serves both ALBUM and CUSTOM_SPAN1 headings, which differ only in the more button: visible
     * for ALBUM, gone for CUSTOM_SPAN1. The top margin is 23 dp at position 1, the first row under
     * the shortcuts, and 30 dp further down.
     */
    private void bindCategory(CategoryViewHolder viewHolder,int position,int viewType,MixedItem item){
        String category = (String)item.data;
        viewHolder.titleView.setText(category);
        viewHolder.moreView.setVisibility(viewType==ALBUM?View.VISIBLE:View.GONE);
        viewHolder.moreView.setOnClickListener(v-> listener.onCategoryMoreClick(category));
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) viewHolder.rootLayout.getLayoutParams();
        layoutParams.topMargin= AppUtils.dpToPxInt(position==1?23.0F:30.0F);
        viewHolder.rootLayout.setLayoutParams(layoutParams);
    }

    private void bindShortcuts(ShortcutsViewHolder viewHolder) {
        // Each shortcut posts a new event object on the default bus; none of these taps go through
        // the listener.
        viewHolder.collectView.setOnClickListener(v-> EventBus.getDefault().post(new GoMusicCollectPage()));
        viewHolder.localView.setOnClickListener(v->EventBus.getDefault().post(new GoLocalMusictPage()));
        viewHolder.recentView.setOnClickListener(v->EventBus.getDefault().post(new GoMusicRecentlyPage()));
        viewHolder.downloadView.setOnClickListener(v->EventBus.getDefault().post(new GoMusicDownLoadPage()));

        viewHolder.boughtView.setOnClickListener(v-> EventBus.getDefault().post(new GoBoughtMusic()));

        // Visibility is applied on every bind, so when setShowBought rebinds row 0 the change
        // appears.
        viewHolder.boughtView.setVisibility(showBought?View.VISIBLE:View.GONE );
    }

    private void bindMusicItem(RecyclerView.ViewHolder holder, MixedItem item) {
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        Object data = item.data;
        // The empty defaults keep the name and URL non-null when the data matches none of the
        // three classes below.
        String name="";
        String picUrl="";

        if(data instanceof CloudRadioSet){
            CloudRadioSet albumSet = (CloudRadioSet) data;
            name = albumSet.radioName;
            picUrl = ImageUrls.formatUrl(albumSet.radioImg);
        }
        else  if(data instanceof TopCate.CloudToplistSet){
            TopCate.CloudToplistSet albumSet = (TopCate.CloudToplistSet) data;
            name=albumSet.name;
            picUrl= ImageUrls.formatUrl(albumSet.picurl);
        }else  if(data instanceof CloudMusic){
            CloudMusic music = (CloudMusic) data;
            name=music.songName;
            picUrl=ImageUrls.formatUrl(music.picURL);
        }
        // The play button is shown only when the data is a Music instance, but its click handler
        // is set either way.
        viewHolder.playButton.setVisibility(item.data instanceof Music?View.VISIBLE:View.GONE);
        // This adapter always hides listen counts, though the text is still set to the formatted
        // value of -1.
        viewHolder.listenNumView.setVisibility(View.GONE);
        viewHolder.listenNumView.setText(AppUtils.formatCount(-1));
        viewHolder.albumNameView.setText(name);
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.ic_default_kid_album)
                .placeholder(R.mipmap.ic_default_kid_album);
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(viewHolder.itemView.getContext()).asBitmap();
        bitmapRequestBuilder.apply(options);
        // picUrl was already passed through ImageUrls.formatUrl in the branches above, so it is
        // loaded as-is.
        bitmapRequestBuilder.load(picUrl);
        bitmapRequestBuilder.into(viewHolder.coverView);

        viewHolder.itemView.setOnClickListener(v-> listener.onItemClick(item));
        // The play button reports onMusicMoreClick and passes the whole MixedItem.
        viewHolder.playButton.setOnClickListener(v-> listener.onMusicMoreClick(item));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 2 and 4 share the heading layout, type 5 gets the text-label layout, and any other
        // value gets the music-cell layout.
        if(viewType==BANNER){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ba_music_nomal,parent,false);
            return new ShortcutsViewHolder(view);
        }else if(viewType==CUSTOM_SPAN1 ||viewType==ALBUM ){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_categroy,parent,false);
            return  new CategoryViewHolder(view);
        }else if(viewType==CUSTOM_FULL){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio_categroy,parent,false);
            return  new CategoryTextViewHolder(view);
        }
        else {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_album,parent,false);
            return new AlbumViewHolder(view);
        }

    }

    public void clearItems(){
        // Needs items to be non-null and mutable; afterwards only the shortcuts row remains.
        items.clear();
        notifyDataSetChanged();
    }
    public void setShowBought(boolean showBought) {
        this.showBought = showBought;
        if(getItemCount()<1){
            return;
        }
        // Rebinding only row 0 updates the bought shortcut without touching the other rows.
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the shortcuts row, present even when items is null or empty.
        return items != null ? items.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return BANNER;
        }
        // Non-zero positions reach this line only when items is non-null, because a null list
        // reports a count of 1.
        return items.get(position - 1).type;
    }

    private static class ShortcutsViewHolder extends RecyclerView.ViewHolder {
        private TextView localView;
        private TextView boughtView;
        private TextView collectView;
        private TextView recentView;
        private TextView downloadView;

        ShortcutsViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            localView = itemView.findViewById(R.id.local_music_tv);
            boughtView = itemView.findViewById(R.id.tv_bought);
            collectView = itemView.findViewById(R.id.my_collect_tv);
            recentView = itemView.findViewById(R.id.recently_tv);
            downloadView = itemView.findViewById(R.id.my_download_tv);

            AppUtils.setCompoundDrawable(localView, R.drawable.vd_local_music, 14, 2);
            AppUtils.setCompoundDrawable(boughtView, R.drawable.vd_my_download, 14, 2);
            AppUtils.setCompoundDrawable(collectView, R.drawable.vd_my_colect, 14, 2);
            AppUtils.setCompoundDrawable(recentView, R.drawable.vd_recently_play, 14, 2);
        }
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder{
        TextView titleView ;
        ImageView moreView;
        RelativeLayout rootLayout;

        CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
            moreView = itemView.findViewById(R.id.more_iv);
            rootLayout = itemView.findViewById(R.id.root_layout);
        }
    }
    private static class CategoryTextViewHolder extends RecyclerView.ViewHolder{
        TextView nameView ;

        CategoryTextViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_tv);
        }
    }

    private static class AlbumViewHolder extends RecyclerView.ViewHolder {

        TextView listenNumView;
        TextView albumNameView;
        ImageView coverView;
        ImageView playButton;
        AlbumViewHolder(View itemView) {
            super(itemView);
            listenNumView = itemView.findViewById(R.id.listen_number_tv);
            AppUtils.setCompoundDrawable(listenNumView, R.mipmap.ic_listen, 4, 1);
            albumNameView = itemView.findViewById(R.id.album_name_tv);
            coverView = itemView.findViewById(R.id.album_iv);
            playButton = itemView.findViewById(R.id.album_play_iv);
        }
    }

    /**
     * Pairs a type tag with an untyped payload; the tag picks the layout, span size and bind path,
     * and the payload is cast to match.
     */
    public static class MixedItem{
        public int type;
        public Object data;

        public MixedItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public interface MixedListener{
        void onItemClick(MixedItem item);
        void onCategoryMoreClick(String category);
        void onMusicMoreClick(MixedItem item);
    }
}
