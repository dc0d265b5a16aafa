/*
 * Displays a list of CloudRadioSet entries as RecyclerView cards in the shared item_kid_album
 * layout, showing only each radio's name and cover image. The constructor keeps the caller's list
 * by reference and nothing here replaces it, so getItemCount and bindRadio read whatever that list
 * holds. A tap posts the bound item as a sticky EventBus event.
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

import com.velredor.android.baapi.bean.albumSet.CloudRadioSet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CloudRadioAdapter extends RecyclerView.Adapter {
    private List<CloudRadioSet> radioSets;

    public CloudRadioAdapter(List<CloudRadioSet> radioSets) {
        this.radioSets = radioSets;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RadioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_album, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRadio(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return radioSets == null ? 0 : radioSets.size();
    }

    private void bindRadio(RecyclerView.ViewHolder holder, int position) {
        final RadioViewHolder radioHolder = (RadioViewHolder) holder;
        final CloudRadioSet radioSet = radioSets.get(position);
        // The play icon and listen-count label from the shared layout are hidden on every bind,
        // because radio cards show neither.
        radioHolder.albumPlayImage.setVisibility(View.GONE);
        radioHolder.listenNumberText.setVisibility(View.GONE);
        radioHolder.albumNameText.setText(radioSet.radioName);
        // The default album image is used both while loading and when the load fails, so a
        // recycled card shows the default rather than the previous item's picture.
        RequestOptions options = new RequestOptions().error(R.mipmap.ic_default_kid_album).placeholder(R.mipmap.ic_default_kid_album);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(radioHolder.itemView.getContext()).asBitmap();
        requestBuilder.apply(options);
        // Radio images go through ImageUrls.formatUrl before loading, rather than being loaded
        // from the raw field.
        requestBuilder.load(ImageUrls.formatUrl(radioSet.radioImg));
        requestBuilder.into(radioHolder.albumImage);
        // Sticky posting keeps the last CloudRadioSet inside EventBus, so a subscriber that
        // registers after the tap still receives it.
        radioHolder.itemView.setOnClickListener(v -> EventBus.getDefault().postSticky(radioSet));
    }

    private static class RadioViewHolder extends RecyclerView.ViewHolder {
        TextView listenNumberText;
        TextView albumNameText;
        ImageView albumImage;
        ImageView albumPlayImage;

        RadioViewHolder(View itemView) {
            super(itemView);
            listenNumberText = itemView.findViewById(R.id.listen_number_tv);
            AppUtils.setCompoundDrawable(listenNumberText, R.mipmap.ic_listen, 4, 1);
            albumNameText = itemView.findViewById(R.id.album_name_tv);
            albumImage = itemView.findViewById(R.id.album_iv);
            albumPlayImage = itemView.findViewById(R.id.album_play_iv);
        }
    }
}
