/*
 * Shows each panel from a panel list holder as one text row giving its ID, name and availability.
 * Count and items come straight from the holder's panelCount and panelInfoDataHolderAtIndex, so
 * the holder must be non-null before the list draws. Replacing the holder through the setter calls
 * notifyDataSetChanged, which makes the list query the new count and redraw every visible row.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BAA76PanelInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAA76PanelListDataHolder;

public class BASettingA75PanelListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private BAA76PanelListDataHolder panelListDataHolder;

    public BAA76PanelListDataHolder getPanelListDataHolder()
    {
        return this.panelListDataHolder;
    }

    public void setPanelListDataHolder(BAA76PanelListDataHolder panelListDataHolder)
    {
        this.panelListDataHolder = panelListDataHolder;
        this.notifyDataSetChanged();
    }

    public BASettingA75PanelListViewAdapter(Context context, BAA76PanelListDataHolder holder) {
        mInflater = LayoutInflater.from(context);
        this.panelListDataHolder = holder;
    }

    @Override
    public int getCount() {
        return this.panelListDataHolder.panelCount();
    }

    @Override
    public Object getItem(int position) {
        return this.panelListDataHolder.panelInfoDataHolderAtIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // A fresh row is inflated only when the list has no recycled view to offer; the
            // ViewHolder kept in the tag spares repeated findViewById calls on later draws.
            convertView = mInflater.inflate(R.layout.ba_setting_a75_panel_item_view, parent, false);
            viewHolder.titleTextView = convertView.findViewById(R.id.setting_a75_panel_item_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        BAA76PanelInfoDataHolder holder = this.panelListDataHolder.panelInfoDataHolderAtIndex(position);

        // Builds one line from the panel's fields; for example panelID 3, name "Hall" and enable
        // true give "ID:3  名称:Hall  状态：可用", and enable false puts the unavailable label in place
        // of the last part.
        StringBuilder builder = new StringBuilder();
        builder.append("ID:");
        builder.append(holder.panelID);
        builder.append("  名称:");
        builder.append(holder.panelName);
        builder.append("  状态：");
        String stateName = holder.enable ? "可用" : "不可用";
        builder.append(stateName);

        viewHolder.titleTextView.setText(builder.toString());

        return convertView;
    }

    private static class ViewHolder {
        public TextView titleTextView;
    }
}
