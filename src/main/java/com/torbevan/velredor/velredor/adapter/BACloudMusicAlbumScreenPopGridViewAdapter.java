/*
 * Drives a sticky-header grid of album filter choices in four groups laid out one after another:
 * time (4 items), area (12), type (26) and index (28), for 70 cells in all. Each group gets a
 * header from getHeaderView. A flat grid position is mapped to a group and an offset by
 * subtracting the lengths of the earlier groups. The adapter keeps one selected offset per group;
 * didSelectPosition updates the group the position falls in and refreshes, and getView colours
 * each group's selected cell differently from the rest.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.torbevan.velredor.velredor.R;

public class BACloudMusicAlbumScreenPopGridViewAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {
	
	private LayoutInflater mInflater;
	
	/**
	 * Each selection is an offset inside its own group, so 0 picks that group's first entry; the
	 * constructor's arguments set the starting values without range checks.
	 */
	private int time = 0;
	private int area = 0;
	private int type = 0;
	private int index = 0;
	
	/**
	 * These array lengths define the group boundaries used everywhere else; changing one shifts
	 * the positions of all later groups.
	 */
	private String[] times = {"全部", "最近七天", "最近一月", "最近一季"};
	private String[] areas = {"全部", "国语", "粤语", "台语", "英文", "日语", "韩语", "法语", "西班牙语", "德语", "俄语", "其他"};
	private String[] types = {"全部", "流行", "摇滚", "R&B", "乡村", "新世纪", "嘻哈", "世界", "布鲁斯", "爵士", "民谣", "拉丁", "雷鬼", "金属", "儿童", "影视", "游戏", "动漫", "舞曲", "网络", "古典", "轻音乐", "民歌", "经典", "对唱", "胎教音乐"};
	private String[] indexes = {"全部", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	/**
	 * Arguments come in type, index, area, time order, which differs from the order the groups are
	 * shown in.
	 */
	public BACloudMusicAlbumScreenPopGridViewAdapter(Context context, int type, int index, int area, int time) {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = LayoutInflater.from(context);
        
        this.area = area;
        this.index = index;
        this.time = time;
        this.type = type;
    }
	
	/**
	 * Example: position 20 lies past time (0 to 3) and area (4 to 15) and below 42, so type
	 * becomes 20 - 4 - 12 = 4. Positions outside 0 to 69 change nothing but still trigger a
	 * refresh.
	 */
	public void didSelectPosition(int position) {
		if (position >= 0 && position < times.length) {
			time = position;
		}
		else if (position >= times.length && position < times.length+areas.length) {
			area = position - times.length;
		}
		else if (position >= times.length + areas.length && position < times.length + areas.length + types.length) {
			type = position - times.length - areas.length;
		}
		else if (position >= times.length + areas.length + types.length && position < times.length + areas.length + types.length + indexes.length) {
			index = position - times.length - areas.length - types.length;
		}
		
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCountForHeader(int header) {
		int count;

		// Header numbers follow the display order used by getView and didSelectPosition; any other
		// header gets 0 items.
		switch (header) {
        case 0:
        	count = times.length;
            break;
        case 1:
        	count = areas.length;
            break;
        case 2:
        	count = types.length;
            break;
        case 3:
        	count = indexes.length;
            break;
        default:
            count = 0;
            break;
		}

		return count;
	}

	@Override
	public int getNumHeaders() {
		// Must match the four groups counted in getCountForHeader and getCount.
		return 4;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder mViewHolder;
		
		if (convertView == null) {
			mViewHolder = new BACloudMusicAlbumScreenPopGridViewAdapter.HeaderViewHolder();
			
			convertView = mInflater.inflate(R.layout.ba_cloud_music_screen_grid_header_view, parent, false);
			     
			// Creates a ViewHolder and store a reference to the child view
			mViewHolder.headerTitleTextView = (TextView) convertView.findViewById(R.id.collection_audio_category_grid_header_title_text_view);
	            
			convertView.setTag(mViewHolder);
		}
		else {
			mViewHolder = (BACloudMusicAlbumScreenPopGridViewAdapter.HeaderViewHolder) convertView.getTag();
		}
		
		// Titles follow the same 0 to 3 group order; any other position leaves the reused view's
		// previous title in place.
		if (position == 0) {
			mViewHolder.headerTitleTextView.setText("时间");
		}
		else if(position == 1) {
			mViewHolder.headerTitleTextView.setText("地区");
		}
		else if (position == 2) {
			mViewHolder.headerTitleTextView.setText("类型");
		}
		else if (position == 3) {
			mViewHolder.headerTitleTextView.setText("索引");
		}

		return convertView;
	}
	
	@Override
    public int getCount() {
		// Sum of all four groups, 70 cells, matching the last boundary tested in getView.
		return areas.length + indexes.length + types.length + times.length;
    }
	
	@Override
    public Object getItem(int position) {
        // Cells carry no data object, so the flat position itself is returned as the item.
        return position;
    }
	
	@Override
    public long getItemId(int position) {
        return position;
    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		// A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ViewHolder mViewHolder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
        	mViewHolder = new BACloudMusicAlbumScreenPopGridViewAdapter.ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_cloud_music_new_song_screen_pop_item_view, parent, false);
            
            // Creates a ViewHolder and store a reference to the child view
            mViewHolder.titleTextView = (TextView) convertView.findViewById(R.id.cloud_music_new_song_screen_pop_item_title_text_view);
            
            convertView.setTag(mViewHolder);
        }
        else {
            // Get the ViewHolder back to get fast access to the TextViews.
            mViewHolder = (BACloudMusicAlbumScreenPopGridViewAdapter.ViewHolder) convertView.getTag();
        }
         
        // Uses the same range split as didSelectPosition: find the group, subtract the earlier
        // group lengths to get pos, then colour the cell as selected if pos equals that group's
        // stored offset. The colour is set in both branches because a reused view may still carry
        // the other colour.
        if (position >= 0 && position < times.length) {
        	int pos = position;
        	
        	mViewHolder.titleTextView.setText(times[pos]);
        	
        	if (time == pos) {
        		mViewHolder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorLightGreenBackground));
        	}
        	else {
        		mViewHolder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorWhite));
        	}
		}
        else if (position >= times.length && position < times.length + areas.length) {
        	int pos = position-times.length;
        	
        	mViewHolder.titleTextView.setText(areas[pos]);
        	
        	if (area == pos) {
        		mViewHolder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorLightGreenBackground));
        	}
        	else {
        		mViewHolder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorWhite));
        	}
		}
        else if (position >= times.length + areas.length && position < times.length + areas.length + types.length) {
        	int pos = position - times.length - areas.length;
        	
        	mViewHolder.titleTextView.setText(types[pos]);
        	
        	if (type == pos) {
        		mViewHolder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorLightGreenBackground));
        	}
        	else {
        		mViewHolder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorWhite));
        	}
		}
        else if (position >= times.length + areas.length + types.length && position < times.length + areas.length + types.length + indexes.length) {
        	int pos = position - times.length - areas.length - types.length;
        	
        	mViewHolder.titleTextView.setText(indexes[pos]);

        	if (index == pos) {
        		mViewHolder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorLightGreenBackground));
        	}
        	else {
        		mViewHolder.titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(), R.color.colorWhite));
        	}
		}

        return convertView;
    }
	
	/**
	 * These setters change a selection without refreshing the grid, unlike didSelectPosition, so a
	 * caller must call notifyDataSetChanged itself to see the new colours.
	 */
	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private static class HeaderViewHolder {
        public TextView headerTitleTextView;
    }
	
	private static class ViewHolder {
		public TextView titleTextView;
    }
}
