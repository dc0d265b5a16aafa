/*
 * Presents seven fixed sleep-timer choices, from never up to 120 minutes, and reports the index of
 * the tapped row to a consumer. The constructor reads the DelayClose state once. It decides which
 * row shows the check mark and appends the remaining minutes to that row's label. A later change
 * to the timer is not reflected unless a new adapter is built.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import androidx.core.util.Consumer;

import com.velredor.android.baapi.bean.DelayClose;

import java.util.Arrays;
import java.util.List;

public class DelayCloseAdapter extends RecyclerView.Adapter {


    public List<String> options;
    /**
     * 0 is the "never" row and also the default when no timer matches; 1 to 6 are the 10 to 120
     * minute rows, in list order.
     */
    private int selectedIndex;
    private Consumer<Integer> listener;

    public DelayCloseAdapter(DelayClose delayClose, Consumer<Integer> listener) {
        String selectedStr = "";
        // mark the running timer and show its remaining minutes
        if(delayClose.remainTime > 0){
            selectedStr = "(剩余" + (delayClose.remainTime) + "分钟)";
            // A row is chosen only when the configured duration equals that option and the
            // remaining time does not exceed it. For example, delayCloseAfterTimes 30 with
            // remainTime 12 selects index 3 and labels it with 12 minutes remaining. Any other
            // duration leaves the check on row 0 even though time remains.
            if(delayClose.remainTime < 11 && delayClose.delayCloseAfterTimes == 10) selectedIndex = 1;
            if(delayClose.remainTime < 21 && delayClose.delayCloseAfterTimes == 20) selectedIndex = 2;
            if(delayClose.remainTime < 31 && delayClose.delayCloseAfterTimes == 30) selectedIndex = 3;
            if(delayClose.remainTime < 61 && delayClose.delayCloseAfterTimes == 60) selectedIndex = 4;
            if(delayClose.remainTime < 91 && delayClose.delayCloseAfterTimes == 90) selectedIndex = 5;
            if(delayClose.remainTime < 121 && delayClose.delayCloseAfterTimes == 120) selectedIndex = 6;
        }
        // The list order must match selectedIndex: position 0 is "never", and positions 1 to 6 are
        // the timed options.
        options = Arrays.asList("从不关机",
                "10分钟后关闭" + (selectedIndex == 1 ? selectedStr : ""),
                "20分钟后关闭" + (selectedIndex == 2 ? selectedStr : ""),
                "30分钟后关闭" + (selectedIndex == 3 ? selectedStr : ""),
                "60分钟后关闭" + (selectedIndex == 4 ? selectedStr : ""),
                "90分钟后关闭" + (selectedIndex == 5 ? selectedStr : ""),
                "120分钟后关闭" + (selectedIndex == 6 ? selectedStr : ""));
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select, parent, false);
        return new DelayCloseHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DelayCloseHolder dh = (DelayCloseHolder) holder;
        String text = options.get(position);
        dh.nameView.setText(text);
        // The listener receives the position captured at bind time, which is the option index
        // because the list never changes.
        dh.itemView.setOnClickListener(v -> onOptionClick(position, v));
        dh.checkView.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
    }

    private void onOptionClick(int position, View v) {
        listener.accept(position);
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    private static class DelayCloseHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView checkView;

        DelayCloseHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.name_tv);
            this.checkView = itemView.findViewById(R.id.selected_iv);
        }
    }
}
