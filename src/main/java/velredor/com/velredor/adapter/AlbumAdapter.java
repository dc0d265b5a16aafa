/*
 * Binds a list of album entries to rows of the item_kid_categroy_album layout: each row shows the
 * title, a formatted play count and a cover bitmap loaded through Glide. Tapping the row posts an
 * AlbumSetDetailFragment.AlbumSetInfo built from the item to the default EventBus. Tapping the
 * play icon hands the item's Media to the AlbumPlayListener given at construction. The list is
 * kept as the same object the caller passed, so the caller's later changes show once the adapter
 * is notified.
 */
package velredor.com.velredor.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.fragment.AlbumSetDetailFragment;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.media.Media;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {

	/**
	 * Plain holder for one row's data; title, coverUrl and playCount are displayed, while albumId,
	 * title, coverUrl and the media's source feed the detail event.
	 */
	public static class AlbumItem {
		public Media media;
		public String title;
		public String coverUrl;
		public long playCount;
		/**
		 * 专辑id
		 */
		public long albumId;

		public AlbumItem(Media media, String title, String coverUrl, long playCount, long albumId) {
			this.media = media;
			this.title = title;
			this.coverUrl = coverUrl;
			this.playCount = playCount;
			this.albumId = albumId;
		}

	}

	/**
	 * 点击播放的监听器
	 *
	 */
	public interface AlbumPlayListener {
		public void onPlayClick(Media media);
	}

	private List<AlbumItem> albums;
	private AlbumPlayListener listener;

	/**
	 * Neither argument is copied or checked; a null list simply yields an empty adapter through
	 * getItemCount.
	 */
	public AlbumAdapter(List<AlbumItem> albums, AlbumPlayListener listener) {
		super();
		this.albums = albums;
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		AlbumItem item = albums.get(position);
		AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
		holder.nameText.setText(item.title);
		holder.listenNumberText.setText(AppUtils.formatCount(item.playCount));
		RequestBuilder<Bitmap> builder = Glide.with(holder.itemView.getContext()).asBitmap();
		// The same default mipmap is both the placeholder while loading and the error image, so a
		// recycled row shows it instead of the previous album's cover until the new one arrives.
		builder.apply(new RequestOptions().error(R.mipmap.ic_news_default).placeholder(R.mipmap.ic_news_default));
		// Loads the cover URL itself.
		builder.load(item.coverUrl);
		builder.into(holder.headImage);
		holder.itemView.setOnClickListener(v -> {
			// The event carries album id, title, the media's mediaSrc and the cover URL; the
			// adapter itself opens nothing and relies on a subscriber to AlbumSetInfo.
			EventBus.getDefault().post(new AlbumSetDetailFragment.AlbumSetInfo(item.albumId, item.title, item.media.mediaSrc, item.coverUrl));
		});
		holder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPlayClick(item.media);
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_categroy_album, parent, false);
		return new AlbumViewHolder(itemView);
	}

	@Override
	public int getItemCount() {
		if (albums == null) {
			return 0;
		}
		return albums.size();
	}

	/**
	 * Looks up the row's views once per inflated layout so that binding only has to set values.
	 */
	private static class AlbumViewHolder extends RecyclerView.ViewHolder {
		TextView nameText;
		ImageView headImage;
		/**
		 * 收听人次
		 */
		TextView listenNumberText;
		ImageView playButton;

		AlbumViewHolder(View itemView) {
			super(itemView);
			listenNumberText = itemView.findViewById(R.id.listen_number_tv);
			AppUtils.setCompoundDrawable(listenNumberText, R.drawable.vd_listen_number, 5, 1);

			nameText = itemView.findViewById(R.id.name_tv);
			TextView updateTimeText = itemView.findViewById(R.id.update_time_tv);
			headImage = itemView.findViewById(R.id.head_iv);
			playButton = itemView.findViewById(R.id.play_album_iv);
		}
	}
}
