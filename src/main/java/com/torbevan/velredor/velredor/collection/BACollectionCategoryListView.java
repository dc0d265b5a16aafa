/*
 * Top-level collection menu: a fixed list from BACollectionFolderListViewAdapter whose first two
 * rows lead to the audio and album collections. Row taps and the settings button only report to
 * mCallBack, passing this fragment, so the host decides what to show next. The back button pops
 * the back stack.
 */
package com.torbevan.velredor.velredor.collection;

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

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACollectionFolderListViewAdapter;

public class BACollectionCategoryListView extends Fragment {

    private View contentView;
    private ImageButton backBtn;
    private ImageButton settingBtn;
    private TextView titleTextView;
    private ListView folderListView;

    /**
     * Must be set before the user taps a row or the settings button, as both call it directly.
     */
    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.ba_collection_folder_list_content_view,container,false);
        backBtn = (ImageButton)contentView.findViewById(R.id.collection_folder_content_view_back_image_btn);
        settingBtn =(ImageButton)contentView.findViewById(R.id.collection_folder_content_view_setting_image_btn);

        titleTextView =(TextView)contentView.findViewById(R.id.collection_folder_content_view_head_text_view);

        folderListView =(ListView)contentView.findViewById(R.id.collection_folder_content_view_list_view);
        // The adapter is built from the context alone, so the rows do not depend on any fetched
        // data.
        folderListView.setAdapter(new BACollectionFolderListViewAdapter(getContext()));


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnDidAction();
            }
        });


        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallBack.collectionFolderContentViewSettingBtnDidAction(BACollectionCategoryListView.this);
            }
        });

        titleTextView.setText("我的收藏");

        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 maps to the audio collection and 1 to the album collection; any other
                // row is ignored.
                switch (i) {

                    case 0:
                        mCallBack.collectionFolderContentViewDidSelectAudioCollection(BACollectionCategoryListView.this);
                        break;
                    case 1:
                        mCallBack.collectionFolderContentViewDidSelectAlbumCollection(BACollectionCategoryListView.this);
                        break;
                    default:
                        break;
                }
            }
        });


        // An empty listener makes the root clickable so taps on empty space do not fall through to
        // views underneath.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        return contentView;
    }

    private void backBtnDidAction() {

        getFragmentManager().popBackStack();
    }


    /**
     * Every method receives the sending fragment, so one host can serve several instances.
     */
    public interface Callback {

        public abstract void collectionFolderContentViewSettingBtnDidAction(BACollectionCategoryListView fragment);
        public abstract void collectionFolderContentViewDidSelectAudioCollection(BACollectionCategoryListView fragment);
        public abstract void collectionFolderContentViewDidSelectAlbumCollection(BACollectionCategoryListView fragment);

    }

}
