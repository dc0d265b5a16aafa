/*
 * Lists tracks for playback, highlights the one currently playing, and lets the user play a track
 * or open its menu through MusicListActionListener. It keeps the caller's list object as given,
 * invalid tracks included, so addMusic and removeMusic change that list as well. While attached to
 * a RecyclerView it is registered as a PlaybackControl delegate. Only onChannelStatChanged acts on
 * those callbacks, redrawing all rows to move the highlight.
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

import com.velredor.android.baapi.bean.Singer;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.support.kg.KGRequestSigner;

import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter implements PlaybackControl {

    private MusicListActionListener actionListener;
    /**
     * Shared with the caller, and replaced as a whole by setMusicList.
     */
    private List<Music> musicList;

    public MusicListAdapter(List<Music> musicList, MusicListActionListener actionListener) {
        this.musicList = musicList;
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
        MusicListViewHolder viewHolder = (MusicListViewHolder) holder;
        KGRequestSigner.applyTrailingIcon(viewHolder.titleText, item.vip, item.privilege);
        KGRequestSigner.setTextColorByLevel(viewHolder.titleText, item.privilege, R.color.nickname);
        viewHolder.titleText.setText(item.songName);
        try {
            int color = R.color.nickname;
            // The accent colour goes only to the row whose id matches the current channel's media.
            // Any exception in that lookup is swallowed, leaving the colour from
            // setTextColorByLevel.
            if (PlayInfoPresenter.Helper.currentChannelStat().media._getId().equals(item._getId())) {
                color = R.color.colorAccent;
            }
            viewHolder.titleText.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), color));
        } catch (Exception e) {
        }

        // The singer part comes from joinSingerNames over the singer list, not from
        // getSingersName.
        String singerAlbum = joinSingerAndAlbum(joinSingerNames(item), item.albumName);
        viewHolder.descText.setText(singerAlbum);

        viewHolder.itemView.setOnClickListener(v -> {
            // Invalid tracks stay in the list, but tapping one only shows the msg_play_type_no
            // toast.
            if(item.isInvalid()){
                ToastUtil.showToastRes(R.string.msg_play_type_no);
                return;
            }
            if(item.privilege == 2){
                ToastUtil.showToastRes(R.string.msg_play_type_part);
            }
            actionListener.playMusic(musicList, item);
        });

        // The more button opens the menu for any track, invalid or not.
        viewHolder.moreButton.setOnClickListener(v -> actionListener.openMenu(item));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ba_album_music, parent, false));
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

    private static class MusicListViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView descText;
        ImageView moreButton;

        MusicListViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_song_name);
            descText = itemView.findViewById(R.id.tv_song_describe);
            moreButton = itemView.findViewById(R.id.iv_more);
        }
    }

    public List<? extends Music> getMusicList() {
        return musicList;
    }

    public void addMusic(List<Music> musicList) {
        if (musicList != null && !musicList.isEmpty()) {
            this.musicList.addAll(musicList);
            // The start index is computed after adding. For example, 10 rows plus 5 new ones give
            // a size of 15, so the range starts at 15 - 5 = 10 and covers 5 items.
            notifyItemRangeInserted(this.musicList.size() - musicList.size(), musicList.size());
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
        notifyDataSetChanged();
    }

    @Override
    public void onVolumeChanged() {

    }

    public interface MusicListActionListener {
        void playMusic(List<Music> musicList, Music music);

        void openMenu(Music music);
    }

    public void removeMusic(List<? extends Music> musicList){
        if(musicList == null || musicList.isEmpty()){
            return;
        }
        // Tracks are removed by Music equality. The whole view is redrawn because the removed rows
        // need not be next to each other.
        this.musicList.removeAll(musicList);
        notifyDataSetChanged();
    }

    public void setMusicList(List<Music> musicList){
        if(musicList == null){
            return;
        }
        // The new list is kept by reference and not filtered, so invalid tracks appear as rows.
        this.musicList = musicList;
        notifyDataSetChanged();

    }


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

    /**
     * Joins every singer name with commas: ["A","B"] builds "A,B," and the last comma is cut to
     * give "A,B". A buffer of length 1 holds only a comma, so a single empty name returns "". An
     * empty singer list also returns "".
     */
    public static String joinSingerNames(Music music) {
        StringBuilder builder = new StringBuilder();
        for (Singer singer : music.singer) {
            builder.append(singer.name).append(",");
        }
        // drop the trailing comma
        if (builder.length() > 1) {
            return builder.substring(0, builder.length() - 1);
        }
        return "";
    }

}
