/*
 * Lists an album's tracks, dropping every track whose isInvalid() is true whenever the list is
 * built, extended or replaced, and highlights the track now playing. While attached to a
 * RecyclerView, the adapter is registered with PlayInfoPresenter.Helper as a PlaybackControl
 * delegate. Of those callbacks, only onChannelStatChanged does anything: it redraws every row so
 * the highlight follows the playing track. Row taps and the more button go to
 * MusicAlbumActionListener, which receives the adapter's own filtered list when a track is played.
 */
package velredor.com.velredor.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.control.PlaybackControl;
import velredor.com.velredor.presenter.PlayInfoPresenter;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.media.Music;
import com.velredor.support.kg.KGRequestSigner;

import java.util.ArrayList;
import java.util.List;

public class MusicAlbumAdapter extends RecyclerView.Adapter implements PlaybackControl {

    private MusicAlbumActionListener actionListener;
    /**
     * Owned by the adapter: callers' lists are copied into it after filtering, so later changes to
     * those lists do not reach it.
     */
    private List<Music> musicList = new ArrayList<>();

    public MusicAlbumAdapter(List<Music> musicList, MusicAlbumActionListener actionListener) {
        // invalid tracks are not shown
        for (Music music : musicList){
            if(music.isInvalid()){
                continue;
            }
            this.musicList.add(music);
        }
        this.actionListener = actionListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Paired with removeDelegate in onDetachedFromRecyclerView, so the adapter is registered
        // only while it is attached.
        PlayInfoPresenter.Helper.addDelegate(this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Music item = musicList.get(position);
        MusicAlbumViewHolder viewHolder = (MusicAlbumViewHolder) holder;
        KGRequestSigner.applyTrailingIcon(viewHolder.titleText, item.vip, item.privilege);
        KGRequestSigner.setTextColorByLevel(viewHolder.titleText, item.privilege, R.color.nickname);
        viewHolder.titleText.setText(item.songName);
        // Any exception from the current-channel lookup is swallowed, which leaves the colour
        // chosen by setTextColorByLevel. When the lookup succeeds, the accent or nickname colour
        // replaces that colour. The accent goes only to the row whose id matches the playing
        // media.
        try {
            int color = R.color.nickname;
            if (PlayInfoPresenter.Helper.currentChannelStat().media._getId().equals(item._getId())) {
                color = R.color.colorAccent;
            }
            viewHolder.titleText.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), color));
        } catch (Exception e) {
        }

        String singerAlbum = joinSingerAndAlbum(item.getSingersName(), item.albumName);
        viewHolder.descText.setText(singerAlbum);
        viewHolder.itemView.setOnClickListener(v -> {
            if(item.isInvalid()){
                ToastUtil.showToastRes(R.string.msg_play_type_no);
                return;
            }
            // A track with privilege 2 still plays, but the msg_play_type_part toast is shown
            // first.
            if(item.privilege == 2){
                ToastUtil.showToastRes(R.string.msg_play_type_part);
            }
            // The listener receives the whole filtered list together with the tapped track.
            actionListener.playMusic(musicList, item);
        });

        viewHolder.moreButton.setOnClickListener(v -> {
            if(item.isInvalid()){
                ToastUtil.showToastRes(R.string.msg_play_type_no);
                return;
            }
            actionListener.openMenu(item);
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicAlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ba_album_music, parent, false));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        PlayInfoPresenter.Helper.removeDelegate(this);
    }

    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    private static class MusicAlbumViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView descText;
        ImageView moreButton;

        MusicAlbumViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_song_name);
            descText = itemView.findViewById(R.id.tv_song_describe);
            moreButton = itemView.findViewById(R.id.iv_more);
        }
    }

    public List<Music> getMusicList() {
        return musicList;
    }

    public void addMusic(List<Music> musicList) {
        if (musicList != null && !musicList.isEmpty()) {
            // The inserted range counts only the tracks kept. For example, with 10 rows and 5 new
            // tracks of which 2 are invalid, the range starts at 10 and covers 3 items. If every
            // new track is invalid, the count is 0.
            int startIndex = this.musicList.size();
            for (Music music : musicList){
                if(music.isInvalid()){
                    continue;
                }
                this.musicList.add(music);
            }


            notifyItemRangeInserted(startIndex, this.musicList.size() - startIndex);
        }
    }

    @Override
    public void onPlayTimeChanged() {

    }

    @Override
    public void onLrcLoaded(String lrc) {

    }

    @Override
    public void onDelayCloseChanged() {
    }

    @Override
    public void onFavoriteChanged(boolean favorite) {

    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onChannelStatChanged() {
        // Every row is redrawn because the adapter does not track which rows were and are now
        // playing.
        notifyDataSetChanged();
    }

    @Override
    public void onVolumeChanged() {

    }

    public interface MusicAlbumActionListener {
        void playMusic(List<Music> musicList, Music music);

        void openMenu(Music music);
    }

    /**
     * A null list is ignored and the current rows stay, while an empty list clears all rows.
     */
    public void setMusicList(List<Music> musicList){
        if(musicList == null){
            return;
        }
        this.musicList.clear();
        for (Music music : musicList){
            if(music.isInvalid()){
                continue;
            }
            this.musicList.add(music);
        }
        notifyDataSetChanged();
    }


    /**
     * Builds the second line of a row. Singer A and album B give "A - B", and equal names give the
     * singer once. If one value is empty, the other is returned, and if both are empty, the result
     * is "".
     */
    private String joinSingerAndAlbum(String singer, String album) {
        if (TextUtils.isEmpty(singer) && TextUtils.isEmpty(album)) {
            return "";
        }
        if (TextUtils.isEmpty(singer)) {
            return album;
        }
        if (TextUtils.isEmpty(album)) {
            return singer;
        }
        if (singer.equals(album)) {
            return singer;
        } else {
            return singer + " - " + album;
        }
    }
}
