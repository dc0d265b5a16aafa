/*
 * Shows a list of songs and lets them be picked: the adapter works over the fragment's own musics
 * list and tracks the selection. Click events arriving on the EventBus toggle a song, and the
 * public methods let the host change or read the selection.
 */
package velredor.com.velredor.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velredor.com.velredor.event.MusicSelectListItemClick;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.adapter.MusicListSelectAdapter;
import velredor.com.baselib.base.BaseFragment;

import com.velredor.android.baapi.bean.media.Music;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicListSelectFragment extends BaseFragment {
    private MusicListSelectAdapter adapter;
    private List<Music> musics = new ArrayList<>();

    /**
     * Appends to the same list the adapter was built on; a null list is ignored.
     */
    public void addMusics(List<Music> musicList) {
        if (musicList == null) {
            return;
        }
        musics.addAll(musicList);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        SRecyclerView recyclerView = new SRecyclerView(getContext());
        adapter = new MusicListSelectAdapter(musics);
        recyclerView.setAdapter(adapter);
        // Registered here and unregistered in onDestroy, so click events reach itemClick between
        // view creation and destruction.
        EventBus.getDefault().register(this);
        return recyclerView;
    }


    public List<Music> getSelectedMusics() {
        return adapter.getSelectedSongs();
    }

    public void selectAll() {
        adapter.selectAll();
    }

    public void deselectAll() {
        adapter.clearSelection();
    }

    public void invertSelection() {
        // Delegates to the adapter's removeSelected, so the resulting selection depends on that
        // method.
        adapter.removeSelected();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void itemClick(MusicSelectListItemClick event) {
        adapter.toggleSong(event.music);
    }

    /**
     * Returns the live list itself, so a caller's changes also reach the adapter's data.
     */
    public List<Music> getMusics() {
        return musics;
    }
}
