/*
 * Static converters between the generic AlbumSetMeta, the media beans and the album-set beans.
 * Each copies the id, name, picture and, for radio, the play URL into a new object. Converters
 * that fill a parentId set it to the item's own id. Ids held as strings on one side and longs on
 * the other are parsed or concatenated along the way.
 */
package velredor.com.velredor.api;

import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.velredor.android.baapi.bean.albumSet.ChildrenAlbumSet;
import com.velredor.android.baapi.bean.albumSet.NetRadioAlbumSet;
import com.velredor.android.baapi.bean.albumSet.NewsAlbumSet;
import com.velredor.android.baapi.bean.albumSet.StoryTellingSet;
import com.velredor.android.baapi.bean.media.ChildMedia;
import com.velredor.android.baapi.bean.media.NetRadio;
import com.velredor.android.baapi.bean.media.News;
import com.velredor.android.baapi.bean.media.Section;

public class AlbumSetConverter {
    public static ChildMedia toChildMedia(AlbumSetMeta it) {
        ChildMedia  media = new ChildMedia();
        media.albumId = it._getId();
        media.albumName = it._getName();
        media.picURL = it._getPic();
        return media;
    }

    public static News toNews(AlbumSetMeta it) {
        News news = new News();
        news.categoryId = it._getId();
        news.categoryName = it._getName();
        news.parentId = news.categoryId;
        return news;
    }

    public static Section toSection(AlbumSetMeta setMeta) {
        Section section = new Section();
        section.albumId = setMeta._getId();
        section.categoryName=setMeta._getName();
        section.parentId = section.albumId;
        section.isUsable = true;
        return section;
    }




    public static ChildrenAlbumSet toChildrenAlbumSet(ChildMedia it) {
        ChildrenAlbumSet albumSet=new ChildrenAlbumSet();
        albumSet.albumId=it.albumId;
        albumSet.albumName=it.albumName;
        albumSet.picURL=it.picURL;
        return albumSet;
    }

    public static NetRadio toNetRadio(NetRadioAlbumSet it) {
        NetRadio net = new NetRadio();

        net.picURL = it.picURL;
        // albumMid and albumId get the same parsed long, so a non-numeric albumId throws
        // NumberFormatException. The song fields start at zero and an empty name.
        net.albumMid = net.albumId = Long.parseLong(it.albumId);
        net.albumName = it.albumName;
        net.songId = 0;
        net.songMid = 0;
        net.songName = "";
        net.playUrl=it.playUrl;
        return net;
    }

    public static NewsAlbumSet toNewsAlbumSet(News it) {
        NewsAlbumSet set = new NewsAlbumSet();
        // Throws NumberFormatException when categoryId is not a decimal long. The category name
        // fills both title and mediaName.
        set.id = Long.parseLong(it.categoryId);
        set.title = set.mediaName = it.categoryName;
        set.pic = it.pic;
        return set;
    }

    public static NetRadioAlbumSet toNetRadioAlbumSet(NetRadio it) {
        NetRadioAlbumSet set = new NetRadioAlbumSet();
        // The long id becomes its decimal string, for example 42 as "42", which is the reverse of
        // toNetRadio's parse.
        set.albumId = ""+it.albumId;
        set.albumName = it.albumName;
        set.picURL = it.picURL;
        set.playUrl=it.playUrl;
        return set;
    }
    public static StoryTellingSet toStoryTellingSet(Section it) {
        StoryTellingSet set=new StoryTellingSet();
        set.id=it.albumId;
        set.mediaName=it.categoryName;
        set.pic=it.pic;
        return set;
    }
}
