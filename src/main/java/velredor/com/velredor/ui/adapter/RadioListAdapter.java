/*
 * Binds a list of network radio albums to rows that show the album name, the formatted online
 * count, the current program and a cover image. A row click passes that row's album to
 * OnAlbumClickListener. Each bind overwrites every field of the recycled holder, so no state from
 * a previous album remains.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.baselib.util.ImageUrls;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.albumSet.NetRadioAlbumSet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class RadioListAdapter extends RecyclerView.Adapter {
    /**
     * Shared by all instances. The placeholder is shown while Glide loads each cover.
     */
    private static final RequestOptions placeholderOptions = new RequestOptions().placeholder(R.mipmap.ic_radio_default);
    private List<NetRadioAlbumSet> albums;
    private RadioListAdapter.OnAlbumClickListener listener;

    public RadioListAdapter(List<NetRadioAlbumSet> albums, RadioListAdapter.OnAlbumClickListener listener) {
        this.albums = albums;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NetRadioAlbumSet album = albums.get(position);
        AlbumHolder albumHolder = (AlbumHolder) holder;

        albumHolder.nameTv.setText(album.albumName);
        albumHolder.listenNumberTv.setText(AppUtils.formatCount(album.onLineNum));
        String program = album.curProgram;
        // An empty or null curProgram is replaced by a fixed fallback message, so the row never
        // keeps the previous album's program text.
        if (TextUtils.isEmpty(program)) {
            program = "暂无播放记录";
        }
        albumHolder.nowPlayTv.setText(program);

        // Glide ties the request to the item view's context and cancels any earlier load into the
        // same ImageView, so a recycled row does not show a stale cover. ImageUrls.formatUrl is
        // applied to picURL before loading.
        Glide.with(albumHolder.itemView.getContext()).asBitmap()
                .load(ImageUrls.formatUrl(album.picURL))
                .apply(placeholderOptions)
                .into(albumHolder.headImage);

        albumHolder.itemView.setOnClickListener(v -> onAlbumClicked(album, v));
    }

    private void onAlbumClicked(NetRadioAlbumSet album, View v) {
        listener.onAlbumClick(album);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view instead of an exception.
        return albums == null ? 0 : albums.size();
    }

    private static class AlbumHolder extends RecyclerView.ViewHolder {
        TextView listenNumberTv, nameTv, nowPlayTv;
        ImageView headImage;

        AlbumHolder(View itemView) {
            super(itemView);
            listenNumberTv = itemView.findViewById(R.id.listen_number_tv);
            // The listen-count icon is attached once, when the holder is created, because it does
            // not depend on the album.
            AppUtils.setCompoundDrawable(listenNumberTv, R.drawable.vd_listen_number, 5, 1);

            nameTv = itemView.findViewById(R.id.name_tv);
            nowPlayTv = itemView.findViewById(R.id.now_play_tv);
            headImage = itemView.findViewById(R.id.head_iv);
        }
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(NetRadioAlbumSet album);
    }
}
