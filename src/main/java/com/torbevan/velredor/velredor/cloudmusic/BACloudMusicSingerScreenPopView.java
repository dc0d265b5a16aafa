/*
 * Shows a grid of singer filter options under sticky headers, starting from the singerType and
 * singerIndex set before the view is created. Taps on grid cells go to the adapter, which tracks
 * the current choice. The query button reports the adapter's type and index through mCallBack and
 * then pops this fragment. Tapping the background pops it without reporting, so the caller's
 * filter stays as it was.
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

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACloudMusicSingerScreenPopGridViewAdapter;

public class BACloudMusicSingerScreenPopView extends Fragment {

    private View contentView;
    private StickyGridHeadersGridView screenGridView;
    private Button queryBtn;

    /**
     * Read only in onCreateView to seed the adapter; later changes are not reflected in the grid.
     */
    private String singerType;
    public void setSingerType(String singerType) {
        this.singerType = singerType;
    }

    private String singerIndex;
    public void setSingerIndex(String singerIndex) {
        this.singerIndex = singerIndex;
    }

    /**
     * Called without a null check when the query button is tapped, so it must be set before then.
     */
    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface Callback {
        void singerScreenPopViewDidScreen(String singerType, String singerIndex);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.contentView = inflater.inflate(R.layout.ba_cloud_music_singer_screen_pop_view,
                                                container,
                                            false);

        //一些初始化
        this.screenGridView = (StickyGridHeadersGridView) this.contentView.findViewById(R.id.cloud_music_singer_screen_pop_content_view_grid_view);
        // Declared final so that both listeners can reach the same adapter, which holds the user's
        // current choice.
        final BACloudMusicSingerScreenPopGridViewAdapter gridViewAdapter = new BACloudMusicSingerScreenPopGridViewAdapter(getContext(),this.singerType, this.singerIndex);
        this.screenGridView.setAdapter(gridViewAdapter);
        this.screenGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gridViewAdapter.didSelectPosition(position);
            }
        });

        this.queryBtn = (Button) this.contentView.findViewById(R.id.cloud_music_singer_screen_pop_content_view_query_btn);
        this.queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击检索后，需要给回调并且返回上一页
                mCallBack.singerScreenPopViewDidScreen(gridViewAdapter.getSingerType(),gridViewAdapter.getSingerIndex());

                // The callback runs first, while this fragment is still attached, and only then is
                // the fragment popped.
                backBtnDidAction();
            }
        });

        // A tap on the background outside the grid and button closes the pop view without calling
        // mCallBack.
        this.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击背景关闭
                backBtnDidAction();
            }
        });

        return this.contentView;
    }

    /**
     * Once the fragment is detached, getContext returns null and the pop is skipped.
     */
    private void backBtnDidAction() {
        if (getContext() != null) {
            getFragmentManager().popBackStack();
        }
    }

}
