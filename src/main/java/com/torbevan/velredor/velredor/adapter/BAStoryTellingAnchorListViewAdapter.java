/*
 * Adapts a BAStoryTellingAnchorListDataHolder to a ListView whose rows show an anchor's nickname
 * and a Picasso-loaded picture from the pic field. Counts and items are read straight from the
 * holder, which getDataHolder hands back to callers. Rows are reused through a tagged ViewHolder.
 * When the final row is bound, the optional Callback is asked for more content, under the same
 * method name the album adapters use.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorListDataHolder;

public class BAStoryTellingAnchorListViewAdapter extends BaseAdapter
{

    private LayoutInflater mInflater;
    private BAStoryTellingAnchorListDataHolder dataHolder;
    /**
     * Optional end-of-list listener. getView checks it for null, so it can be left unset.
     */
    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack)
    {
        this.mCallBack = mCallBack;
    }


    public BAStoryTellingAnchorListViewAdapter(Context context, BAStoryTellingAnchorListDataHolder dataHolder)
    {
        mInflater = LayoutInflater.from(context);
        this.dataHolder = dataHolder;
    }

    public BAStoryTellingAnchorListDataHolder getDataHolder()
    {
        return this.dataHolder;
    }

    @Override
    public int getCount()
    {
        return dataHolder.storyTellingListCount();
    }

    @Override
    public Object getItem(int position)
    {
        return this.dataHolder.storyTellingInfoDataHolderWithIndex(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Each id equals its position, so an id identifies a slot, not a particular anchor.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        BAStoryTellingAnchorInfoDataHolder storyTellingInfoDataHolder = this.dataHolder.storyTellingInfoDataHolderWithIndex(position);
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_story_telling_rank_anchor_list_item_view, parent, false);
            holder.headImageView = convertView.findViewById(R.id.story_telling_rank_anchor_list_item_image_view);
            holder.titleTextView = convertView.findViewById(R.id.story_telling_rank_anchor_list_item_title_view);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleTextView.setText(storyTellingInfoDataHolder.nickname);
        // For an empty picture path, a Picasso load still pending on this recycled ImageView is
        // cancelled. Otherwise it could complete later and replace the default icon set next.
        if (TextUtils.isEmpty(storyTellingInfoDataHolder.pic))
        {
            Picasso.with(this.mInflater.getContext()).cancelRequest(holder.headImageView);
            holder.headImageView.setImageDrawable(ContextCompat.getDrawable(this.mInflater.getContext(), R.drawable.audio_play_info_audio_default_icon));
        }
        else
        {
            Picasso.with(this.mInflater.getContext()).load(storyTellingInfoDataHolder.pic).placeholder(R.drawable.audio_play_info_audio_default_icon).into(holder.headImageView);
        }

        // Only position count-1 passes, e.g. position 14 of 15 entries. The callback fires every
        // time that row is bound again, not only the first time.
        if (position >= dataHolder.storyTellingListCount()-1)
        {
            if (this.mCallBack != null)
            {
                this.mCallBack.albumListViewNeedMoreContent();
            }
        }
        return convertView;
    }

    private static class ViewHolder
    {
        public ImageView headImageView;
        public TextView  titleTextView;
    }

    public interface Callback
    {
        void albumListViewNeedMoreContent();
    }
}
