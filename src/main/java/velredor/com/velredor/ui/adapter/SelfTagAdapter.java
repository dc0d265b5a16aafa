/*
 * Shows a playlist picker that starts with a fixed "new playlist" row, followed by one row per
 * PlayList. Adapter positions are therefore one ahead of list indexes. Row 0 calls onAddClick on
 * the PlayListPopup listener, and every other row calls onPlayListSelected with its playlist.
 */
package velredor.com.velredor.ui.adapter;

import android.support.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.view.PlayListPopup;

import com.velredor.android.baapi.bean.PlayList;

import java.util.List;

public class SelfTagAdapter extends RecyclerView.Adapter {

	private List<PlayList> playLists;
	private PlayListPopup.PlayListPopupListener listener;

	public SelfTagAdapter(List<PlayList> playLists, PlayListPopup.PlayListPopupListener listener) {
		this.playLists = playLists;
		this.listener = listener;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_self_tag, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		TagViewHolder tagHolder = (TagViewHolder) holder;
		// Position 0 is always the new-playlist row, whatever the list holds.
		if (position == 0) {
			tagHolder.nameText.setText("新建歌单");
			tagHolder.iconImage.setImageResource(R.drawable.vd_new_tag);
		} else {
			// The offset skips the fixed row. For example, position 3 shows playLists.get(2).
			PlayList playList = playLists.get(position - 1);
			// A playlist with id 0 gets a fixed label and the love icon in place of its own name.
			if (playList.playListId == 0) {
				tagHolder.nameText.setText("我喜欢");
				tagHolder.iconImage.setImageResource(R.drawable.vd_love_tag);
			} else {
				tagHolder.nameText.setText(playList.playListName);
				tagHolder.iconImage.setImageResource(R.mipmap.ic_deault_tag);
			}
		}
		tagHolder.itemView.setOnClickListener(v -> handleItemClick(position, v));
	}

	/**
	 * Uses the same offset as onBindViewHolder, so the tapped row and the reported playlist match.
	 */
	private void handleItemClick(int position, View v) {
		if (position == 0) {
			listener.onAddClick();
		} else {
			listener.onPlayListSelected(playLists.get(position - 1));
		}
	}

	@Override
	public int getItemCount() {
		// Adds one for the fixed row, so a null or empty list still shows one row.
		return playLists != null ? 1 + playLists.size() : 1;
	}

	private static class TagViewHolder extends RecyclerView.ViewHolder {

		TextView nameText;
		ImageView iconImage;

		TagViewHolder(View itemView) {
			super(itemView);
			nameText = itemView.findViewById(R.id.tv_name);
			iconImage = itemView.findViewById(R.id.iv_pic);
		}
	}
}
