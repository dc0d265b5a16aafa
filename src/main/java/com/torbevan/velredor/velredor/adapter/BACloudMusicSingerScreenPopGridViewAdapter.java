/*
 * Backs a sticky-header grid with two sections, 18 singer types followed by 28 name indexes, in
 * one flat position range. Positions below types.length are types, and the rest are indexes offset
 * by types.length. One selection per section is held as an array position. The constructor sets it
 * from keys and didSelectPosition sets it from taps. getSingerType and getSingerIndex turn it back
 * into the matching key. getView draws the selected cell of each section green and the rest white.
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

/**
 * 歌手筛选表格：两个分组，类型在前、索引在后；每组选中一项，选中项以绿色显示。
 * 取值用 BACloudMusicSingerContentView 的 key（如 "cn_man"、"A"）。
 */
public class BACloudMusicSingerScreenPopGridViewAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * typeKeys and types are parallel: a cell shows the text at a position, and getSingerType
	 * returns the key at the same position. The two arrays must keep the same length and order.
	 */
	private String[] typeKeys = {"all_all","cn_man","cn_woman","cn_team","k_man","k_woman","k_team","j_man","j_woman","j_team","eu_man","eu_woman","eu_team","c_orchestra","c_performer","c_composer","c_cantor","other_other"};
	private String[] types = {"全部","华语男","华语女","华语组合","韩国男","韩国女","韩国组合","日本男","日本女","日本组合","欧美男","欧美女","欧美组合","乐团","演奏家","作曲家","指挥家","其他"};
	/**
	 * indexKeys and indexes are parallel in the same way. The key "9" is shown as "#".
	 */
	private String[] indexKeys = {"all","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","9"};
	private String[] indexes = {"全部","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};

	private int type = 0;
	private int index = 0;

	public BACloudMusicSingerScreenPopGridViewAdapter(Context context, String singerType, String singerIndex) {
		mInflater = LayoutInflater.from(context);
		// indexOf returns -1 for an unknown or null key, and Math.max turns that into 0. The first
		// entry, "all_all" or "all", is then selected.
		this.type = Math.max(0, java.util.Arrays.asList(typeKeys).indexOf(singerType));
		this.index = Math.max(0, java.util.Arrays.asList(indexKeys).indexOf(singerIndex));
	}

	/**
	 * Takes a flat grid position. With 18 types, position 20 sets index to 2, which is "B". A
	 * position outside both ranges leaves both selections unchanged but still redraws.
	 */
	public void didSelectPosition(int position) {
		if (position >= 0 && position < types.length) {
			type = position;
		} else if (position >= types.length && position < types.length + indexes.length) {
			index = position - types.length;
		}
		this.notifyDataSetChanged();
	}

	public String getSingerType() {
		return typeKeys[type];
	}

	public String getSingerIndex() {
		return indexKeys[index];
	}

	@Override
	public int getCountForHeader(int header) {
		// Header 0 is the type section and header 1 the index section, matching the two sections
		// from getNumHeaders. Any other header gets no cells.
		return header == 0 ? types.length : header == 1 ? indexes.length : 0;
	}

	@Override
	public int getNumHeaders() {
		return 2;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ba_cloud_music_screen_grid_header_view, parent, false);
		}
		TextView headerTitleTextView = (TextView) convertView.findViewById(R.id.collection_audio_category_grid_header_title_text_view);
		headerTitleTextView.setText(position == 0 ? "类型" : "索引");
		return convertView;
	}

	@Override
	public int getCount() {
		return types.length + indexes.length;
	}

	/**
	 * The item is the position itself, not its label. Selection is read through didSelectPosition
	 * and the getters instead.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ba_cloud_music_new_song_screen_pop_item_view, parent, false);
		}
		TextView titleTextView = (TextView) convertView.findViewById(R.id.cloud_music_new_song_screen_pop_item_title_text_view);
		boolean selected;
		// Uses the same split as didSelectPosition. Position 18 shows indexes[0], the "全部" cell of
		// the index section.
		if (position < types.length) {
			titleTextView.setText(types[position]);
			selected = type == position;
		} else {
			titleTextView.setText(indexes[position - types.length]);
			selected = index == position - types.length;
		}
		// The color is set on every bind because rows are recycled. Without this, a reused view
		// that was green would stay green.
		titleTextView.setTextColor(ContextCompat.getColor(mInflater.getContext(),
				selected ? R.color.colorLightGreenBackground : R.color.colorWhite));
		return convertView;
	}
}
