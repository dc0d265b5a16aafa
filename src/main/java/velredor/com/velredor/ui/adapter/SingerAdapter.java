/*
 * Shows singer entries as cover-and-name cells in a RecyclerView, reusing the album cell layout
 * with its play icon and listen count hidden. The list can be replaced outright or extended at the
 * end. Tapping a cell posts that singer as a sticky EventBus event for whichever screen handles
 * it.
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

import com.velredor.android.baapi.bean.albumSet.CloudSingerSet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SingerAdapter extends RecyclerView.Adapter {

    private List<CloudSingerSet> singers;

    public SingerAdapter(List<CloudSingerSet> singers) {
        this.singers = singers;
    }

    /**
     * A null or empty list is ignored, so the current rows stay on screen rather than being
     * cleared.
     */
    public void replaceSingers(List<CloudSingerSet> singers){
        if(singers==null || singers.isEmpty()){
            return;
        }

        this.singers =  singers;
        notifyDataSetChanged();
    }

    public void appendSingers(List<CloudSingerSet> singers){
        if(singers==null || singers.isEmpty()){
            return;
        }
        this.singers.addAll(singers);
        // Insertion starts where the old list ended: with 10 rows and 5 added, the size becomes 15
        // and rows 10 to 14 are announced, so existing rows are not rebound.
        notifyItemRangeInserted(this.singers.size()-singers.size(), singers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SingerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_album, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSinger(holder, position);
    }

    private void bindSinger(RecyclerView.ViewHolder holder, int position) {
        SingerViewHolder singerHolder = (SingerViewHolder) holder;
        final CloudSingerSet item = singers.get(position);
        // Both views belong to the shared album layout and are hidden on every bind, because
        // singer cells show no play action or listen count.
        singerHolder.playView.setVisibility(View.GONE);
        singerHolder.listenCountView.setVisibility(View.GONE);
        singerHolder.nameView.setText(item.Fsinger_name);

        RequestOptions options = new RequestOptions().error(R.mipmap.ic_default_kid_album).placeholder(R.mipmap.ic_default_kid_album);
        Glide.with(singerHolder.itemView.getContext()).asBitmap().apply(options).load(ImageUrls.formatUrl(item.pic_url)).into(singerHolder.coverView);
        singerHolder.itemView.setOnClickListener(view -> onSingerClick(item, view));
    }

    private static void onSingerClick(CloudSingerSet item, View view) {
        // Sticky posting keeps the last singer held by EventBus, so a subscriber that registers
        // after the tap, such as a screen opened in response, still receives it.
        EventBus.getDefault().postSticky(item);
    }

    @Override
    public int getItemCount() {
        return singers==null ? 0 : singers.size();
    }


    private static class SingerViewHolder extends RecyclerView.ViewHolder {

        TextView listenCountView;
        TextView nameView;
        ImageView coverView;
        ImageView playView;

        SingerViewHolder(View itemView) {
            super(itemView);
            listenCountView = itemView.findViewById(R.id.listen_number_tv);
            AppUtils.setCompoundDrawable(listenCountView, R.mipmap.ic_listen, 4, 1);
            nameView = itemView.findViewById(R.id.album_name_tv);
            coverView = itemView.findViewById(R.id.album_iv);
            playView = itemView.findViewById(R.id.album_play_iv);
        }
    }
}
