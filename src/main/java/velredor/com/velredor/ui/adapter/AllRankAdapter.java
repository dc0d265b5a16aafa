/*
 * Shows rank lists as album-style tiles with a name and a cover loaded through Glide. A tap posts
 * the rank as a sticky EventBus event rather than calling a listener. The tile layout is shared
 * with albums, so the play icon and listen count are hidden on every bind.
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

import com.velredor.android.baapi.bean.cloudmusic.TopCate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AllRankAdapter extends RecyclerView.Adapter {

    private List<TopCate.CloudToplistSet> ranks;

    public AllRankAdapter(List<TopCate.CloudToplistSet> ranks) {
        this.ranks = ranks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_album, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is delegated to bindRank, which holds all the per-row work.
        bindRank(holder, position);
    }

    private void bindRank(RecyclerView.ViewHolder holder, int position) {
        RankViewHolder rHolder = (RankViewHolder) holder;
        TopCate.CloudToplistSet rank = ranks.get(position);
        // Rank tiles have no play icon or listen count. These views are hidden on each bind
        // because the holder may come from a recycled view.
        rHolder.playIconView.setVisibility(View.GONE);
        rHolder.listenNumberView.setVisibility(View.GONE);

        rHolder.albumNameView.setText(rank.name);
        // The default album image is shown while the cover loads and stays if the load fails.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.ic_default_kid_album)
                .placeholder(R.mipmap.ic_default_kid_album);
        // The URL goes through ImageUrls.formatUrl before loading. Loading into a recycled
        // ImageView replaces the request made for that view's previous row.
        Glide.with(rHolder.itemView.getContext()).asBitmap()
                .apply(options)
                .load(ImageUrls.formatUrl(rank.picurl))
                .into(rHolder.albumImageView);
        holder.itemView.setOnClickListener(v -> onRankClick(rank, v));
    }

    private static void onRankClick(TopCate.CloudToplistSet rank, View v) {
        // A sticky post keeps the latest rank inside EventBus, so a subscriber that registers
        // after the tap still receives it. Each new tap replaces the stored rank.
        EventBus.getDefault().postSticky(rank);
    }

    @Override
    public int getItemCount() {
        return ranks == null ? 0 : ranks.size();
    }

    private static class RankViewHolder extends RecyclerView.ViewHolder {
        TextView listenNumberView;
        TextView albumNameView;
        ImageView albumImageView;
        ImageView playIconView;

        RankViewHolder(View itemView) {
            super(itemView);
            listenNumberView = itemView.findViewById(R.id.listen_number_tv);
            // The icon is attached even though bindRank always hides this view.
            AppUtils.setCompoundDrawable(listenNumberView, R.mipmap.ic_listen, 4, 1);
            albumNameView = itemView.findViewById(R.id.album_name_tv);
            albumImageView = itemView.findViewById(R.id.album_iv);
            playIconView = itemView.findViewById(R.id.album_play_iv);
        }
    }
}
