/*
 * Lists playlists in a popup. Picking one dismisses the popup and reports it, while the add row is
 * passed on to the listener without closing. The popup registers with EventBus in its constructor
 * and unregisters in dismiss, so while it is open it receives NotifyAddFavoritePlayList events on
 * the main thread. Each such event adds a new playlist to the list shown. The input list is copied
 * into playLists, and the adapter holds that copy, so an append together with notifyItemInserted
 * keeps the rows in sync.
 */
package velredor.com.velredor.ui.view;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.PlayListAdapter;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.event.NotifyAddFavoritePlayList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayListPopup extends PopupWindow {

    private PlayListAdapter adapter;
    /**
     * Owned by this popup and shared with the adapter. Changes to it must be followed by an
     * adapter notify call.
     */
    private List<PlayList> playLists = new ArrayList<>();
    private PlayListPopupListener listener;

    public interface PlayListPopupListener {
        void onPlayListSelected(PlayList playList);

        void onAddClick();
    }

    public PlayListPopup(Context context, List<PlayList> playLists, PlayListPopupListener listener) {
        super(context);
        // Registration here pairs with the unregister in dismiss.
        EventBus.getDefault().register(this);
        this.playLists.addAll(playLists);
        this.listener = listener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pup_self_tag_list, null);

        setContentView(contentView);

        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popupwindow_animation);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initViews(contentView);
    }

    private void initViews(View contentView) {
        SRecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        // With more than three playlists the list is capped at 330dp and scrolls. With three or
        // fewer it wraps its content. This height is set only once, at construction.
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.playLists.size() > 3 ? AppUtils.dpToPxInt(330.0F) : ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setDivider();
        // Wraps the caller's listener. A selection dismisses the popup before it is reported,
        // while an add click leaves the popup open.
        recyclerView.setAdapter(adapter = new PlayListAdapter(this.playLists, new PlayListPopupListener() {
            @Override
            public void onAddClick() {
                listener.onAddClick();
            }

            @Override
            public void onPlayListSelected(PlayList playList) {
                dismiss();
                listener.onPlayListSelected(playList);
            }
        }));
        // 取消按钮
        contentView.findViewById(R.id.cancle_tv).setOnClickListener(v -> dismiss());
    }

    @Override
    public void dismiss() {
        // Unregisters before the window closes, so no further events reach this popup.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    //-------------------event---------------------//
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyAddFavoritePlayList e) {
        // Ignores events without a playlist, and also ignores ids already in the list. For
        // example, with ids 1 and 2 present, an event carrying id 2 does nothing, while id 3 is
        // appended at position 2.
        if (e.playList == null) {
            return;
        }
        for (PlayList p : this.playLists) {
            if (p.playListId == e.playList.playListId) {
                return;
            }
        }
        this.playLists.add(e.playList);
        // The appended playlist is the last row.
        adapter.notifyItemInserted(this.playLists.size() - 1);
    }
}
