/*
 * Represents one saved playlist or album set as a FlexibleAdapter item with a name, a cover and a
 * swipe-to-delete row. The constructor copies the name, id, cover URL and an edit index out of the
 * data object, and binding uses those copies. Taps send the data or an id over the default
 * EventBus. In select mode a tap posts a SelectedTagEvent instead of the data, and swiping is off.
 */
package velredor.com.velredor.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.DelCollectSetEvent;
import velredor.com.velredor.event.SelectedTagEvent;
import velredor.com.velredor.ui.view.SwipeMenuLayout;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.bumptech.glide.RequestBuilder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import velredor.com.baselib.util.ImageUrls;

import org.greenrobot.eventbus.EventBus;

public class CollectSetItem extends AbstractFlexibleItem<CollectSetItem.CollectSetViewHolder> {
   /**
    * Either a PlayList or an AlbumSetMeta; any other type fails the cast in the constructor.
    */
   private Object data;
   private String id;
   /**
    * Swipe-to-delete is allowed only when this is 2: always for album sets, and for playlists
    * whose editStat is 2.
    */
   private int index;
   private String name;
   private String picUrl;
   public boolean selectMode;

   public CollectSetItem(Object data, boolean selectMode) {
      this.data = data;
      this.selectMode = selectMode;
      if (data instanceof PlayList) {
         PlayList playList = (PlayList)data;
         this.name = playList.playListName;
         // The numeric playlist id becomes a string, so both kinds compare through the same id
         // field.
         this.id = "" + playList.playListId;
         this.picUrl = "";
         this.index = playList.editStat;
      } else {
         AlbumSetMeta meta = (AlbumSetMeta)data;
         this.name = meta._getName();
         this.id = meta._getId();
         this.picUrl = meta._getPic();
         this.index = 2;
      }

   }

   @Override
   public int getLayoutRes() {
      return R.layout.item_music_collect;
   }

   /**
    * Items are equal when their ids match, whatever the data type, so a playlist and an album set
    * with the same id string count as equal.
    */
   @Override
   public boolean equals(Object other) {
      return other instanceof CollectSetItem ? ((CollectSetItem)other).id.equals(this.id) : false;
   }

   @Override
   public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, CollectSetItem.CollectSetViewHolder holder, int position, List<Object> payloads) {
      holder.nameView.setText(this.name);
      holder.contentView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (selectMode) {
               EventBus.getDefault().post(new SelectedTagEvent(id, name));
            } else {
               // Posted as sticky, so a subscriber that registers after this tap still receives
               // the data.
               EventBus.getDefault().postSticky(data);
            }

         }
      });
      // The default head image shows both while the cover loads and when loading fails.
      com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().error(R.mipmap.ic_song_default_head).placeholder(R.mipmap.ic_song_default_head);
      RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(holder.itemView.getContext()).asBitmap();
      request.apply(options);
      request.load(ImageUrls.formatUrl(this.picUrl));
      request.into(holder.picView);
      boolean swipeEnable;
      if (!this.selectMode && this.index == 2) {
         swipeEnable = true;
      } else {
         swipeEnable = false;
      }

      holder.swipeLayout.setSwipeEnable(swipeEnable);
      holder.deleteView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Carries the id, whether the item is a playlist, and the original data object.
            EventBus.getDefault().post(new DelCollectSetEvent(id, CollectSetItem.this.data instanceof PlayList, CollectSetItem.this.data));
         }
      });
   }

   @Override
   public CollectSetItem.CollectSetViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
      return new CollectSetItem.CollectSetViewHolder(view);
   }

   public static class CollectSetViewHolder extends RecyclerView.ViewHolder {
      View contentView;
      TextView deleteView;
      TextView nameView;
      ImageView picView;
      SwipeMenuLayout swipeLayout;

      CollectSetViewHolder(View view) {
         super(view);
         this.nameView = view.findViewById(R.id.tv_name);
         this.picView = view.findViewById(R.id.iv_pic);
         this.deleteView = view.findViewById(R.id.tv_del);
         this.swipeLayout = view.findViewById(R.id.swipe_menu_layout);
         this.contentView = view.findViewById(R.id.ly_content);
      }
   }
}
