/*
 * Shows album search results, each with a cleaned name, a formatted listen count and a cover
 * loaded by Glide. A tap on the row and a tap on the play icon go to separate listener callbacks,
 * both with the album.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.baselib.util.ImageUrls;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class SearchKaolaAdapter extends RecyclerView.Adapter {

	private List<AlbumSetMeta> albums;
	private SearchKaolaListener listener;

	public SearchKaolaAdapter(List<AlbumSetMeta> albums, SearchKaolaListener listener) {
		this.albums = albums;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new AlbumViewHolder(
				LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_categroy_album, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AlbumSetMeta album = albums.get(position);
		AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
		// Search results wrap matched words in em tags, and these are removed before display. For
		// example, "<em>Story</em> Time" becomes "Story Time". Neither pattern contains regex
		// metacharacters, so replaceAll matches them literally.
		String name = album._getName().replaceAll("<em>", "").replaceAll("</em>", "");
		albumViewHolder.nameText.setText(name);
		albumViewHolder.listenNumberText.setText(AppUtils.formatCount(album._getListenNum()));

		// The same default mipmap shows while loading and when the load fails.
		RequestOptions options = new RequestOptions()
				.error(R.mipmap.ic_news_default)
				.placeholder(R.mipmap.ic_news_default);
		Glide.with(albumViewHolder.itemView.getContext()).asBitmap()
				.apply(options)
				.load(ImageUrls.formatUrl(album._getPic()))
				.into(albumViewHolder.coverImage);
		albumViewHolder.itemView.setOnClickListener(v -> handleItemClick(album, v));
		// The play icon has its own listener, so tapping it fires onPlayClick and not
		// onAlbumClick.
		albumViewHolder.playImage.setOnClickListener(v -> handlePlayClick(album, v));
	}

	private void handleItemClick(AlbumSetMeta album, View v) {
		listener.onAlbumClick(album);
	}

	private void handlePlayClick(AlbumSetMeta album, View v) {
		listener.onPlayClick(album);
	}

	@Override
	public int getItemCount() {
		return albums == null ? 0 : albums.size();
	}

	public interface SearchKaolaListener {

		void onAlbumClick(AlbumSetMeta albumSetMeta);

		void onPlayClick(AlbumSetMeta albumSetMeta);
	}

	private static class AlbumViewHolder extends RecyclerView.ViewHolder {

		TextView listenNumberText;
		TextView nameText;
		TextView updateTimeText;
		ImageView coverImage;
		ImageView playImage;

		AlbumViewHolder(View itemView) {
			super(itemView);
			listenNumberText = itemView.findViewById(R.id.listen_number_tv);
			// The compound drawable is the same on every row, so it is set once when the holder is
			// created and not on each bind.
			AppUtils.setCompoundDrawable(listenNumberText, R.drawable.vd_listen_number, 5, 1);
			nameText = itemView.findViewById(R.id.name_tv);
			updateTimeText = itemView.findViewById(R.id.update_time_tv);
			coverImage = itemView.findViewById(R.id.head_iv);
			playImage = itemView.findViewById(R.id.play_album_iv);
		}
	}
}
