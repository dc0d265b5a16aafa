/*
 * Pop-up fragment offering two destinations for a multi-selection: "playList" or "collectionList".
 * Tapping either button reports that string to mCallBack and then pops the back stack to close the
 * pop-up. A tap on the root that no child consumes closes it without reporting a choice.
 */
package com.torbevan.velredor.velredor.cloudmusic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;

public class BACloudMusicMutiSelectAddToContentView extends Fragment {
    public interface Callback{
        void mutiSelectAddToPopViewDidSelectAddType(String type);
    }

    /**
     * Must be set before either button is tapped, because both click handlers call it without a
     * null check.
     */
    public BACloudMusicMutiSelectAddToContentView.Callback mCallBack;

    private View contentView;
    private LinearLayout backgroundView;
    private TextView titleTextView;
    private Button addToPlayListBtn;
    private Button addToCollectionListBtn;

    public void setmCallBack(BACloudMusicMutiSelectAddToContentView.Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public BACloudMusicMutiSelectAddToContentView() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_cloud_music_mutiselect_add_to_content_view, container, false);
        backgroundView = (LinearLayout) contentView.findViewById(R.id.cloud_music_muti_select_add_to_pop_content_view);
        titleTextView = (TextView) contentView.findViewById(R.id.cloud_music_muti_select_add_to_pop_content_view_title_text_view);
        addToPlayListBtn = (Button) contentView.findViewById(R.id.cloud_music_muti_select_add_to_pop_content_view_add_to_play_list_btn);
        addToPlayListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting comes before closing, so the listener gets the type while this
                // fragment is still on the back stack.
                mCallBack.mutiSelectAddToPopViewDidSelectAddType("playList");
                backBtnDidAction();
            }
        });
        addToCollectionListBtn = (Button) contentView.findViewById(R.id.cloud_music_muti_select_add_to_pop_content_view_add_to_collection_list_btn);
        addToCollectionListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.mutiSelectAddToPopViewDidSelectAddType("collectionList");
                backBtnDidAction();
            }
        });

        // A click on the root that no child handles counts as a cancel: it closes the pop-up and
        // sends nothing to mCallBack.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });

        return contentView;
    }

    /**
     * The getContext check means a click arriving after detach does nothing, rather than popping
     * through a fragment manager that is no longer attached.
     */
    private void backBtnDidAction(){
        if (getContext() != null){
            getFragmentManager().popBackStack();
        }
    }
}
