/*
 * Shows a fixed menu of storytelling list types and hands the chosen one to the host through
 * Callback. The list comes from an adapter built with only a context, and the fragment makes no
 * fetch call of its own. A tap on row 0, 1 or 2 calls the ranking, category or anchor callback,
 * and rows 0 and 2 are refused when the device type is "BA5". The settings button is reported to
 * the host too, and the back button pops the back stack.
 */
package com.torbevan.velredor.velredor.storytelling;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BAStoryTellingnMainMenuListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.widget.ToastUtil;

public class BAStoryTellingMainMenuListView extends Fragment {
    //View related
    private View contentView;
    private ImageButton backBtn ;
    private ImageButton settingBtn ;
    private TextView titleTextView ;
    private ListView folderListView ;
    //Call back
    public Callback mCallBack;//this is a delegate of this view

    public BAStoryTellingMainMenuListView() {
    }

    public void setmCallBack(Callback callback) {
        this.mCallBack = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //content view
        this.contentView = inflater.inflate(R.layout.ba_story_telling_main_menu_list_view, container, false) ;
        //Find all sub views
        this.backBtn = (ImageButton)this.contentView.findViewById(R.id.story_telling_main_menu_content_view_back_image_btn);
        this.settingBtn = (ImageButton)this.contentView.findViewById(R.id.story_telling_main_menu_content_view_setting_image_btn);
        this.titleTextView = (TextView)this.contentView.findViewById(R.id.story_telling_main_menu_content_view_head_text_view);
        this.folderListView = (ListView)this.contentView.findViewById(R.id.story_telling_main_menu_content_view_list_view);
        //Data binding
        BAStoryTellingnMainMenuListViewAdapter adapter = new BAStoryTellingnMainMenuListViewAdapter(BAStoryTellingMainMenuListView.this.getContext());
        this.folderListView.setAdapter(adapter);


        //register action
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnDidAction();
            }
        });

        //register button action
        this.settingBtn.setOnClickListener(new View.OnClickListener() {
            // Passes this fragment as the argument, so the host knows which menu instance raised
            // the settings action.
            @Override
            public void onClick(View view) {
                //call delegate
                BAStoryTellingMainMenuListView.this.mCallBack.storyTellingFolderContentViewSettingBtnDidAction(BAStoryTellingMainMenuListView.this);
            }
        });

       //Set title
        this.titleTextView.setText("榜单");


        //set on Item click listener
        this.folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //response to item selected
                switch (i) {
                    // Positions map to ranking at 0, category at 1 and anchor at 2, so these cases
                    // must change together with the order of the adapter's rows.
                    case 0:
                        // The device type is read on each tap; for "BA5" a toast says the model
                        // does not support this entry and the host is not called.
                        if (BADataCenter.getInstance().deviceType().equals("BA5")) {
                            ToastUtil.showToast(BAStoryTellingMainMenuListView.this.getContext(), "当前机型不支持此功能", Toast.LENGTH_SHORT);
                        } else {
                            //Ranking Album
                            BAStoryTellingMainMenuListView.this.mCallBack.storyTellingFolderContentViewDidSelectRanking(BAStoryTellingMainMenuListView.this);
                        }
                        break;
                    case 2:
                        // The anchor entry carries the same device-type restriction as ranking.
                        if (BADataCenter.getInstance().deviceType().equals("BA5")) {
                            ToastUtil.showToast(BAStoryTellingMainMenuListView.this.getContext(), "当前机型不支持此功能", Toast.LENGTH_SHORT);
                        } else {
                            //Anchor Album
                            BAStoryTellingMainMenuListView.this.mCallBack.storyTellingFolderContentViewDidSelectAnchor(BAStoryTellingMainMenuListView.this);
                        }
                        break;
                    // The category entry is passed to the host on every device type.
                    case 1:
                        //Category Album
                        BAStoryTellingMainMenuListView.this.mCallBack.storyTellingFolderContentViewDidSelectCategory(BAStoryTellingMainMenuListView.this);
                        break;
                    // Taps on any other position are ignored.
                    default:

                        break;
                }
            }
        });

        //Layout did touched
        this.contentView.setOnClickListener(new View.OnClickListener() {
            // The clickable root absorbs taps on blank areas so they do not reach views beneath
            // this menu.
            @Override
            public void onClick(View view) {
                //do nothing
            }
        });
        return this.contentView;
    }

    private void backBtnDidAction() {
        // Popping the back stack closes this menu and returns to the screen that added it.
        this.getFragmentManager().popBackStack();
    }

    /**
     * Each method receives the menu fragment that raised the event, so the host can tell which
     * instance it came from.
     */
    public interface Callback {
        public void storyTellingFolderContentViewDidSelectRanking(BAStoryTellingMainMenuListView categoryView);
        public void storyTellingFolderContentViewDidSelectAnchor(BAStoryTellingMainMenuListView categoryView);
        public void storyTellingFolderContentViewDidSelectCategory(BAStoryTellingMainMenuListView categoryView);
        public void storyTellingFolderContentViewSettingBtnDidAction(BAStoryTellingMainMenuListView menuListView);
    }
}
