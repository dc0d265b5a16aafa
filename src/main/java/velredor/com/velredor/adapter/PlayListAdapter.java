/*
 * Lists playlists for choosing one, with an extra "新建歌单" entry at the top. Both binding and taps
 * subtract one from the position before reading mPlayLists. The first row calls onAddClick, and
 * every other row calls onPlayListSelected with its playlist.
 */
package velredor.com.velredor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.view.PlayListPopup;

import com.velredor.android.baapi.bean.PlayList;

import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter {
    private List<PlayList> mPlayLists;
    private PlayListPopup.PlayListPopupListener listener;

    public PlayListAdapter(List<PlayList> playLists, PlayListPopup.PlayListPopupListener listener) {
        this.mPlayLists = playLists;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlayListViewHolder viewHolder = (PlayListViewHolder) holder;
        // position 0 is the "new playlist" entry, the rest are shifted by one
        if (position == 0) {
            viewHolder.nameText.setText("新建歌单");
            viewHolder.iconView.setImageResource(R.drawable.vd_new_tag);
        } else {
            PlayList playList = mPlayLists.get(position - 1);
            // A playlist whose id is 0 is shown as 我喜欢 with the love icon, instead of its own name
            // and the default icon.
            if (playList.playListId == 0) {
                viewHolder.nameText.setText("我喜欢");
                viewHolder.iconView.setImageResource(R.drawable.vd_love_tag);
            } else {
                viewHolder.nameText.setText(playList.playListName);
                viewHolder.iconView.setImageResource(R.mipmap.ic_deault_tag);
            }
        }

        viewHolder.itemView.setOnClickListener(v -> {
            if (position == 0) {
                listener.onAddClick();
            } else {
                // The position captured at bind time picks the playlist; for example, row 3
                // selects mPlayLists.get(2).
                listener.onPlayListSelected(mPlayLists.get(position - 1));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_self_tag, parent, false));
    }

    @Override
    public int getItemCount() {
        // The new-playlist row is always counted, so a null list still shows one row, and 4
        // playlists give 5 rows.
        return mPlayLists == null ? 1 : mPlayLists.size() + 1;
    }

    private static class PlayListViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView iconView;

        PlayListViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_pic);
        }
    }
}
