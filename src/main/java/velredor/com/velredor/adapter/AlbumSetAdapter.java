/*
 * Shows album sets in a RecyclerView, each row with a name, a cover loaded through Glide, a play
 * time and a play button. The adapter keeps one mutable list. appendAlbums, insertAlbums and
 * removeAlbums edit that list in place and send matching fine-grained notifications, while
 * replaceAlbums swaps in a new list and redraws every row. Row taps and play-button taps reach the
 * AlbumSetClickListener with the row's AlbumSetMeta.
 */
package velredor.com.velredor.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.view.SwipeMenuLayout;

import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import velredor.com.baselib.util.ImageUrls;

public class AlbumSetAdapter extends RecyclerView.Adapter {
   /**
    * Shared by all rows, so the default radio icon shows while any cover loads.
    */
   private static final RequestOptions defaultOptions = (new RequestOptions()).placeholder(R.mipmap.ic_radio_default);
   private List<AlbumSetMeta> albums;
   private AlbumSetAdapter.AlbumSetClickListener listener;

   public AlbumSetAdapter(List<AlbumSetMeta> albums, AlbumSetAdapter.AlbumSetClickListener listener) {
      this.albums = albums;
      this.listener = listener;
   }

   /**
    * Inserts at the current end of the list, so the same duplicate filtering as insertAlbums
    * applies.
    */
   public void appendAlbums(List<AlbumSetMeta> newAlbums) {
      this.insertAlbums(newAlbums, this.albums.size());
   }

   @Override
   public int getItemCount() {
      List<AlbumSetMeta> albums = this.albums;
      return albums == null ? 0 : albums.size();
   }

   /**
    * Only items not already present by contains (their equals) are inserted, as one block at
    * position; items repeated inside newAlbums are not checked against each other. Example: list
    * [A, B], newAlbums [B, C], position 2 gives [A, B, C] and notifyItemRangeInserted(2, 1).
    * position must lie in 0..size, as List.addAll requires.
    */
   public void insertAlbums(List<AlbumSetMeta> newAlbums, int position) {
      if (newAlbums != null && !newAlbums.isEmpty()) {
         ArrayList<AlbumSetMeta> added = new ArrayList<>();
         Iterator<AlbumSetMeta> iterator = newAlbums.iterator();

         while(iterator.hasNext()) {
            AlbumSetMeta meta = iterator.next();
            if (!this.albums.contains(meta)) {
               added.add(meta);
            }
         }

         this.albums.addAll(position, added);
         this.notifyItemRangeInserted(position, added.size());
      }

   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      final AlbumSetMeta meta = this.albums.get(position);
      AlbumSetAdapter.AlbumSetViewHolder viewHolder = (AlbumSetAdapter.AlbumSetViewHolder)holder;
      viewHolder.nameView.setText(meta._getName());
      // The cover URL is passed through ImageUrls.formatUrl before loading, and defaultOptions
      // supplies the placeholder.
      RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(viewHolder.itemView.getContext()).asBitmap();
      request.load(ImageUrls.formatUrl(meta._getPic()));
      request.apply(defaultOptions);
      request.into(viewHolder.headView);
      viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            listener.onItemClick(meta);
         }
      });
      // Rows are built on a swipe layout, but swiping is switched off on every bind.
      viewHolder.swipeLayout.setSwipeEnable(false);
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(new Date());
      // Calendar months are zero-based, hence the +1 below.
      int month = calendar.get(Calendar.MONTH);
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      // Today's date prefix is stripped from the play time
      String today = month + 1 + "月" + day + "日";
      String time = meta._getTime();
      // With an empty or null time, the time view's text is not set on this bind.
      if (!TextUtils.isEmpty(time)) {
         viewHolder.timeView.setText(time.replaceAll(today, ""));
      }

      viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            listener.onPlayAlbum(meta);
         }
      });
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new AlbumSetAdapter.AlbumSetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rcently, parent, false));
   }

   /**
    * Each item is looked up by indexOf, and only its first occurrence is removed; items not in the
    * list are skipped. Each index is taken after the earlier removals, so every notifyItemRemoved
    * matches the list's current state.
    */
   public void removeAlbums(List<AlbumSetMeta> removed) {
      if (removed != null && !removed.isEmpty()) {
         Iterator<AlbumSetMeta> iterator = removed.iterator();

         while(iterator.hasNext()) {
            AlbumSetMeta meta = iterator.next();
            int index = this.albums.indexOf(meta);
            if (index > -1) {
               this.albums.remove(index);
               this.notifyItemRemoved(index);
            }
         }
      }

   }

   /**
    * A null list is ignored. Otherwise the given list itself becomes the backing list, so later
    * inserts and removals change it, and notifyDataSetChanged rebinds all rows.
    */
   public void replaceAlbums(List<AlbumSetMeta> albums) {
      if (albums == null) {
         return;
      }

      this.albums = albums;
      this.notifyDataSetChanged();
   }

   public interface AlbumSetClickListener {
      void onPlayAlbum(AlbumSetMeta meta);

      void onItemClick(AlbumSetMeta meta);
   }

   /**
    * Looks up the row's views once, from the item_rcently layout.
    */
   private static class AlbumSetViewHolder extends RecyclerView.ViewHolder {
      View contentView;
      ImageView headView;
      TextView nameView;
      ImageView playButton;
      TextView timeView;
      SwipeMenuLayout swipeLayout;

      AlbumSetViewHolder(View view) {
         super(view);
         this.nameView = view.findViewById(R.id.name_tv);
         this.timeView = view.findViewById(R.id.play_time_tv);
         this.headView = view.findViewById(R.id.head_iv);
         this.swipeLayout = view.findViewById(R.id.swipe_menu_layout);
         this.contentView = view.findViewById(R.id.content_layout);
         this.playButton = view.findViewById(R.id.play_album_iv);
      }
   }
}
