package velredor.com.velredor.ui.view;

import android.content.Context;

import velredor.com.baselib.crypto.Consumer;

import com.velredor.android.baapi.bean.media.NetRadio;

import java.util.List;

/**
 * The programmes of a net radio station in one list, shown as FmListPopup shows frequencies; the
 * playing one (by song id) is highlighted and a tap hands the chosen programme to the callback.
 */
public class NetRadioListPopup extends FmListPopup {
    public NetRadioListPopup(Context context, List<NetRadio> programs, long mediaId, Consumer<NetRadio> callback) {
        // mediaId is compared as a string with each item's id. Every listed item comes from
        // programs, so the cast back to NetRadio holds for those.
        super(context, programs, String.valueOf(mediaId), media -> callback.accept((NetRadio) media));
    }
}
