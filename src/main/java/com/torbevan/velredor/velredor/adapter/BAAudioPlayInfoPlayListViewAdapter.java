/*
 * Fills a ListView with the entries of a BAAudioPlayListDataHolder, choosing the title text and
 * thumbnail by the list's mediaSrcType and tinting the entry that matches the media now playing.
 * The playing item comes from setPlayingMediaInfoDataHolder and is compared by the ID field that
 * belongs to the media type. When the last row is bound, getView asks the Callback for more
 * content, so scrolling drives paging. The owner must register the callback through setmCallBack
 * before the list shows its last row.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAAudioInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAAudioPlayListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAChannelPlayingMediaInfoDataHolder;

public class BAAudioPlayInfoPlayListViewAdapter extends BaseAdapter {

    /**
     * Implemented by the owner to fetch the next page when the list reaches its end. It receives
     * this adapter, so the owner can reach getPlayListDataHolder.
     */
    public interface Callback {
        void audioPlayInfoPlayListNeedMoreContent(BAAudioPlayInfoPlayListViewAdapter adapter);
    }
    public Callback mCallBack;

    private LayoutInflater mInflater;
    private BAAudioPlayListDataHolder playListDataHolder;
    /**
     * May stay null, in which case no row is highlighted and the matched types use the white title
     * color.
     */
    private BAChannelPlayingMediaInfoDataHolder playingMediaInfoDataHolder;

    /**
     * Exposes the same holder that backs the rows, so the callback can work on the list it is
     * paging.
     */
    public BAAudioPlayListDataHolder getPlayListDataHolder() {
        return playListDataHolder;
    }

    public void setPlayingMediaInfoDataHolder(BAChannelPlayingMediaInfoDataHolder playingMediaInfoDataHolder) {
        this.playingMediaInfoDataHolder = playingMediaInfoDataHolder;
    }

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public BAAudioPlayInfoPlayListViewAdapter(Context context, BAAudioPlayListDataHolder dataHolder) {
        this.mInflater = LayoutInflater.from(context);
        this.playListDataHolder = dataHolder;
    }

    @Override
    public int getCount() {
        return playListDataHolder.playListCount();
    }

    @Override
    public Object getItem(int position) {
        return playListDataHolder.audioInfoDataHolderWithIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_audio_play_info_play_list_item_view, parent, false);

            viewHolder.titleTextView = convertView.findViewById(R.id.audio_play_info_play_list_item_title_text_view);
            viewHolder.headImageView = convertView.findViewById(R.id.audio_play_info_play_list_item_image_view);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Looked up again from the holder each time, because a recycled row may have shown a
        // different entry.
        BAAudioInfoDataHolder audioInfoDataHolder = playListDataHolder.audioInfoDataHolderWithIndex(position);

        // Each branch sets the image visibility itself, since a recycled row may still show the
        // thumbnail from a music entry.
        switch (playListDataHolder.mediaSrcType) {
            case BA_MEDIA_SOURCE_AUX_1:
            case BA_MEDIA_SOURCE_AUX_2: {
                viewHolder.titleTextView.setText("AUX");
                viewHolder.headImageView.setVisibility(View.GONE);
            }
            break;
            case BA_MEDIA_SOURCE_CLOUD_MUSIC:
            case BA_MEDIA_SOURCE_LOCAL_MUSIC: {
                // Both IDs are lowered so that case differences don't stop a match; for example
                // "ABC" and "abc" both give the green highlight.
                if (playingMediaInfoDataHolder != null
                        && (audioInfoDataHolder.songMID.toLowerCase().equals(playingMediaInfoDataHolder.songMID.toLowerCase()))) {
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorLightGreenBackground));
                }
                else {
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorWhite));
                }
                viewHolder.titleTextView.setText(audioInfoDataHolder.songName + "---" + audioInfoDataHolder.singerName);
                viewHolder.headImageView.setVisibility(View.VISIBLE);
                // BADataCenter builds the album picture URL from the album MID. The placeholder
                // shows until Picasso loads the picture into the reused ImageView.
                Picasso.with(mInflater.getContext())
                        .load(BADataCenter.getInstance().fetchAlbumPicUrlWithAlbumMID(audioInfoDataHolder.albumMID))
                        .placeholder(R.drawable.audio_play_info_audio_default_icon)
                        .into(viewHolder.headImageView);
            }
            break;
            // Same highlighting as music, but matched on newsID and titled with the news title
            // only.
            case BA_MEDIA_SOURCE_CLOUD_NEWS:  {
                if (playingMediaInfoDataHolder != null
                        && (audioInfoDataHolder.newsID.toLowerCase().equals(playingMediaInfoDataHolder.newsID.toLowerCase()))) {
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorLightGreenBackground));
                }
                else {
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorWhite));
                }
                viewHolder.titleTextView.setText(audioInfoDataHolder.newsTitle);
                viewHolder.headImageView.setVisibility(View.GONE);

            }
            break;
            // Story entries match on storyTellingMID and show the section name.
            case BA_MEDIA_SOURCE_CLOUD_STORY_TELLING: {
                if (playingMediaInfoDataHolder != null
                        && (audioInfoDataHolder.storyTellingMID.toLowerCase().equals(playingMediaInfoDataHolder.storyTellingMID.toLowerCase()))) {
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorLightGreenBackground));
                }
                else {
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorWhite));
                }
                viewHolder.titleTextView.setText(audioInfoDataHolder.sectionName);
                viewHolder.headImageView.setVisibility(View.GONE);
            }
            break;
            // Both FM sources match on fmID and show the frequency string as the title.
            case BA_MEDIA_SOURCE_FM_1:
            case BA_MEDIA_SOURCE_FM_2:  {
                if (playingMediaInfoDataHolder != null
                        && (audioInfoDataHolder.fmID.toLowerCase().equals(playingMediaInfoDataHolder.fmID.toLowerCase()))) {
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorLightGreenBackground));
                }
                else {
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorWhite));
                }
                viewHolder.titleTextView.setText(audioInfoDataHolder.freq);
                viewHolder.headImageView.setVisibility(View.GONE);
            }
            break;
            case BA_MEDIA_SOURCE_UNKONW: {
                viewHolder.titleTextView.setText("未知媒体类型");
                viewHolder.headImageView.setVisibility(View.GONE);
            }
            break;
            // Any other type leaves the row as it was inflated or as it was last bound.
            default:
            break;
        }

        // Reaching the last row asks the owner to load the next page
        if (position >= (playListDataHolder.playListCount() - 1)) {
            mCallBack.audioPlayInfoPlayListNeedMoreContent(this);
        }

        return convertView;
    }

    /**
     * Caches the two child views found at inflate time, so rebinding skips findViewById.
     */
    private static class ViewHolder{
        public TextView titleTextView;
        public ImageView headImageView;
    }
}
