/*
 * Drives a grid for a children's audio page. It shows a fixed header row with two shortcuts, then
 * the KidItem list, where items of type 2 are category titles and every other type is an album
 * card. Positions are shifted by one for the header, so item n sits at position n + 1.
 * onAttachedToRecyclerView needs a GridLayoutManager and sets spans so cards take one cell and
 * other rows take three. Taps on the header, the category "more" icon and album play go to
 * OnKidActionListener, while tapping an album card posts an AlbumSetInfo to EventBus.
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

import com.velredor.android.baapi.bean.albumSet.ChildrenAlbumSet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KidAdapter extends RecyclerView.Adapter {

    private List<KidItem> items;

    private OnKidActionListener listener;


    public KidAdapter(List<KidItem> items, OnKidActionListener listener)
    {
        this.items = items;
        this.listener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 1 is the header, 2 is a category, and everything
        // else (3 in practice) is an album card.
        switch (viewType) {
            case 1:
                return new NormalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_nomal, parent, false));
            case 2:
                return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_categroy, parent, false));
            default:
                return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_album, parent, false));
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires a GridLayoutManager to be set before the adapter is attached; any
        // other manager throws ClassCastException.
        final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // albums take one column, header and category rows span the full width
                int type = KidAdapter.this.getItemViewType(position);
                // Returns 3 for header and category rows and 1 for albums, so these rows fill the
                // width only when the grid's span count is 3.
                if (type != 3) {
                    return 3;
                }
                return 1;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // position 0 is the fixed header row
        if (position == 0) {
            return 1;
        }
        // Subtracts one to skip the header. E.g. items [category, album, album] give types 1, 2,
        // 3, 3 at positions 0 to 3.
        if (items.get(position - 1).type != 2) {
            return 3;
        }
        return 2;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header has no data, so only its two click listeners are set.
        if (position == 0) {
            NormalViewHolder normalView = (NormalViewHolder) holder;
            normalView.myCollectView.setOnClickListener(view->{
                onMyCollectClick(view);
            });
            normalView.recentlyListenView.setOnClickListener(view->{
                onRecentlyListenClick(view);
            });
            return;
        }

        KidItem item = items.get(position - 1);


        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            // Category items carry their title String in data, while album items carry a
            // ChildrenAlbumSet; both casts depend on that pairing.
            categoryHolder.titleView.setText((String) item.data);
            categoryHolder.moreView.setOnClickListener(view ->{
                onCategoryClick(item,view);
            });
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) categoryHolder.rootLayout.getLayoutParams();
            // The first category, right under the header at position 1, gets a 23dp top margin and
            // later ones get 30dp. The margin is set on every bind because a recycled holder keeps
            // its previous value.
            params.topMargin = AppUtils.dpToPxInt(position == 1 ? 23.0F : 30.0F);
            categoryHolder.rootLayout.setLayoutParams(params);
        } else if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
            final ChildrenAlbumSet album = (ChildrenAlbumSet) item.data;
            albumHolder.listenNumView.setText(AppUtils.formatCount(album.listenNum));
            albumHolder.albumNameView.setText(album.albumName);
            // The same default image serves as the placeholder and as the error fallback.
            RequestOptions options = new RequestOptions().error(R.mipmap.ic_default_kid_album).placeholder(R.mipmap.ic_default_kid_album);
            // picURL passes through ImageUrls.formatUrl before Glide loads it.
            Glide.with(albumHolder.itemView.getContext()).asBitmap().apply(options).load(ImageUrls.formatUrl(album.picURL)).into(albumHolder.albumView);

            albumHolder.itemView.setOnClickListener((view) -> {
                onAlbumClick(album,view);
            });

            albumHolder.albumPlayView.setOnClickListener((view) ->{
                onAlbumPlayClick(album,view);
            });

        }
    }

    private  void onMyCollectClick(View view) {
       listener.onMyCollectClicked();
    }

    private  void onRecentlyListenClick(View view) {
        listener.onRecentlyListenClicked();
    }

    private  void onCategoryClick(KidItem item, View view) {
        listener.onCategoryClicked((String) item.data);
    }

    private  static void onAlbumClick(ChildrenAlbumSet album, View view) {
        // albumId must parse as a long, or Long.parseLong throws NumberFormatException; the fixed
        // "children" type and the cover URL go along with it.
        AlbumSetDetailFragment.AlbumSetInfo mediaInfo = new AlbumSetDetailFragment.AlbumSetInfo(Long.parseLong(album.albumId), album.albumName, "children", album.picURL);
        EventBus.getDefault().post(mediaInfo);
    }

    private void onAlbumPlayClick(ChildrenAlbumSet album,View view) {
    listener.onAlbumPlayClicked(album);
    }



    @Override
    public int getItemCount() {
        // There is always at least one row for the header, even when items is null or empty.
        return items != null ? 1 + items.size() : 1;
    }


    private static class NormalViewHolder extends RecyclerView.ViewHolder {

        TextView myCollectView;
        TextView recentlyListenView;

        NormalViewHolder(View v) {
            super(v);
            myCollectView = v.findViewById(R.id.my_collect_tv);
            recentlyListenView = v.findViewById(R.id.recently_listen_tv);

            // Icons are set once when the holder is created, not on each bind.
            AppUtils.setCompoundDrawable(myCollectView, R.drawable.vd_my_colect, 14, 2);
            AppUtils.setCompoundDrawable(recentlyListenView, R.drawable.vd_recently_play, 14, 2);
        }

    }


    private static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        ImageView moreView;

        RelativeLayout rootLayout;

        CategoryViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title_tv);
            moreView = v.findViewById(R.id.more_iv);
            rootLayout = v.findViewById(R.id.root_layout);
        }
    }


    private static class AlbumViewHolder extends RecyclerView.ViewHolder {

        TextView listenNumView;
        TextView albumNameView;
        ImageView albumView;
        ImageView albumPlayView;

        AlbumViewHolder(View v) {
            super(v);
            listenNumView = v.findViewById(R.id.listen_number_tv);
            AppUtils.setCompoundDrawable(listenNumView, R.mipmap.ic_listen, 4, 1);
            albumNameView = v.findViewById(R.id.album_name_tv);
            albumView = v.findViewById(R.id.album_iv);
            albumPlayView = v.findViewById(R.id.album_play_iv);
        }

    }

    public static class KidItem {

       /**
        * 2 marks a category title; any other value is treated as an album.
        */
       public int type;
        public Object data;

        public KidItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }


    }

    public interface OnKidActionListener {

        void onMyCollectClicked();

        void onRecentlyListenClicked();

        void onCategoryClicked(String category);

        void onAlbumPlayClicked(ChildrenAlbumSet album);
    }

}
