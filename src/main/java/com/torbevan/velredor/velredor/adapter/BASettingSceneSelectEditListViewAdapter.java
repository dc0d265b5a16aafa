/*
 * Renders a scene editor list from a scene action list holder. Row 0 summarises the rooms the
 * scene applies to, and each row after it shows one action, so list positions are shifted by one
 * when reading from the holder. getView formats each action from its type string and value. A tap
 * on a row's delete icon removes that action from the shared holder and redraws the list, and
 * getActionList returns that same holder so the caller sees the edits.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategoryDetailInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceRadionStationInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalDirectoryNodeDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASceneActionListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASoundEffectEQDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAlbumInfoDataHolder;

import org.json.JSONObject;

public class BASettingSceneSelectEditListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Shared with the caller and edited in place by the delete icons; list position p reads action
     * p - 1 here, with row 0 reserved for the room summary.
     */
    private BASceneActionListDataHolder actionListDataHolder;

    public BASettingSceneSelectEditListViewAdapter(Context context, BASceneActionListDataHolder actionListDataHolder) {
        this.mInflater = LayoutInflater.from(context);
        this.actionListDataHolder = actionListDataHolder;
    }

    /**
     * Returns the live holder rather than a new one, so deletions made through the row icons are
     * visible to whoever reads it afterwards.
     */
    public BASceneActionListDataHolder getActionList() {
        return actionListDataHolder;
    }

    @Override
    public int getCount() {
        // Counts two rows beyond the actions: the room summary at position 0 and one more at the
        // end. With 3 actions the list has 5 rows: positions 1 to 3 map to actions 0 to 2, and
        // position 4 asks for action index 3.
        return null == this.actionListDataHolder ? 2 : this.actionListDataHolder.actionListCount() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 yields the holder's channelList. Any other row yields the action info at position
        // - 1, which is replaced by an empty JSONObject when it is null or when any exception is
        // thrown, such as when the holder is null.
        Object item;
        try {
            if (position == 0) {
                item = this.actionListDataHolder.channelList;
            } else {
                item = this.actionListDataHolder.actionInfoAtPosition(position - 1);
                if (item == null) {
                    item = new JSONObject();
                }
            }
        } catch (Exception e) {
            item = new JSONObject();
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Inflates a new row and caches its three child views in the tag only when no recycled
        // view is offered; otherwise the cached holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_setting_scene_edit_select_list_item_view, parent, false);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.music_play_info_scene_select_edit_list_item_text_view);
            viewHolder.moreImageView = (ImageView) convertView.findViewById(R.id.music_play_info_scene_select_edit_list_item_more_image_view);
            viewHolder.delImageView = (ImageView) convertView.findViewById(R.id.music_play_info_scene_select_edit_list_item_del_image_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Row views are recycled, so every branch below sets both icon visibilities and the
        // gravity. This keeps a view that last showed an action row from carrying its icons or
        // alignment into the summary row, and the reverse.
        if (position == 0) {
            // Each channelName is followed by one space, so rooms Kitchen and Hall produce
            // "Kitchen Hall " after the label; with no rooms, only the label is shown.
            String rooms = "";
            for(int i = 0 ; i < this.actionListDataHolder.channelListCount(); i++) {
                JSONObject roomInfo = this.actionListDataHolder.channelInfoAtPosition(i);
                rooms = rooms + roomInfo.optString("channelName") + " ";
            }
            viewHolder.textView.setText("适用于房间：" + rooms);
            // The summary row hides both icons, so its delete icon cannot be tapped and no
            // listener is attached to it below.
            viewHolder.delImageView.setVisibility(View.GONE);
            viewHolder.moreImageView.setVisibility(View.GONE);
            viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL);

        } else {
            // The type string decides how the value at the same index is read: as a String, as an
            // EQ holder, or as one of several media holders.
            String actionType = this.actionListDataHolder.actionTypeAtPosition(position - 1);
            switch (actionType) {
                case "SetVolume":
                {
                    viewHolder.delImageView.setVisibility(View.VISIBLE);
                    viewHolder.moreImageView.setVisibility(View.VISIBLE);
                    viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL);

                    String value = (String) this.actionListDataHolder.actionValueAtPosition(position-1);

                    // The stored volume string is shown unchanged after the label.
                    viewHolder.textView.setText("设置音量:" + value);
                    break;
                }
                case "ModifyDelayCloseTimer":
                {
                    viewHolder.delImageView.setVisibility(View.VISIBLE);
                    viewHolder.moreImageView.setVisibility(View.VISIBLE);
                    viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL);

                    String value = (String) this.actionListDataHolder.actionValueAtPosition(position-1);

                    // The stored value is shown between the label and a minutes suffix.
                    viewHolder.textView.setText("设置延时关机:"+value+"分");

                    break;
                }
                case "SetBassTreble":
                {
                    viewHolder.delImageView.setVisibility(View.VISIBLE);
                    viewHolder.moreImageView.setVisibility(View.VISIBLE);
                    viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL);

                    // One EQ holder carries both the bass and the treble values, and they are
                    // shown side by side on a single line.
                    BASoundEffectEQDataHolder value = (BASoundEffectEQDataHolder) this.actionListDataHolder.actionValueAtPosition(position-1);
                    viewHolder.textView.setText("设置低音:" + value.bassValue + " " +"设置高音:" + value.trebleValue);

                    break;
                }
                case "SetMusicVolumeEq": {
                    viewHolder.delImageView.setVisibility(View.VISIBLE);
                    viewHolder.moreImageView.setVisibility(View.VISIBLE);
                    viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL);

                    BASoundEffectEQDataHolder dataHolder = (BASoundEffectEQDataHolder) this.actionListDataHolder.actionValueAtPosition(position-1);
                    // The "UserDefine" type is swapped for a custom-effect label; any other eqType
                    // is shown as its raw string.
                    viewHolder.textView.setText("设置音效:" + (dataHolder.eqType.equals("UserDefine") ? "自定义音效" : dataHolder.eqType));

                    break;
                }
                case "SetPlayMode":
                {
                    viewHolder.delImageView.setVisibility(View.VISIBLE);
                    viewHolder.moreImageView.setVisibility(View.VISIBLE);
                    viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL);

                    String value = (String) this.actionListDataHolder.actionValueAtPosition(position-1);

                    // Maps each of the four mode keys to its display label: single-track repeat,
                    // in order, repeat all and shuffle.
                    switch (value) {
                        case "single":
                        {
                            viewHolder.textView.setText("设置播放模式:单曲循环");
                            break;
                        }
                        case "normal":
                        {
                            viewHolder.textView.setText("设置播放模式:顺序播放");
                            break;
                        }
                        case "circle":
                        {
                            viewHolder.textView.setText("设置播放模式:全部循环");
                            break;
                        }
                        case "shuffle":
                        {
                            viewHolder.textView.setText("设置播放模式:随机播放");
                            break;
                        }
                    }

                    break;
                }
                case "PlayScene":
                {
                    viewHolder.delImageView.setVisibility(View.VISIBLE);
                    viewHolder.moreImageView.setVisibility(View.VISIBLE);
                    viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL);

                    // Read as a plain Object because its class varies with the kind of media
                    // chosen for the scene.
                    Object value = this.actionListDataHolder.actionValueAtPosition(position-1);

                    // The first matching instanceof decides which name field is shown. A value of
                    // any other type, or null, gets the bare label with no name.
                    if (value instanceof BACloudSourceAlbumInfoDataHolder) {
                        viewHolder.textView.setText("设置播放媒体:" + ((BACloudSourceAlbumInfoDataHolder)value).albumName);
                    } else if (value instanceof BACloudSourceSingerInfoDataHolder) {
                        viewHolder.textView.setText("设置播放媒体:" + ((BACloudSourceSingerInfoDataHolder)value).singer_name);
                    } else if (value instanceof BACloudSourceCategoryDetailInfoDataHolder) {
                        viewHolder.textView.setText("设置播放媒体:" + ((BACloudSourceCategoryDetailInfoDataHolder)value).title);
                    } else if (value instanceof BACloudSourceRadionStationInfoDataHolder) {
                        viewHolder.textView.setText("设置播放媒体:" + ((BACloudSourceRadionStationInfoDataHolder)value).radioName);
                    } else if (value instanceof BACloudSourceSongMenuAlbumInfoDataHolder) {
                        viewHolder.textView.setText("设置播放媒体:" + ((BACloudSourceSongMenuAlbumInfoDataHolder)value).dissName);
                    } else if (value instanceof BALocalDirectoryNodeDataHolder) {
                        viewHolder.textView.setText("设置播放媒体:"+((BALocalDirectoryNodeDataHolder)value).directoryName);
                    } else if (value instanceof BAStoryTellingAlbumInfoDataHolder) {
                        viewHolder.textView.setText("设置播放媒体:"+((BAStoryTellingAlbumInfoDataHolder)value).mediaName);
                    } else if (value instanceof  BANewsCenterCategoryInfoDataHolder) {
                        viewHolder.textView.setText("设置播放媒体:"+((BANewsCenterCategoryInfoDataHolder)value).categoryName);
                    } else {
                        viewHolder.textView.setText("设置播放媒体");
                    }
                    break;
                }
                case "SetAudioSource":
                {
                    viewHolder.delImageView.setVisibility(View.VISIBLE);
                    viewHolder.moreImageView.setVisibility(View.VISIBLE);
                    viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL);

                    String value = (String) this.actionListDataHolder.actionValueAtPosition(position-1);

                    // Six known source keys have their own labels; any other key falls through to
                    // the unknown-source label.
                    switch (value) {
                        case "cloudMusic":
                        {
                            viewHolder.textView.setText("设置音源:云音乐");
                            break;
                        }
                        case "localMusic":
                        {
                            viewHolder.textView.setText("设置音源:本地音乐");
                            break;
                        }
                        case "aux":
                        {
                            viewHolder.textView.setText("设置音源:AUX");
                            break;
                        }
                        case "fm":
                        {
                            viewHolder.textView.setText("设置音源:FM");
                            break;
                        }
                        case "storyTelling":
                        {
                            viewHolder.textView.setText("设置音源:语言节目");
                            break;
                        }
                        case "newsCenter":
                        {
                            viewHolder.textView.setText("设置音源:新闻资讯");
                            break;
                        }
                        default:
                        {
                            viewHolder.textView.setText("设置音源:未知音源");
                            break;
                        }
                    }

                    break;
                }
                case "SetDevStat":
                {
                    viewHolder.delImageView.setVisibility(View.VISIBLE);
                    viewHolder.moreImageView.setVisibility(View.VISIBLE);
                    viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL);

                    String value = (String) this.actionListDataHolder.actionValueAtPosition(position - 1);

                    // Only "open" gives the timed power-on label; every other value shows timed
                    // power-off.
                    viewHolder.textView.setText("设置开关机:" + (value.equals("open") ? "定时开" : "定时关"));
                    break;
                }
                case "DelaySceneAction":
                {
                    viewHolder.delImageView.setVisibility(View.VISIBLE);
                    viewHolder.moreImageView.setVisibility(View.VISIBLE);
                    viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL);

                    String value = (String) this.actionListDataHolder.actionValueAtPosition(position - 1);

                    // The stored value is shown with an "s" seconds suffix.
                    viewHolder.textView.setText("设置延时:" + value +"s");
                    break;
                }
                // Any type that matches no case above, including the extra row counted at the end,
                // gets the centred add-action label with both icons hidden, so no delete is
                // reachable from that row.
                default:
                {
                    viewHolder.textView.setText("添加动作");
                    viewHolder.delImageView.setVisibility(View.GONE);
                    viewHolder.moreImageView.setVisibility(View.GONE);
                    viewHolder.textView.setGravity(Gravity.CENTER);

                    break;
                }
            }

            // Attached on every bind, so a recycled view's listener always refers to the position
            // the view now shows. The final position captured here maps to action position - 1 in
            // the holder.
            viewHolder.delImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BASettingSceneSelectEditListViewAdapter.this.actionListDataHolder.removeActionAtPosition(position-1);
                    // Rebinding all rows gives every delete listener its current position after
                    // the removal.
                    BASettingSceneSelectEditListViewAdapter.this.notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the row's child views in its tag so rebinding avoids repeated findViewById lookups.
     */
    private static class ViewHolder {
        public TextView textView;
        public ImageView delImageView;
        public ImageView moreImageView;
    }
}
