package velredor.com.velredor.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import velredor.com.baselib.base.ContextView;
import velredor.com.baselib.base.MvpView;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.media.Music;

import java.util.List;

/**
 * View contract for now-playing media details: text, cover image, favorite and play state, and
 * related lists.
 */
public interface MediaInfoView extends MvpView<ContextView> {

    void setTitle(String s);

    void setSubtitle(String s);

    void setArtist(String s);

    /**
     * startPos is the index within musics to start from.
     */
    void showMusicPage(List<Music> musics, int startPos);

    void setCoverUrl(String url);

    void showLoadingCover();

    void setCoverBitmap(Bitmap bitmap);

    void setCoverDrawable(Drawable placeholderAlbum);

    void hideCover();

    void setFavorite(boolean selected);

    void setPlaying(boolean lastPage);

    void showCollectedMusic(List<Music> musics);

    void showPlayLists(List<PlayList> playLists);
}
