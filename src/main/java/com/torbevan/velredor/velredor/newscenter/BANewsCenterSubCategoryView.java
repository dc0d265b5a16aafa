/*
 * Lists the sub categories that a category data holder groups under one category name, and passes
 * selections and setting-button taps on to a Callback. setCategoryName and setCategoryDataHolder
 * must both be called before the view is created. onCreateView sets the title from the name and
 * builds the adapter from categoryClassicSubCategoryList(name) right away. mCallBack must be set
 * before the user taps the setting button or an item, because both handlers call it directly. The
 * back button pops the fragment back stack.
 */
package com.torbevan.velredor.velredor.newscenter;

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
import com.torbevan.velredor.velredor.adapter.BANewsCenterSubCategoryListViewAdapter;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryInfoDataHolder;

public class BANewsCenterSubCategoryView extends Fragment {

    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    private View contentView;
    private ImageButton backBtn;
    private ImageButton settingBtn;
    private TextView titleTextView;
    private ListView subCategoryListView;
    private BANewsCenterCategoryDataHolder categoryDataHolder;

    /**
     * Serves as the header title and as the key used to look up sub categories in
     * categoryDataHolder.
     */
    private String categoryName = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_news_center_sub_category_list_view,container,false);

        backBtn = (ImageButton) contentView.findViewById(R.id.news_center_sub_category_back_image_btn);
        settingBtn = (ImageButton) contentView.findViewById(R.id.news_center_sub_category_setting_image_btn);
        subCategoryListView = (ListView) contentView.findViewById(R.id.news_center_sub_category_list_view);
        titleTextView = (TextView) contentView.findViewById(R.id.news_center_sub_category_head_text_view);

        // The title is read once here, so calling setCategoryName after the view exists does not
        // change the header.
        titleTextView.setText(categoryName);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnDidAction();
            }
        });

        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The setting button is handled entirely by the callback, which receives this
                 // fragment.
                 mCallBack.newsCenterSubCategoryContentViewSettingBtnDidAction(BANewsCenterSubCategoryView.this);

            }
        });
        //list the sub categories of the category name

        BANewsCenterSubCategoryListViewAdapter adapter = new BANewsCenterSubCategoryListViewAdapter(getContext(),this.categoryDataHolder.categoryClassicSubCategoryList(this.categoryName));
        // The sub category list is taken from categoryDataHolder once, when the view is built.
        // Calling either setter afterwards does not refresh a list that is already showing.
        subCategoryListView.setAdapter(adapter);

        subCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // Each row's item is cast to BANewsCenterCategoryInfoDataHolder and handed to the
                 // callback as the selected category.
                 mCallBack.newsCenterSubCategoryContentViewDidSelectCategory((BANewsCenterCategoryInfoDataHolder)parent.getItemAtPosition(position));
            }
        });

        //add event.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //this is prevent on click to occur to the mainview.
            }
        });
        return contentView;
    }


    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryDataHolder(BANewsCenterCategoryDataHolder categoryDataHolder) {
        this.categoryDataHolder = categoryDataHolder;
    }

    private void backBtnDidAction() {
        // Going back removes the top entry of the fragment back stack.
        this.getFragmentManager().popBackStack();
    }


    public interface Callback{

        void newsCenterSubCategoryContentViewSettingBtnDidAction(BANewsCenterSubCategoryView subCategoryView);
        void newsCenterSubCategoryContentViewDidSelectCategory(BANewsCenterCategoryInfoDataHolder categoryInfoDataHolder);
    }

}
