/*
 * Supplies the eight fixed entries of the main page menu, each a text label with an icon. Rows
 * come from one layout and are reused through a ViewHolder in the view's tag. No data object sits
 * behind a row, so callers tell entries apart only by position.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;

public class BAMainPageListViewAdapter extends BaseAdapter {
    private static class ViewHolder{
        public TextView textView;
        public ImageView imageView;
    }
    private LayoutInflater mInflater;

    public BAMainPageListViewAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases in the switch in getView; a position with no case
        // would keep whatever a recycled row last showed.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        // Entries carry no data object; listeners must use the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so positions 0 to 7 map straight to the switch cases.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_main_page_list_item_view,parent,false);
            holder.textView = (TextView)convertView.findViewById(R.id.main_page_list_item_view_story_telling_text_view);
            holder.imageView = (ImageView)convertView.findViewById(R.id.main_page_list_item_view_head_image_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Each case sets both label and icon, so a reused row never keeps the previous entry's
        // values; positions 4 and 5 share the radio icon, and 6 and 7 share the aux icon.
        switch (position) {
            case 0:
                holder.textView.setText("云音乐");
                holder.imageView.setImageResource(R.drawable.main_page_cloud_music_btn_01);
                break;
            case 1:
                holder.textView.setText("语言节目");
                holder.imageView.setImageResource(R.drawable.main_page_story_telling_btn_01);
                break;
            case 2:
                holder.textView.setText("新闻资讯");
                holder.imageView.setImageResource(R.drawable.main_page_news_center_btn_01);
                break;
            case 3:
                holder.textView.setText("本地音乐");
                holder.imageView.setImageResource(R.drawable.main_page_local_music_btn_01);
                break;
            case 4:
                holder.textView.setText("电台1");
                holder.imageView.setImageResource(R.drawable.main_page_radio_btn_01);
                break;
            case 5:
                holder.textView.setText("电台2");
                holder.imageView.setImageResource(R.drawable.main_page_radio_btn_01);
                break;
            case 6:
                holder.textView.setText("AUX1");
                holder.imageView.setImageResource(R.drawable.main_page_aux_btn_01);
                break;
            case 7:
                holder.textView.setText("AUX2");
                holder.imageView.setImageResource(R.drawable.main_page_aux_btn_01);
                break;

        }
        return convertView;
    }
}
