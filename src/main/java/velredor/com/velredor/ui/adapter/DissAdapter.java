/*
 * Shows cloud diss sets as album tiles with a name and a cover, and hides the play button and the
 * listen count. Tapping a tile posts its CloudDissSet as a sticky event on the default EventBus.
 * replaceDisses swaps in a new list with a full redraw. appendDisses grows the current list and
 * announces only the added range.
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

import com.velredor.android.baapi.bean.albumSet.CloudDissSet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DissAdapter extends RecyclerView.Adapter {

    private List<CloudDissSet> dissets;


    public DissAdapter(List<CloudDissSet> dissets) {
        this.dissets = dissets;
    }

    public void replaceDisses(List<CloudDissSet> newDissets) {
        // A null or empty replacement is ignored, so this method cannot clear the list.
        if (newDissets == null || newDissets.isEmpty()) return;
        this.dissets = newDissets;
        this.notifyDataSetChanged();
    }

    public void appendDisses(List<CloudDissSet> newDissets) {
        if (newDissets == null || newDissets.isEmpty()) return;
        // Adds into the list currently held, which must be modifiable; after a replace, that is
        // the caller's list. With 10 existing and 5 new items, the range notified starts at 10 and
        // covers 5 rows.
        this.dissets.addAll(newDissets);
        this.notifyItemRangeInserted(dissets.size() - newDissets.size(), newDissets.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kid_album, parent, false);
        return new DissHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDiss(holder, position);
    }

    private void bindDiss(RecyclerView.ViewHolder holder, int position) {
        DissHolder dh = (DissHolder) holder;
        CloudDissSet diss = dissets.get(position);
        // Both views are hidden on every bind, so none of these tiles shows a play button or a
        // listen count.
        dh.playView.setVisibility(View.GONE);
        dh.listenCountView.setVisibility(View.GONE);
        dh.nameView.setText(diss.dissName);
        RequestOptions opts = new RequestOptions()
                .error(R.mipmap.ic_default_kid_album)
                .placeholder(R.mipmap.ic_default_kid_album);
        Glide.with(dh.itemView.getContext()).asBitmap()
                .apply(opts).load(ImageUrls.formatUrl(diss.imgUrl))
                .into(dh.coverView);
        dh.itemView.setOnClickListener(v -> onDissClick(diss, v));
    }

    private static void onDissClick(CloudDissSet diss, View v) {
        // Sticky, so a subscriber that registers after the tap still receives the most recent set.
        EventBus.getDefault().postSticky(diss);
    }

    @Override
    public int getItemCount() {
        return dissets == null ? 0 : dissets.size();
    }

    private static class DissHolder extends RecyclerView.ViewHolder {

        TextView listenCountView;
        TextView nameView;
        ImageView coverView;
        ImageView playView;

        DissHolder(View itemView) {
            super(itemView);
            this.listenCountView = itemView.findViewById(R.id.listen_number_tv);
            // The icon is attached once per holder when it is created, not on each bind.
            AppUtils.setCompoundDrawable(listenCountView, R.mipmap.ic_listen, 4, 1);
            this.nameView = itemView.findViewById(R.id.album_name_tv);
            this.coverView = itemView.findViewById(R.id.album_iv);
            this.playView = itemView.findViewById(R.id.album_play_iv);
        }
    }
}
