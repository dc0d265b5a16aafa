/*
 * Shows a list of media items and passes the tapped item to a Consumer. The item whose id equals
 * the current id given at construction is highlighted. Each row's subtitle depends on the media
 * subtype, and music rows also get a trailing icon from their vip and privilege values.
 */
package velredor.com.velredor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.baselib.crypto.Consumer;

import com.velredor.android.baapi.bean.media.LocalFm;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.android.baapi.bean.media.Section;
import com.velredor.support.kg.KGRequestSigner;

import java.util.List;

public class ProgramAdapter extends RecyclerView.Adapter {
   private Consumer<Media> clickListener;
   /**
    * Fixed at construction; no method here changes it.
    */
   private String currentId;
   private List<Media> media;

   public ProgramAdapter(List<Media> media, String currentId, Consumer<Media> clickListener) {
      this.media = media;
      this.currentId = currentId;
      this.clickListener = clickListener;
   }

   @Override
   public int getItemCount() {
      List<Media> media = this.media;
      return media == null ? 0 : media.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ProgramAdapter.ProgramViewHolder viewHolder = (ProgramAdapter.ProgramViewHolder)holder;
      final Media item = this.media.get(position);
      // The operation column is always hidden, though its color is still set below.
      viewHolder.operationView.setVisibility(View.GONE);
      // A matching id colors the name, and the hidden operation text, with colorAccent. Otherwise
      // the name uses nickname and the subtitle uses text_groy.
      boolean isCurrent = item._getId().equals(this.currentId);
      int nameColor;
      if (isCurrent) {
         nameColor = R.color.colorAccent;
      } else {
         nameColor = R.color.nickname;
      }

      viewHolder.operationView.setTextColor(viewHolder.itemView.getResources().getColor(nameColor));
      viewHolder.nameView.setText(item.findPlayName());
      viewHolder.nameView.setTextColor(viewHolder.itemView.getResources().getColor(nameColor));
      String subtitle;
      // Subtitle by type: singer names for Music, album name for Section, frequency for LocalFm,
      // empty for anything else. The type checks run in this order, so an object matching an
      // earlier check takes that branch.
      if (item instanceof Music) {
         subtitle = ((Music)item).getSingersName();
         Music music = (Music)item;
         // KGRequestSigner adds the trailing icon from the track's vip and privilege values; only
         // Music rows go through this call.
         KGRequestSigner.applyTrailingIcon(viewHolder.nameView, music.vip, music.privilege);
      } else if (item instanceof Section) {
         subtitle = item._getAlbumName();
      } else if (item instanceof LocalFm) {
         subtitle = ((LocalFm)item).freq;
      } else {
         subtitle = "";
      }

      viewHolder.timeView.setText(subtitle);
      int timeColor;
      if (isCurrent) {
         timeColor = R.color.colorAccent;
      } else {
         timeColor = R.color.text_groy;
      }

      viewHolder.timeView.setTextColor(viewHolder.itemView.getResources().getColor(timeColor));
      // The click sends the exact Media object bound to this row.
      viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            ProgramAdapter.this.clickListener.accept(item);
         }
      });
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ProgramAdapter.ProgramViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio_program, parent, false));
   }

   /**
    * Holds the name, subtitle (play_time_tv) and operation views of item_radio_program.
    */
   private static class ProgramViewHolder extends RecyclerView.ViewHolder {
      TextView nameView;
      TextView operationView;
      TextView timeView;

      ProgramViewHolder(View view) {
         super(view);
         this.nameView = view.findViewById(R.id.name_tv);
         this.timeView = view.findViewById(R.id.play_time_tv);
         this.operationView = view.findViewById(R.id.opration_tv);
      }
   }
}
