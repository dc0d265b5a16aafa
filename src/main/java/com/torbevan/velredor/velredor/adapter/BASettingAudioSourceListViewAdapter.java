/*
 * Lists a fixed set of eight audio sources and highlights the one the current channel is playing.
 * Each row's label is chosen by position, and its text colour turns to the light green resource
 * when the stored playing-media holder's mediaSrcType equals the source type matched to that
 * position. Every other row, and every row while no holder is set, is drawn white. The holder is
 * set from outside through the setter, which does not call notifyDataSetChanged, so the owner has
 * to refresh the list itself for a new source to show.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.dataholder.BAChannelPlayingMediaInfoDataHolder;

public class BASettingAudioSourceListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * Holds the media info for the playing channel; it stays null until the setter is called, and
     * getView treats null as nothing playing.
     */
    private BAChannelPlayingMediaInfoDataHolder playingMediaInfoDataHolder;
    public void setPlayingMediaInfoDataHolder(BAChannelPlayingMediaInfoDataHolder holder) {
        this.playingMediaInfoDataHolder = holder;
    }
    public BAChannelPlayingMediaInfoDataHolder getPlayingMediaInfoDataHolder() {
        return this.playingMediaInfoDataHolder;
    }

    public BASettingAudioSourceListViewAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Row count is fixed at eight, one per case in getView's switch; a row past the last case
        // would only show whatever its recycled view last held, so this number and the switch have
        // to change together.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself as an Integer; nothing beyond the index identifies a
        // source, so the row order in getView is the only mapping from row to source.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionViewHolder viewHolder;
        // Rows are inflated only when no recycled view is given, and the text view is cached in
        // the tag for reuse.
        if (convertView == null) {
            viewHolder = new SectionViewHolder();
            convertView = mInflater.inflate(R.layout.ba_setting_audio_source_item_view, parent, false);
            viewHolder.titleTextView = convertView.findViewById(R.id.setting_audio_source_item_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SectionViewHolder) convertView.getTag();
        }

        // Each case sets both the label and the colour, because a recycled view keeps the colour
        // of the row it last showed; for example, if the holder reports FM_2, row 5 turns green
        // and every other row is reset to white.
        switch (position) {
            case 0: {
                viewHolder.titleTextView.setText("云音乐");
                // The null check comes first so that a missing holder falls through to white
                // instead of reading mediaSrcType.
                if (null != this.playingMediaInfoDataHolder && this.playingMediaInfoDataHolder.mediaSrcType == BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_MUSIC)
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorLightGreenBackground));
                else
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorWhite));
            }
            break;
            case 1: {
                viewHolder.titleTextView.setText("语言节目");
                if (null != this.playingMediaInfoDataHolder && this.playingMediaInfoDataHolder.mediaSrcType == BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_STORY_TELLING)
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorLightGreenBackground));
                else
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorWhite));
            }
            break;
            case 2: {
                viewHolder.titleTextView.setText("新闻资讯");
                if (null != this.playingMediaInfoDataHolder && this.playingMediaInfoDataHolder.mediaSrcType == BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_NEWS)
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorLightGreenBackground));
                else
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorWhite));
            }
            break;
            case 3: {
                viewHolder.titleTextView.setText("本地音乐");
                if (null != this.playingMediaInfoDataHolder && this.playingMediaInfoDataHolder.mediaSrcType == BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_LOCAL_MUSIC)
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorLightGreenBackground));
                else
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorWhite));
            }
            break;
            case 4: {
                // The FM and AUX rows follow the same pattern, each compared with its own numbered
                // source type constant.
                viewHolder.titleTextView.setText("FM 1");
                if (null != this.playingMediaInfoDataHolder && this.playingMediaInfoDataHolder.mediaSrcType == BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_FM_1)
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorLightGreenBackground));
                else
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorWhite));
            }
            break;
            case 5: {
                viewHolder.titleTextView.setText("FM 2");
                if (null != this.playingMediaInfoDataHolder && this.playingMediaInfoDataHolder.mediaSrcType == BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_FM_2)
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorLightGreenBackground));
                else
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorWhite));
            }
            break;
            case 6: {
                viewHolder.titleTextView.setText("AUX 1");
                if (null != this.playingMediaInfoDataHolder && this.playingMediaInfoDataHolder.mediaSrcType == BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_AUX_1)
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorLightGreenBackground));
                else
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorWhite));
            }
            break;
            case 7: {
                viewHolder.titleTextView.setText("AUX 2");
                if (null != this.playingMediaInfoDataHolder && this.playingMediaInfoDataHolder.mediaSrcType == BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_AUX_2)
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorLightGreenBackground));
                else
                    viewHolder.titleTextView.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorWhite));
            }
            break;
            // Not reached while getCount returns eight, since positions then run from 0 to 7.
            default:
                break;
        }

        return convertView;
    }

    private static class SectionViewHolder {
        public TextView titleTextView;
    }
}
