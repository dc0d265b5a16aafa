/*
 * Shows a list of music items in a RecyclerView and keeps selection state through a
 * MusicSelectAdapter built over this fragment's own list. Item-click events arriving on the
 * EventBus toggle an item's selection in the adapter. The other public methods give callers access
 * to the list and the selection. The adapter exists and the EventBus subscription starts only once
 * createView has run; the subscription ends in onDestroy.
 */
package velredor.com.velredor.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.event.MusicSelectListItemClick;
import velredor.com.velredor.adapter.MusicSelectAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.media.Music;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicListFragment extends BaseFragment {
    private List<Music> musics = new ArrayList<>();
    private MusicSelectAdapter musicAdapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        RecyclerView recyclerview = new SRecyclerView(getContext());
        // The adapter is given this fragment's musics field, the same list that getMusics returns
        // and that addMusics appends to.
        recyclerview.setAdapter(musicAdapter = new MusicSelectAdapter(musics));

        // Registration happens here, so click events are received only after the view has been
        // created. Every method that uses musicAdapter also needs createView to have run first.
        EventBus.getDefault().register(this);

        return recyclerview;
    }

    public void clearAdapterSelection() {
        musicAdapter.clearSelection();
    }


    public List<Music> getMusics() {
        return musics;
    }

    public List<Music> getSelectedMusics() {
        return musicAdapter.getSelected();
    }

    public void selectAll() {
        musicAdapter.removeSelected();
    }

    public void deselectAll() {
        musicAdapter.selectAll();

    }

    /**
     * A null argument is ignored. The new items are appended to the list, but the adapter is not
     * notified, so the caller has to refresh it.
     */
    public void addMusics(List<Music> musics) {
        if (musics == null) {
            return;
        }
        this.musics.addAll(musics);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void itemClick(MusicSelectListItemClick musicItemClick) {
        // Flips the clicked item between selected and unselected in the adapter.
        musicAdapter.toggleSelect(musicItemClick.music);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
