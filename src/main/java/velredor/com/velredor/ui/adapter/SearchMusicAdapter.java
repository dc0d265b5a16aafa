/*
 * Shows music search results and supports replacing the list or appending more songs to it. Each
 * song name is styled through KGRequestSigner from its vip and privilege values. A click is
 * checked against privilege before it reaches the listener.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.support.kg.KGRequestSigner;

import java.util.List;

public class SearchMusicAdapter extends RecyclerView.Adapter {

	private List<CloudMusic> songs;
	private SearchMusicListener listener;

	public SearchMusicAdapter(List<CloudMusic> songs, SearchMusicListener listener) {
		assignSongs(songs);
		this.listener = listener;
	}

	/**
	 * Replaces the list reference and redraws every row.
	 */
	public void setSongs(List<CloudMusic> songs) {
		assignSongs(songs);
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list in place, so that list must be non-null and mutable. For
	 * example, with 20 songs and 10 added, the size becomes 30 and the range is notified from 20
	 * with a count of 10.
	 */
	public void addSongs(List<CloudMusic> songs) {
		this.songs.addAll(songs);
		notifyItemRangeInserted(this.songs.size() - songs.size(), songs.size());
	}

	private void assignSongs(List<CloudMusic> songs) {
		this.songs = songs;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SongViewHolder(
				LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_music, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// CloudMusic elements are read as Music, and the click handler and listener see only the
		// Music type.
		Music song = songs.get(position);
		SongViewHolder songHolder = (SongViewHolder) holder;
		KGRequestSigner.applyTrailingIcon(songHolder.songNameText, song.vip, 0);
		KGRequestSigner.setTextColorByLevel(songHolder.songNameText, song.privilege, R.color.nickname);
		songHolder.songNameText.setText(song.songName);
		songHolder.singerNameText.setText(song.getSingersName());
		songHolder.itemView.setOnClickListener(v -> handleSongClick(song, v));
	}

	/**
	 * privilege 3 shows a toast and stops with no callback. privilege 2 shows a different toast
	 * and then calls the listener. Any other value calls the listener directly.
	 */
	private void handleSongClick(Music song, View v) {
		if (song.privilege == 3) {
			ToastUtil.showToastRes(R.string.msg_play_type_no);
			return;
		}
		if (song.privilege == 2) {
			ToastUtil.showToastRes(R.string.msg_play_type_part);
		}
		listener.onSongClick(song);
	}

	@Override
	public int getItemCount() {
		// A null list shows as zero rows.
		return songs == null ? 0 : songs.size();
	}

	public interface SearchMusicListener {

		void onSongClick(Music song);
	}

	private static class SongViewHolder extends RecyclerView.ViewHolder {

		TextView songNameText;
		TextView singerNameText;

		SongViewHolder(View itemView) {
			super(itemView);
			songNameText = itemView.findViewById(R.id.tv_song_name);
			singerNameText = itemView.findViewById(R.id.tv_singer_name);
		}
	}
}
