/*
 * Builds a grid page with a fixed shortcuts row at position 0, followed by the caller's items,
 * each of which is either a category heading or a child album. getItemViewType maps an item's type
 * to a view type, onCreateViewHolder picks a layout for that type, the span lookup set in
 * onAttachedToRecyclerView sizes it and onBindViewHolder fills it. All four rely on the same
 * one-position offset for the shortcuts row. Album taps are posted on the EventBus, while
 * shortcut, more and play taps go to the listener.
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
import velredor.com.velredor.ui.fragment.AlbumSetDetailFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ImageUrls;

import com.velredor.android.baapi.bean.albumSet.ChildrenAlbumSet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class KidAlbumAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter position p shows items.get(p - 1). The data must be a String when type equals ALBUM
     * and a ChildrenAlbumSet otherwise, because binding casts it that way.
     */
    private List<Item> items ;

    private KidAlbumListener listener;

    public KidAlbumAdapter2(List<Item> items, KidAlbumListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A GridLayoutManager must already be set on the RecyclerView when the adapter is
        // attached; otherwise this cast or the call below fails.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // albums take one span, every other row takes three
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: items [heading, album, album, album, heading] take positions 1 to 5.
                // Positions 0, 1 and 5 get 3 spans each and positions 2 to 4 get 1 each, so in a
                // three-span grid the three albums share one row.
                int type = getItemViewType(position);
                if(type==ITEM){
                    return 1;
                }
                return 3;
            }
        });
    }

    /**
     * In this adapter ALBUM marks a heading row and ITEM marks an album cell, which is how
     * getItemViewType and onCreateViewHolder use them.
     */
    private  static  final  int BANNER=1;
    private  static  final  int ALBUM=2;
    private  static  final  int ITEM=3;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The shortcuts row has no data item, so this returns before items is read.
        if(position==0){//showBanner
            ShortcutsViewHolder viewHolder = (ShortcutsViewHolder) holder;
            viewHolder.myCollectView.setOnClickListener(v->listener.onMyCollectClick());
            viewHolder.recentlyView.setOnClickListener(v->listener.onRecentlyClick());
            return;
        }

        Item item = items.get(position - 1);
        if(holder instanceof  CategoryViewHolder){
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            viewHolder.titleView.setText((String)item.data);
            // The heading string itself is passed to the listener as the category name.
            viewHolder.moreView.setOnClickListener(v->listener.onCategoryMoreClick((String) item.data));
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) viewHolder.rootLayout.getLayoutParams();
            // Position 1 is the first heading under the shortcuts row and gets a 23 dp top margin,
            // while later headings get 30 dp. The cast relies on GridLayoutManager giving its
            // children GridLayoutManager.LayoutParams.
            layoutParams.topMargin= AppUtils.dpToPxInt(position==1?23.0F:30.0F);
            viewHolder.rootLayout.setLayoutParams(layoutParams);
        }else if(holder instanceof AlbumViewHolder){
            AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
            ChildrenAlbumSet albumSet = (ChildrenAlbumSet) item.data;

            viewHolder.listenNumView.setText(AppUtils.formatCount(albumSet.listenNum));
            viewHolder.albumNameView.setText(albumSet.albumName);
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.ic_default_kid_album)
                    .placeholder(R.mipmap.ic_default_kid_album);
            RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(viewHolder.itemView.getContext()).asBitmap();
            bitmapRequestBuilder.apply(options);
            bitmapRequestBuilder.load(ImageUrls.formatUrl(albumSet.picURL));
            bitmapRequestBuilder.into(viewHolder.coverView);

            // albumId is parsed on each tap, so a non-numeric id throws NumberFormatException
            // inside the handler.
            viewHolder.itemView.setOnClickListener(v-> EventBus.getDefault().post(new AlbumSetDetailFragment.AlbumSetInfo(Long.parseLong(albumSet.albumId),albumSet.albumName,"children",albumSet.picURL)));
            viewHolder.playButton.setOnClickListener(v->listener.onAlbumPlayClick(albumSet));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than BANNER or ALBUM gets the album-cell layout.
        if(viewType==BANNER){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_nomal,parent,false);
            return new ShortcutsViewHolder(view);
        }else if(viewType==ALBUM){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_categroy,parent,false);
            return  new CategoryViewHolder(view);
        }else {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_album,parent,false);
            return new AlbumViewHolder(view);
        }

    }

    @Override
    public int getItemCount() {
        // There is always at least the shortcuts row, even when items is null or empty.
        return items!=null?items.size()+1:1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return BANNER;
        }
        // Any type other than ALBUM, including values that match no constant, is shown as an album
        // cell.
        Item item = items.get(position - 1);
        if(item.type!=ALBUM){
            return ITEM;
        }
        return ALBUM;
    }

    private static class ShortcutsViewHolder extends RecyclerView.ViewHolder {
        TextView myCollectView;
        TextView recentlyView;
        ShortcutsViewHolder(View itemView) {
            super(itemView);
            myCollectView = itemView.findViewById(R.id.my_collect_tv);
            recentlyView =  itemView.findViewById(R.id.recently_listen_tv);
            AppUtils.setCompoundDrawable(myCollectView, R.drawable.vd_my_colect, 14, 2);
            AppUtils.setCompoundDrawable(recentlyView, R.drawable.vd_recently_play, 14, 2);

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
     * Pairs a type tag with untyped data; the tag decides the row kind and therefore which cast
     * binding applies to the data.
     */
    public static class Item{
        public int type;
        public Object data;

        public Item(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public interface KidAlbumListener{
        void onAlbumPlayClick(ChildrenAlbumSet albumSet);
        void onCategoryMoreClick(String category);
        void onRecentlyClick();
        void onMyCollectClick();
    }
}
