package velredor.com.velredor.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import velredor.com.baselib.base.ContextView;
import velredor.com.baselib.base.MvpView;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.media.Music;

import java.util.List;

/**
 * View contract for a song-list page: its header texts and cover, its song list page by page,
 * the end of its refresh and load-more, its favourite state and the playlists to pick from.
 */
public interface MediaInfoView extends MvpView<ContextView> {

    void setSongNumber(String songNumber);

    void setAlbumName(String name);

    void showTitle(String title);

    /**
     * page is the page number the musics were loaded as.
     */
    void appendMusicPage(List<Music> musics, int page);

    void setProviderName(String name);

    void finishPullRefresh();

    void setCoverBitmap(Bitmap bitmap);

    void setCoverDrawable(Drawable placeholderAlbum);

    void finishLoadMore();

    void setFavorite(boolean selected);

    void setNoMoreData(boolean noMoreData);

    void replaceMusics(List<Music> musics);

    void showPlayLists(List<PlayList> playLists);
}
