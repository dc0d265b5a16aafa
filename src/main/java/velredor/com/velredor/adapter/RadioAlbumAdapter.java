/*
 * Shows online radio album sets with a name, a listener count, the current program and a cover,
 * and forwards a tapped album to a RadioAlbumClickListener. The list is fixed at construction; no
 * method here replaces or edits it.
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
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.albumSet.NetRadioAlbumSet;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import velredor.com.baselib.util.ImageUrls;

public class RadioAlbumAdapter extends RecyclerView.Adapter {
   /**
    * Shared placeholder for every cover while Glide loads it.
    */
   private static final RequestOptions defaultOptions = (new RequestOptions()).placeholder(R.mipmap.ic_radio_default);
   private List<NetRadioAlbumSet> albums;
   private RadioAlbumAdapter.RadioAlbumClickListener listener;

   public RadioAlbumAdapter(List<NetRadioAlbumSet> albums, RadioAlbumAdapter.RadioAlbumClickListener listener) {
      this.albums = albums;
      this.listener = listener;
   }

   @Override
   public int getItemCount() {
      // A null list counts as empty, so onBindViewHolder is never called.
      List<NetRadioAlbumSet> albums = this.albums;
      return albums == null ? 0 : albums.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      final NetRadioAlbumSet album = this.albums.get(position);
      RadioAlbumAdapter.RadioAlbumViewHolder viewHolder = (RadioAlbumAdapter.RadioAlbumViewHolder)holder;
      viewHolder.nameView.setText(album.albumName);
      // AppUtils.formatCount turns the online listener number into display text.
      viewHolder.listenNumberView.setText(AppUtils.formatCount(album.onLineNum));
      String curProgram = album.curProgram;
      TextView nowPlayView = viewHolder.nowPlayView;
      String nowPlayText;
      // With no current program, the row shows a fixed text meaning no play record yet.
      if (TextUtils.isEmpty(curProgram)) {
         nowPlayText = "暂无播放记录";
      } else {
         nowPlayText = curProgram;
      }

      nowPlayView.setText(nowPlayText);
      RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(viewHolder.itemView.getContext()).asBitmap();
      // The picture URL is passed through ImageUrls.formatUrl before Glide loads it as a bitmap
      // into the head view.
      request.load(ImageUrls.formatUrl(album.picURL));
      request.apply(defaultOptions);
      request.into(viewHolder.headView);
      // The whole row is the click target and passes the bound album object.
      viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            listener.onAlbumClick(album);
         }
      });
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new RadioAlbumAdapter.RadioAlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio, parent, false));
   }

   public interface RadioAlbumClickListener {
      void onAlbumClick(NetRadioAlbumSet album);
   }

   private static class RadioAlbumViewHolder extends RecyclerView.ViewHolder {
      ImageView headView;
      TextView listenNumberView;
      TextView nameView;
      TextView nowPlayView;

      RadioAlbumViewHolder(View view) {
         super(view);
         this.listenNumberView = view.findViewById(R.id.listen_number_tv);
         // Attached once per holder, not on every bind, since the icon is the same for every row.
         AppUtils.setCompoundDrawable(this.listenNumberView, R.drawable.vd_listen_number, 5, 1);
         this.nameView = view.findViewById(R.id.name_tv);
         this.nowPlayView = view.findViewById(R.id.now_play_tv);
         this.headView = view.findViewById(R.id.head_iv);
      }
   }
}
