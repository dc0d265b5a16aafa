/*
 * Shows a popup fragment with a grid of new-song screen types and reports the type the user picks.
 * The grid adapter gets the current type when the view is created, so setNewSongType must be
 * called before that to take effect. Tapping a grid item reports the type to the callback only if
 * it differs from the current one, then closes the popup. A tap that reaches the root view also
 * closes it. Closing pops the fragment manager's back stack.
 */
package com.torbevan.velredor.velredor.cloudmusic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACloudMusicNewSongScreenPopGridViewAdapter;

public class BACloudMusicNewSongScreenPopView extends Fragment{

    public Callback mCallBack;
    private LinearLayout backgroundView;
    private View contentView;
    private TextView titleTextView;
    private GridView screenGridView;
    private String newSongType;

    public BACloudMusicNewSongScreenPopView(){

        super();
        // Used when setNewSongType is not called before the view is built, and compared against
        // each tapped item.
        newSongType = "nd";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        this.contentView = inflater.inflate(R.layout.ba_cloud_music_new_song_screen_pop_view, container, false);
        this.backgroundView = (LinearLayout) this.contentView.findViewById(R.id.cloud_music_new_song_screen_pop_content_view);
        this.titleTextView = (TextView) this.contentView.findViewById(R.id.cloud_music_new_song_screen_pop_content_view_title_text_view);
        this.screenGridView = (GridView) this.contentView.findViewById(R.id.cloud_music_new_song_screen_pop_content_view_grid_view);

        // The adapter receives newSongType only here, so a later setNewSongType call does not
        // change this grid until the view is created again.
        this.screenGridView.setAdapter(new BACloudMusicNewSongScreenPopGridViewAdapter(this.getContext(), this.newSongType));
        this.screenGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter's items must be the type strings themselves, since they are cast to
                // String and compared by value.
                String type = (String)parent.getAdapter().getItem(position);
                // Tapping the type that is already current skips the callback but still closes the
                // popup below.
                if(!type.equals(newSongType)){
                    mCallBack.newSongScreenPopViewDidSelectScreenType(type);
                }
                backBtnDidAction();
            }
        });

        // Taps that the grid does not consume reach the root view and dismiss the popup.
        this.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });

        return this.contentView;
    }

    public void setmCallBack(Callback mCallBack){

        this.mCallBack = mCallBack;
    }

    private void backBtnDidAction(){

        // Pops the back stack only while the fragment is still attached to an activity.
        if(this.getActivity() != null){
            this.getFragmentManager().popBackStack();
        }
    }

    public void setNewSongType(String newSongType){

        this.newSongType = newSongType;
    }

    public interface Callback{

        void newSongScreenPopViewDidSelectScreenType(String type);
    }
}
