/*
 * Abstract base for every playable item, holding the mediaSrc tags that each subclass constructor
 * stamps on itself. The common accessors use instanceof chains to map each subclass's own fields
 * onto shared values such as id, name, album, picture, time and listen count. Identity rests on
 * mediaSrc plus the id from _getId, through equals and the stricter _isSameMedia.
 */
package com.velredor.android.baapi.bean.media;

import com.velredor.android.baapi.bean.BaseMediaItem;

public abstract class Media extends BaseMediaItem {


    public static final String CLOUD_MUSIC = "cloudMusic";
    public static final String CLOUD_NEWS = "cloudNews";
    public static final String CHILDREN = "children";
    public static final String ELDER = "elder";
    public static final String LOCAL_MUSIC = "localMusic";
    public static final String LOCAL_AUX = "localAux";
    public static final String LOCAL_FM = "localFm";
    public static final String CLOUD_STORY_TELLING = "cloudStoryTelling";
    public static final String BLUETOOTH = "bluetooth";
    public static final String NETRADIO = "netRadio";


    public static final String DEFAULT = "default";
    public boolean iSelected;

    /**
     * 最近听过的，那时的时间
     */
    public String lastPlayTime = "";

    public String mediaSrc;

    /**
     * Stricter than equals: items match only with the same mediaSrc and the same non-null id. Two
     * localAux items never match, because _getId returns an empty string for every LocalAux and
     * would otherwise make them all equal. m1.mediaSrc must be non-null, which each subclass
     * constructor ensures.
     */
    public static boolean _isSameMedia(Media m1, Media m2) {
        if (m1 == null || m2 == null) {
            return false;
        }
        if (m1.mediaSrc.equals(m2.mediaSrc)) {
            if (Media.LOCAL_AUX.equals(m1.mediaSrc)) {
                return false;
            } else if (m1._getId() == null) {
                return false;
            }
            return m1._getId().equals(m2._getId());
        }

        return false;


    }

    /**
     * Music, NetRadio and ChildMedia use picURL and News and Section use pic; every other type,
     * including LocalAux, LocalFm, Bluetooth and Elder, gets an empty string.
     */
    public String findHeadIamgeUrl() {
        if (this instanceof Music) {
            return ((Music) this).picURL;
        } else if (this instanceof LocalAux) {
            return "";
        } else if (this instanceof LocalFm) {
            return "";
        } else if (this instanceof News) {
            return ((News) this).pic;
        } else if (this instanceof Section) {
            return ((Section) this).pic;
        } else if (this instanceof NetRadio) {
            return ((NetRadio) this).picURL;
        } else if (this instanceof ChildMedia) {
            return ((ChildMedia) this).picURL;
        }
        return "";
    }

    /**
     * Music joins its singer names and LocalFm shows its freq; every other type returns
     * _getAlbumName, so a News item, for example, shows its categoryName here.
     */
    public String getSingerName() {
        if (this instanceof Music) {
            return ((Music) this).getSingersName();
        } else if (this instanceof LocalAux) {
            return _getAlbumName();
        } else if (this instanceof LocalFm) {
            return ((LocalFm) this).freq;
        } else if (this instanceof News) {
            return _getAlbumName();
        } else if (this instanceof Section) {
            return _getAlbumName();
        } else if (this instanceof NetRadio) {
            return _getAlbumName();
        } else if (this instanceof ChildMedia) {
            return _getAlbumName();
        }
        return _getAlbumName();
    }

    /**
     * NetRadio stores albumId as a long, so it is turned into decimal text, e.g. 42 becomes "42";
     * unlisted types such as Bluetooth return an empty string.
     */
    public String _getAlbumId() {
        if (this instanceof Music) {
            return ((Music) this).albumId;
        } else if (this instanceof LocalAux) {
            return "";
        } else if (this instanceof LocalFm) {
            return "";
        } else if (this instanceof News) {
            return ((News) this).categoryId;
        } else if (this instanceof Section) {
            return ((Section) this).albumId;
        } else if (this instanceof NetRadio) {
            return "" + ((NetRadio) this).albumId;
        } else if (this instanceof ChildMedia) {
            return ((ChildMedia) this).albumId;
        } else if (this instanceof Elder) {
            return ((Elder) this).albumId;
        }

        return "";
    }

    /**
     * Section and News report their categoryName as the album; Elder is not listed and gets an
     * empty string.
     */
    public String _getAlbumName() {
        if (this instanceof Music) {
            return ((Music) this).albumName;
        } else if (this instanceof LocalAux) {
            return "";
        } else if (this instanceof LocalFm) {
            return "";
        } else if (this instanceof News) {
            return ((News) this).categoryName;
        } else if (this instanceof Section) {
            return ((Section) this).categoryName;
        } else if (this instanceof NetRadio) {
            return ((NetRadio) this).albumName;
        } else if (this instanceof ChildMedia) {
            return ((ChildMedia) this).albumName;
        } else if (this instanceof Bluetooth) {
            return ((Bluetooth) this).albumName;
        }
        return "";
    }

    @Override
    public String _getId() {
        // This id drives equals and _isSameMedia: LocalFm is keyed by freq and NetRadio by its
        // numeric songId as text, while Bluetooth and Elder fall through to an empty string.
        if (this instanceof Music) {
            return ((Music) this).songId;
        } else if (this instanceof LocalAux) {
            return "";
        } else if (this instanceof LocalFm) {
            return ((LocalFm) this).freq;
        } else if (this instanceof News) {
            return ((News) this).id;
        } else if (this instanceof Section) {
            return ((Section) this).id;
        } else if (this instanceof NetRadio) {
            return "" + ((NetRadio) this).songId;
        } else if (this instanceof ChildMedia) {
            return ((ChildMedia) this).songId;
        }
        return "";
    }

    /**
     * Types without a stored duration, such as LocalAux, LocalFm and Bluetooth, return 0 and
     * ignore _setDuration.
     */
    public abstract long _getDuration();

    public abstract void _setDuration(int duration);

    /**
     * NetRadio reports its online count here in place of a listen count; Music, Elder, Bluetooth
     * and the local types report 0.
     */
    @Override
    public long _getListenNum() {
        if (this instanceof News) {
            return ((News) this).listenNum;
        } else if (this instanceof Section) {
            return ((Section) this).listenNum;
        } else if (this instanceof NetRadio) {
            return ((NetRadio) this).onLineNum;
        } else if (this instanceof ChildMedia) {
            return ((ChildMedia) this).listenNum;
        }
        return 0;
    }

    @Override
    public String _getMediaSrc() {
        return mediaSrc;
    }

    @Override
    public String _getName() {
        // Differs from findPlayName: News yields categoryName rather than title, and NetRadio and
        // ChildMedia yield albumName rather than songName.
        if (this instanceof Music) {
            return ((Music) this).songName;
        } else if (this instanceof LocalAux) {
            return "";
        } else if (this instanceof LocalFm) {
            return "";
        } else if (this instanceof News) {
            return ((News) this).categoryName;
        } else if (this instanceof Section) {
            return ((Section) this).sectionName;
        } else if (this instanceof NetRadio) {
            return ((NetRadio) this).albumName;
        } else if (this instanceof ChildMedia) {
            return ((ChildMedia) this).albumName;
        }
        return "";
    }

    @Override
    public String _getPic() {
        return findHeadIamgeUrl();
    }

    //媒体项目的时间字符串
    @Override
    public String _getTime() {
        // Music items have no time field and give an empty string, as do the local types.
        if (this instanceof Music) {
            return "";
        }
        else if (this instanceof LocalAux) {
            return "";
        } else if (this instanceof LocalFm) {
            return "";
        } else if (this instanceof News) {
            return ((News) this).updateTime;
        } else if (this instanceof Section) {
            return ((Section) this).updateTime;
        } else if (this instanceof NetRadio) {
            return ((NetRadio) this).time;
        } else if (this instanceof ChildMedia) {
            return ((ChildMedia) this).time;
        }
        return "";
    }

    /**
     * Equal when both items carry the same mediaSrc and the same non-null id, so one LocalAux
     * equals any other because both ids are empty; Music overrides this with a songMid comparison.
     */
    @Override
    public boolean equals(Object obj) {
        Media other = (Media) obj;
        if (other == null) {
            return false;
        }
        if (other._getId() == null) {
            return false;
        }
        if (this._getId() == null) {
            return false;
        }
        return other.mediaSrc.equals(this.mediaSrc) && other._getId().equals(this._getId());
    }


    /**
     * Title shown while the item plays; each subclass picks its own field or label.
     */
    public abstract String findPlayName();

}
