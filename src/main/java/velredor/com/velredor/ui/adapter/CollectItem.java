/*
 * Wraps either a PlayList or an AlbumSetMeta as a FlexibleAdapter row. The constructor copies the
 * name, id, picture and edit state, so binding needs no type checks. Binding sets the name, loads
 * the picture with Glide, enables or disables swipe-to-delete, and wires two taps that report
 * through the default EventBus. In select mode a content tap posts a SelectedTagEvent; otherwise
 * it posts the wrapped object as a sticky event. The delete tap posts a DelCollectSetEvent. equals
 * compares collectId alone.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.DelCollectSetEvent;
import velredor.com.velredor.event.SelectedTagEvent;
import velredor.com.velredor.ui.view.SwipeMenuLayout;
import velredor.com.baselib.util.ImageUrls;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem<CollectItem.ViewHolder> {

    /**
     * Either a PlayList or an AlbumSetMeta. The constructor casts anything that is not a PlayList
     * to AlbumSetMeta, so any other type throws ClassCastException.
     */
    private Object data;
    public boolean selectMode;

    private String name;
    private String collectId;
    private String picUrl;

    /**
     * Swiping is enabled only when this is 2. Album sets are always given 2, while playlists take
     * their own editStat.
     */
    private int editState;

    public void a(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List list) {
        bindViewHolder(adapter, (CollectItem.ViewHolder) holder, position, list);
    }

    public RecyclerView.ViewHolder b(View view, FlexibleAdapter adapter) {
        return createViewHolder(view, adapter);
    }

    public CollectItem(Object data, boolean selectMode) {
        this.data = data;
        this.selectMode = selectMode;
        if (data instanceof PlayList) {
            PlayList pl = (PlayList) data;
            this.name = pl.playListName;
            // Converted to a String so that playlist ids and album-set ids share the type that
            // equals compares.
            this.collectId = "" + pl.playListId;
            // Playlists carry no picture URL of their own here.
            this.picUrl = "";
            this.editState = pl.editStat;
        } else {
            AlbumSetMeta meta = (AlbumSetMeta) data;
            this.name = meta._getName();
            this.collectId = meta._getId();
            this.picUrl = meta._getPic();
            this.editState = 2;
        }
    }

    /**
     * Two items that wrap different objects but share a collectId are equal; name, mode and edit
     * state are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CollectItem) {
            return ((CollectItem) obj).collectId.equals(this.collectId);
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_music_collect;
    }

    public CollectItem.ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view);
    }

    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, CollectItem.ViewHolder holder, int pos, List<Object> payloads) {
        holder.nameView.setText(this.name);
        holder.contentView.setOnClickListener(this::onItemClick);

        // The same default image is shown while loading and when the load fails.
        RequestOptions options = new RequestOptions().error(R.mipmap.ic_song_default_head).placeholder(R.mipmap.ic_song_default_head);
        Glide.with(holder.itemView.getContext()).asBitmap().apply(options).load(ImageUrls.formatUrl(this.picUrl)).into(holder.picView);

        // only editable sets can be swiped to delete, and never while selecting
        holder.swipeLayout.setSwipeEnable(!selectMode && editState == 2);
        holder.deleteView.setOnClickListener(this::onDeleteClick);
    }

    /**
     * In select mode the tap reports only the id and name, then returns. Otherwise the wrapped
     * object itself is posted as a sticky event, so a subscriber that registers afterwards still
     * receives it.
     */
    private void onItemClick(View v) {
        if (selectMode) {
            EventBus.getDefault().post(new SelectedTagEvent(collectId, name));
            return;
        }
        EventBus.getDefault().postSticky(data);
    }

    private void onDeleteClick(View v) {
        // The boolean tells the receiver which of the two kinds is being deleted, and the raw
        // object travels along with it.
        EventBus.getDefault().post(new DelCollectSetEvent(collectId, data instanceof PlayList, data));
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        SwipeMenuLayout swipeLayout;
        TextView deleteView;
        ImageView picView;
        TextView nameView;
        View contentView;

        ViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.picView = itemView.findViewById(R.id.iv_pic);
            this.deleteView = itemView.findViewById(R.id.tv_del);
            this.swipeLayout = itemView.findViewById(R.id.swipe_menu_layout);
            this.contentView = itemView.findViewById(R.id.ly_content);
        }
    }
}
