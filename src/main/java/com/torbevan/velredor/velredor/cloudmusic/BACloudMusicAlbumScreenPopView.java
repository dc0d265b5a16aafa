/*
 * Pop-up fragment where the user picks album filter options (type, sort index, area, time) from a
 * grid with sticky headers and returns them through Callback. The setters seed the starting
 * values, which the grid adapter copies when the view is created. From then on the adapter holds
 * every edit. The query button reads the values back from the adapter, reports them to mCallBack
 * and closes the pop-up. Tapping the background closes it without reporting.
 */
package com.torbevan.velredor.velredor.cloudmusic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACloudMusicAlbumScreenPopGridViewAdapter;

public class BACloudMusicAlbumScreenPopView extends Fragment {
    private TextView titleTextView;
    private StickyGridHeadersGridView screenGridView;
    private Button queryBtn;

    public BACloudMusicAlbumScreenPopView.Callback mCallBack;
    public void setmCallBack(BACloudMusicAlbumScreenPopView.Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    private LinearLayout backgroundView;
    private View contentView;

    /**
     * Starting selections, 0 by default; they only take effect if set before onCreateView runs.
     */
    private int area = 0;
    private int index = 0;
    private int time = 0;
    private int type = 0;

    public void setArea(int area) {
        this.area = area;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_cloud_music_singer_album_screen_pop_view, container, false);
        backgroundView = (LinearLayout) contentView.findViewById(R.id.cloud_music_singer_album_screen_pop_content_view);
        titleTextView = (TextView) contentView.findViewById(R.id.cloud_music_singer_album_screen_pop_content_view_title_text_view);
        screenGridView = (StickyGridHeadersGridView) contentView.findViewById(R.id.cloud_music_singer_album_screen_pop_content_view_grid_view);

        // The constructor takes the values in the order type, index, area, time, which differs
        // from the order the fields are declared in; grid taps then change only the adapter's
        // copy.
        final BACloudMusicAlbumScreenPopGridViewAdapter gridViewAdapter = new BACloudMusicAlbumScreenPopGridViewAdapter(getContext(), type, index, area, time);
        screenGridView.setAdapter(gridViewAdapter);
        screenGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter updates its own selection for the tapped cell; nothing is reported
                // until the query button is pressed.
                gridViewAdapter.didSelectPosition(position);
            }
        });

        queryBtn = (Button) contentView.findViewById(R.id.cloud_music_singer_album_screen_pop_content_view_query_btn);
        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's index is passed as the callback's sort argument; the pop-up closes
                // only after the callback has been called.
                mCallBack.albumScreenPopViewDidScreen(gridViewAdapter.getType(), gridViewAdapter.getIndex(), gridViewAdapter.getArea(), gridViewAdapter.getTime());
                backBtnDidAction();
            }
        });

        // A tap on the background, outside the grid and button, closes the pop-up without calling
        // mCallBack, which discards the choices.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });
        return contentView;
    }

    private void backBtnDidAction() {
        // getContext() is null once the fragment is detached; the check skips popping the back
        // stack in that state.
        if (getContext() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * The receiver gets the four chosen values, in the same order the query button passes them.
     */
    public interface Callback {
        void albumScreenPopViewDidScreen(int type, int sort, int area, int time);
    }
}
