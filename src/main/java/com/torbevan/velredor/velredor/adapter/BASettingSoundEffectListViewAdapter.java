/*
 * Drives a ten-row list of equalizer bands, each row pairing a fixed label, the band's current
 * value as text, and a SeekBar, all read from and written back to one shared
 * BASoundEffectEQDataHolder. getView picks the band by row position, shows its value and installs
 * a listener that, when a drag ends, stores the new value, marks eqType as "UserDefine" and
 * notifies the Callback. Slider progress is the band value shifted up by 20, and the listener
 * shifts it back down, so both directions must keep the same offset. setEqDataHolder swaps the
 * whole holder and triggers a rebind, and setmCallBack must be called before the user finishes a
 * drag.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BASoundEffectEQDataHolder;

public class BASettingSoundEffectListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Shared with the caller and mutated in place by the slider listeners; the listeners read this
     * field when a drag ends instead of capturing it, so after setEqDataHolder new edits land in
     * the new holder.
     */
    private BASoundEffectEQDataHolder eqDataHolder;

    public BASoundEffectEQDataHolder getEqDataHolder() {
        return eqDataHolder;
    }

    /**
     * Replaces the holder and asks the list to rebind every visible row, which resets each slider
     * to the new holder's values and reinstalls the listeners.
     */
    public void setEqDataHolder(BASoundEffectEQDataHolder eqDataHolder) {
        this.eqDataHolder = eqDataHolder;
        this.notifyDataSetChanged();
    }

    /**
     * Must be set before any drag ends: every onStopTrackingTouch calls mCallBack without a null
     * check, so while it is null that call throws NullPointerException.
     */
    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public Callback mCallBack;

    /**
     * Fired only after the band value and eqType have been written to the holder, so the receiver
     * can read the updated holder directly.
     */
    public interface Callback {
        void soundEffectListViewDidChangeEq();
    }

    /**
     * The callback is not taken here; it stays null until setmCallBack is called.
     */
    public BASettingSoundEffectListViewAdapter(Context context, BASoundEffectEQDataHolder eqDataHolder) {
        mInflater = LayoutInflater.from(context);

        this.eqDataHolder = eqDataHolder;
    }

    @Override
    public int getCount() {
        // Fixed at ten because getView has one switch case per band, positions 0 through 9; a row
        // beyond that would get no label, value or listener.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not a band value; a caller wanting the value must
        // read the holder field for that row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and findViewById happen only for a new row view; recycled views carry their
        // ViewHolder as the tag, so the tag must be set before the view is returned.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_setting_sound_effect_item_view, parent, false);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.setting_sound_effect_item_title_text_view);
            viewHolder.subTextView = (TextView) convertView.findViewById(R.id.setting_sound_effect_item_sub_title_text_view);
            viewHolder.seekBar = (SeekBar) convertView.findViewById(R.id.setting_sound_effect_item_seek_bar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each case repeats the same pattern for one band field; adding a band needs a new case
        // here and a higher count in getCount.
        switch (position) {
            case 0: {
                viewHolder.textView.setText("31");
                viewHolder.subTextView.setText(eqDataHolder.bandValue31 + "");
                // Progress is the band value plus 20, e.g. a value of -5 shows as progress 15 and
                // a value of 0 as 20. This runs while a recycled view's previous listener is still
                // attached, which has no effect only because every onProgressChanged here is
                // empty.
                viewHolder.seekBar.setProgress(eqDataHolder.bandValue31 + 20);
                final ViewHolder holder = viewHolder;
                // Replacing the listener on every bind means a recycled slider writes to the band
                // of its current row, not the row it was first created for.
                viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // Left empty, so the value text does not follow the thumb during a drag;
                    // nothing is committed until the touch ends.
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Reverses the offset used when binding: progress 15 becomes -5. It comes
                        // first because the text update, eqType change and callback below all rely
                        // on the stored value.
                        eqDataHolder.bandValue31 = seekBar.getProgress() - 20;
                        holder.subTextView.setText(eqDataHolder.bandValue31 + "");
                        // Any finished drag switches the preset name to the custom value, even if
                        // the slider ends where it started.
                        eqDataHolder.eqType = "UserDefine";
                        // Called last so the receiver sees the band value and eqType already
                        // updated.
                        mCallBack.soundEffectListViewDidChangeEq();
                    }
                });
                break;
            }
            case 1: {
                viewHolder.textView.setText("62");
                viewHolder.subTextView.setText(eqDataHolder.bandValue62 + "");
                viewHolder.seekBar.setProgress(eqDataHolder.bandValue62 + 20);
                // The copy exists only because the anonymous listener needs an effectively final
                // reference; it is the same ViewHolder.
                final ViewHolder holder = viewHolder;
                viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        eqDataHolder.bandValue62 = seekBar.getProgress() - 20;
                        holder.subTextView.setText(eqDataHolder.bandValue62 + "");
                        eqDataHolder.eqType = "UserDefine";
                        mCallBack.soundEffectListViewDidChangeEq();
                    }
                });
                break;
            }
            case 2: {
                viewHolder.textView.setText("125");
                viewHolder.subTextView.setText(eqDataHolder.bandValue125 + "");
                viewHolder.seekBar.setProgress(eqDataHolder.bandValue125 + 20);
                final ViewHolder holder = viewHolder;
                viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        eqDataHolder.bandValue125 = seekBar.getProgress() - 20;
                        holder.subTextView.setText(eqDataHolder.bandValue125 + "");
                        eqDataHolder.eqType = "UserDefine";
                        mCallBack.soundEffectListViewDidChangeEq();
                    }
                });
                break;
            }
            case 3: {
                viewHolder.textView.setText("250");
                viewHolder.subTextView.setText(eqDataHolder.bandValue250 + "");
                viewHolder.seekBar.setProgress(eqDataHolder.bandValue250 + 20);
                final ViewHolder holder = viewHolder;
                viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        eqDataHolder.bandValue250 = seekBar.getProgress() - 20;
                        holder.subTextView.setText(eqDataHolder.bandValue250 + "");
                        eqDataHolder.eqType = "UserDefine";
                        mCallBack.soundEffectListViewDidChangeEq();
                    }
                });
                break;
            }
            case 4: {
                viewHolder.textView.setText("500");
                viewHolder.subTextView.setText(eqDataHolder.bandValue500 + "");
                viewHolder.seekBar.setProgress(eqDataHolder.bandValue500 + 20);
                final ViewHolder holder = viewHolder;
                viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        eqDataHolder.bandValue500 = seekBar.getProgress() - 20;
                        holder.subTextView.setText(eqDataHolder.bandValue500 + "");
                        eqDataHolder.eqType = "UserDefine";
                        mCallBack.soundEffectListViewDidChangeEq();
                    }
                });
                break;
            }
            case 5: {
                viewHolder.textView.setText("1K");
                viewHolder.subTextView.setText(eqDataHolder.bandValue1K + "");
                viewHolder.seekBar.setProgress(eqDataHolder.bandValue1K + 20);
                final ViewHolder holder = viewHolder;
                viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        eqDataHolder.bandValue1K = seekBar.getProgress() - 20;
                        holder.subTextView.setText(eqDataHolder.bandValue1K + "");
                        eqDataHolder.eqType = "UserDefine";
                        mCallBack.soundEffectListViewDidChangeEq();
                    }
                });
                break;
            }
            case 6: {
                viewHolder.textView.setText("2K");
                viewHolder.subTextView.setText(eqDataHolder.bandValue2K + "");
                viewHolder.seekBar.setProgress(eqDataHolder.bandValue2K + 20);
                final ViewHolder holder = viewHolder;
                viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        eqDataHolder.bandValue2K = seekBar.getProgress() - 20;
                        holder.subTextView.setText(eqDataHolder.bandValue2K + "");
                        eqDataHolder.eqType = "UserDefine";
                        mCallBack.soundEffectListViewDidChangeEq();
                    }
                });
                break;
            }
            case 7: {
                viewHolder.textView.setText("4K");
                viewHolder.subTextView.setText(eqDataHolder.bandValue4K + "");
                viewHolder.seekBar.setProgress(eqDataHolder.bandValue4K + 20);
                final ViewHolder holder = viewHolder;
                viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        eqDataHolder.bandValue4K = seekBar.getProgress() - 20;
                        holder.subTextView.setText(eqDataHolder.bandValue4K + "");
                        eqDataHolder.eqType = "UserDefine";
                        mCallBack.soundEffectListViewDidChangeEq();
                    }
                });
                break;
            }
            case 8: {
                viewHolder.textView.setText("8K");
                viewHolder.subTextView.setText(eqDataHolder.bandValue8K + "");
                viewHolder.seekBar.setProgress(eqDataHolder.bandValue8K + 20);
                final ViewHolder holder = viewHolder;
                viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        eqDataHolder.bandValue8K = seekBar.getProgress() - 20;
                        holder.subTextView.setText(eqDataHolder.bandValue8K + "");
                        eqDataHolder.eqType = "UserDefine";
                        mCallBack.soundEffectListViewDidChangeEq();
                    }
                });
                break;
            }
            case 9: {
                // Last band; position 9 is the highest getCount allows.
                viewHolder.textView.setText("16K");
                viewHolder.subTextView.setText(eqDataHolder.bandValue16K + "");
                viewHolder.seekBar.setProgress(eqDataHolder.bandValue16K + 20);
                final ViewHolder holder = viewHolder;
                viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        eqDataHolder.bandValue16K = seekBar.getProgress() - 20;
                        holder.subTextView.setText(eqDataHolder.bandValue16K + "");
                        eqDataHolder.eqType = "UserDefine";
                        mCallBack.soundEffectListViewDidChangeEq();
                    }
                });
                break;
            }
        }


        return convertView;
    }

    /**
     * Caches the three child views of a row so recycled rows skip findViewById; kept on the row
     * view as its tag.
     */
    private static class ViewHolder {
        TextView textView;
        TextView subTextView;
        SeekBar seekBar;
    }
}
