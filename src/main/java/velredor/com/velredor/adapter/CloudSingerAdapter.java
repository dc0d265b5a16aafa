/*
 * Shows CloudSingerSet entries as cards in the shared item_kid_album layout with the singer's name
 * and picture, and lets callers grow or replace the list. appendSingers adds to the current list
 * in place and announces only the new range, while setSingers swaps in a new list and redraws
 * everything; both ignore null or empty input. A tap posts the bound singer as a plain, non-sticky
 * EventBus event, so only subscribers registered at that moment receive it.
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
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ImageUrls;

import com.velredor.android.baapi.bean.albumSet.CloudSingerSet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CloudSingerAdapter extends RecyclerView.Adapter {
    private List<CloudSingerSet> singerSets;

    public CloudSingerAdapter(List<CloudSingerSet> singerSets) {
        this.singerSets = singerSets;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SingerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_album, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSinger(holder, position);
    }

    @Override
    public int getItemCount() {
        return singerSets == null ? 0 : singerSets.size();
    }

    /**
     * Mutates the list the adapter holds, which is the caller's own list when it came from the
     * constructor or setSingers. Example: with 10 rows and 3 new items the list grows to 13, and
     * the inserted range starts at 13 - 3 = 10 with count 3.
     */
    public void appendSingers(List<CloudSingerSet> list) {
        if (list != null && !list.isEmpty()) {
            singerSets.addAll(list);
            notifyItemRangeInserted(singerSets.size() - list.size(), list.size());
        }
    }

    /**
     * A null or empty argument leaves the current rows unchanged rather than clearing them;
     * otherwise every row is rebound.
     */
    public void setSingers(List<CloudSingerSet> singers) {
        if (singers == null || singers.isEmpty()) {
            return;
        }
        this.singerSets = singers;
        notifyDataSetChanged();
    }

    private void bindSinger(RecyclerView.ViewHolder holder, int position) {
        final SingerViewHolder singerHolder = (SingerViewHolder) holder;
        final CloudSingerSet singerSet = singerSets.get(position);
        singerHolder.albumPlayImage.setVisibility(View.GONE);
        singerHolder.listenNumberText.setVisibility(View.GONE);
        singerHolder.albumNameText.setText(singerSet.Fsinger_name);
        RequestOptions options = new RequestOptions().error(R.mipmap.ic_default_kid_album).placeholder(R.mipmap.ic_default_kid_album);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(singerHolder.itemView.getContext()).asBitmap();
        requestBuilder.apply(options);
        // The cover comes from pic_url after passing through ImageUrls.formatUrl.
        requestBuilder.load(ImageUrls.formatUrl(singerSet.pic_url));
        requestBuilder.into(singerHolder.albumImage);
        // Unlike the radio adapter this uses post, not postSticky, so the event is not kept for
        // later subscribers.
        singerHolder.itemView.setOnClickListener(v -> EventBus.getDefault().post(singerSet));
    }

    private static class SingerViewHolder extends RecyclerView.ViewHolder {
        TextView listenNumberText;
        TextView albumNameText;
        ImageView albumImage;
        ImageView albumPlayImage;

        SingerViewHolder(View itemView) {
            super(itemView);
            listenNumberText = itemView.findViewById(R.id.listen_number_tv);
            AppUtils.setCompoundDrawable(listenNumberText, R.mipmap.ic_listen, 4, 1);
            albumNameText = itemView.findViewById(R.id.album_name_tv);
            albumImage = itemView.findViewById(R.id.album_iv);
            albumPlayImage = itemView.findViewById(R.id.album_play_iv);
        }
    }
}
