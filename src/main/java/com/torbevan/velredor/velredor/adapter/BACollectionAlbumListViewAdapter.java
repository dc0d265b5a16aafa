/*
 * Feeds a ListView with rows for a collection's favorite entries, where each entry is one of
 * several data-holder types: cloud music categories, song menus, singers, albums and radio
 * stations, news categories, local directories and story albums. getCount and getItem read
 * straight from the shared BACollectionAlbumFavoriteSetListDataHolder, so the list shows whatever
 * that holder contains when the view asks. getView reuses row views through a ViewHolder tag, then
 * tests the entry's runtime type to pick a title prefix and an image source. Images come either
 * from a bundled drawable or from an asynchronous Picasso load into the row's ImageView.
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
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategoryDetailInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceRadionStationInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumFavoriteSetListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalDirectoryNodeDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAlbumInfoDataHolder;

public class BACollectionAlbumListViewAdapter extends BaseAdapter {

    /**
     * Created from the constructor's Context; besides inflating rows, it supplies the Context for
     * every Picasso and ContextCompat call in getView.
     */
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so changes made to the holder elsewhere appear once the list
     * is told its data changed.
     */
    private BACollectionAlbumFavoriteSetListDataHolder dataHolder;

    public BACollectionAlbumListViewAdapter(Context context,BACollectionAlbumFavoriteSetListDataHolder dataHolder){
        this.mInflater = LayoutInflater.from(context);
        this.dataHolder = dataHolder;
    }

    @Override
    public int getCount() {
        // The count is read from the holder on every call, and getView asks the same holder for
        // the entry at each index below it.
        return dataHolder.totalAlbumListCount();
    }

    @Override
    public Object getItem(int i) {
        return dataHolder.albumListObjectAtIndex(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids stay stable only while the holder keeps its
        // order.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means there is no row to recycle: one is inflated, and its two child views
        // are cached in its tag so later reuse skips findViewById.
        if(view == null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.ba_collection_audio_list_item_view,viewGroup,false);
            holder.headImageView = (ImageView)view.findViewById(R.id.collection_audio_list_item_image_view);
            holder.titleTextView = (TextView)view.findViewById(R.id.collection_audio_list_item_title_view);

            view.setTag(holder);
        }else {
            // A recycled row still shows the previous entry's title and image until a branch below
            // overwrites them.
            holder = (ViewHolder)view.getTag();
        }

        // The entry is typed as Object because the holder mixes types; the instanceof chain below
        // decides how it is rendered.
        Object albumInfoDataHolder = dataHolder.albumListObjectAtIndex(i);
        // A recycled ImageView may still have a Picasso load pending for the entry it showed
        // before. Cancelling it first stops that late image from replacing this row's image,
        // including in the branches that set a local drawable.
        Picasso.with(mInflater.getContext()).cancelRequest(holder.headImageView);
        if (albumInfoDataHolder instanceof BACloudSourceCategoryDetailInfoDataHolder) {
            holder.titleTextView.setText("云音乐分类---" + ((BACloudSourceCategoryDetailInfoDataHolder) albumInfoDataHolder).title);
            // A null or empty path sets the default icon directly and skips Picasso, which rejects
            // an empty path.
            if (TextUtils.isEmpty(((BACloudSourceCategoryDetailInfoDataHolder)albumInfoDataHolder).picPath)) {
                holder.headImageView.setImageDrawable(ContextCompat.getDrawable(mInflater.getContext(),R.drawable.main_page_mini_player_default_icon));
            } else {
                // The default icon is shown as a placeholder while the download is in progress.
                Picasso.with(mInflater.getContext()).load(((BACloudSourceCategoryDetailInfoDataHolder)albumInfoDataHolder).picPath)
                        .placeholder(R.drawable.main_page_mini_player_default_icon).into(holder.headImageView);
            }
        }else if(albumInfoDataHolder instanceof BACloudSourceSongMenuAlbumInfoDataHolder){
            // This branch follows the category pattern, using the menu's dissName for the title
            // and imageUrl for the picture.
            holder.titleTextView.setText("云音乐歌单---" + ((BACloudSourceSongMenuAlbumInfoDataHolder) albumInfoDataHolder).dissName);
            if (TextUtils.isEmpty(((BACloudSourceSongMenuAlbumInfoDataHolder)albumInfoDataHolder).imageUrl)) {
                holder.headImageView.setImageDrawable(ContextCompat.getDrawable(mInflater.getContext(),R.drawable.main_page_mini_player_default_icon));
            } else {
                Picasso.with(mInflater.getContext()).load(((BACloudSourceSongMenuAlbumInfoDataHolder)albumInfoDataHolder).imageUrl)
                        .placeholder(R.drawable.main_page_mini_player_default_icon).into(holder.headImageView);
            }
        }else if(albumInfoDataHolder instanceof BACloudSourceSingerInfoDataHolder){
            // This branch follows the same pattern, with singer_name as the title and pic_url as
            // the picture.
            holder.titleTextView.setText("云音乐歌手---" + ((BACloudSourceSingerInfoDataHolder) albumInfoDataHolder).singer_name);
            if (TextUtils.isEmpty(((BACloudSourceSingerInfoDataHolder)albumInfoDataHolder).pic_url)) {
                holder.headImageView.setImageDrawable(ContextCompat.getDrawable(mInflater.getContext(),R.drawable.main_page_mini_player_default_icon));
            } else {
                Picasso.with(mInflater.getContext()).load(((BACloudSourceSingerInfoDataHolder)albumInfoDataHolder).pic_url)
                        .placeholder(R.drawable.main_page_mini_player_default_icon).into(holder.headImageView);
            }
        }else if(albumInfoDataHolder instanceof BACloudSourceAlbumInfoDataHolder){
            // Albums carry no picture path of their own. BADataCenter builds the URL from
            // albumMID, and it goes to Picasso without an empty check.
            holder.titleTextView.setText("云音乐专辑---" + ((BACloudSourceAlbumInfoDataHolder) albumInfoDataHolder).albumName);
            Picasso.with(mInflater.getContext())
                    .load(BADataCenter.getInstance().fetchAlbumPicUrlWithAlbumMID(((BACloudSourceAlbumInfoDataHolder) albumInfoDataHolder).albumMID))
                    .placeholder(R.drawable.main_page_mini_player_default_icon).into(holder.headImageView);
        }else if(albumInfoDataHolder instanceof BACloudSourceRadionStationInfoDataHolder){
            // This branch follows the same pattern, with radioName as the title and radioImagePath
            // as the picture.
            holder.titleTextView.setText("云音乐电台---" + ((BACloudSourceRadionStationInfoDataHolder) albumInfoDataHolder).radioName);
            if (TextUtils.isEmpty(((BACloudSourceRadionStationInfoDataHolder)albumInfoDataHolder).radioImagePath)) {
                holder.headImageView.setImageDrawable(ContextCompat.getDrawable(mInflater.getContext(),R.drawable.main_page_mini_player_default_icon));
            } else {
                Picasso.with(mInflater.getContext()).load(((BACloudSourceRadionStationInfoDataHolder)albumInfoDataHolder).radioImagePath)
                        .placeholder(R.drawable.main_page_mini_player_default_icon).into(holder.headImageView);
            }
        }else if(albumInfoDataHolder instanceof BANewsCenterCategoryInfoDataHolder){
            // News categories have no image field used here, so the default icon is always set.
            holder.titleTextView.setText("新闻资讯---" + ((BANewsCenterCategoryInfoDataHolder) albumInfoDataHolder).categoryName);
            holder.headImageView.setImageDrawable(ContextCompat.getDrawable(mInflater.getContext(),R.drawable.main_page_mini_player_default_icon));
        }else if(albumInfoDataHolder instanceof BALocalDirectoryNodeDataHolder){
            // Local directories always get the folder icon instead of the default player icon.
            holder.titleTextView.setText("本地音乐---" + ((BALocalDirectoryNodeDataHolder) albumInfoDataHolder).directoryName);
            holder.headImageView.setImageDrawable(ContextCompat.getDrawable(mInflater.getContext(),R.drawable.local_music_folder_icon));
        }else if(albumInfoDataHolder instanceof BAStoryTellingAlbumInfoDataHolder){
            // This branch follows the same pattern, with mediaName as the title and storyPicPath
            // as the picture.
            holder.titleTextView.setText("语言节目专辑---" + ((BAStoryTellingAlbumInfoDataHolder) albumInfoDataHolder).mediaName);
            if (TextUtils.isEmpty(((BAStoryTellingAlbumInfoDataHolder)albumInfoDataHolder).storyPicPath)) {
                holder.headImageView.setImageDrawable(ContextCompat.getDrawable(mInflater.getContext(),R.drawable.main_page_mini_player_default_icon));
            } else {
                Picasso.with(mInflater.getContext()).load(((BAStoryTellingAlbumInfoDataHolder)albumInfoDataHolder).storyPicPath)
                        .placeholder(R.drawable.main_page_mini_player_default_icon).into(holder.headImageView);
            }
        }

        return view;
    }



    /**
     * Caches a row's child views in that row's tag. One instance is made per inflated row, only in
     * the null-view branch of getView.
     */
    private static class ViewHolder
    {
        public ImageView headImageView;
        public TextView titleTextView;
    }
}
