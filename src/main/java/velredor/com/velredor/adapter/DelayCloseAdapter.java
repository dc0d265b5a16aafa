/*
 * Lists sleep-timer choices: the constructor reads one DelayClose snapshot to build the option
 * labels and pick the row to highlight, and each bind then colors that row and shows its
 * remaining-time or remaining-count hint. Tapping a row passes its position to the listener.
 * selectedIndex is set only in the constructor, so the highlight changes only when a new adapter
 * is built from a new snapshot.
 */
package velredor.com.velredor.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.presenter.PlayInfoPresenter;
import velredor.com.baselib.crypto.Consumer;

import com.velredor.android.baapi.bean.DelayClose;
import com.velredor.android.baapi.bean.media.Media;

import java.util.ArrayList;
import java.util.Arrays;

public class DelayCloseAdapter extends RecyclerView.Adapter {

    public ArrayList<String> options = new ArrayList<>();
    /**
     * Row to highlight. It stays 0, the first ("不启用") row, unless a branch below matches; 1–6 are
     * the minute rows and 7–10 the program-count rows.
     */
    private int selectedIndex = 0;
    private DelayClose delayClose;
    private Consumer<Integer> listener;

    public DelayCloseAdapter(DelayClose delayClose, Consumer<Integer> listener) {
        this.delayClose = delayClose;
        // Rounds a partial minute up: remainTime 4 with remainSecond 30 gives 5, and with
        // remainSecond 0 it stays 4.
        int remainTimeWithSecond = delayClose.remainSecond > 0 ? delayClose.remainTime + 1 : delayClose.remainTime;
        // 根据当前定时关闭设置计算选中项
        if (delayClose.delayCloseAfterPrograms > 0) {
            // Program-count mode is checked before time mode. A row is chosen only when the
            // configured count is one of the offered values and no more than that count remains,
            // e.g. delayCloseAfterPrograms 3 with remainCount 2 picks index 8.
            if (delayClose.remainCount <= 1 && delayClose.delayCloseAfterPrograms == 1) selectedIndex = 7;
            else if (delayClose.remainCount <= 3 && delayClose.delayCloseAfterPrograms == 3) selectedIndex = 8;
            else if (delayClose.remainCount <= 5 && delayClose.delayCloseAfterPrograms == 5) selectedIndex = 9;
            else if (delayClose.remainCount <= 7 && delayClose.delayCloseAfterPrograms == 7) selectedIndex = 10;
        } else if (remainTimeWithSecond > 0) {
            // Each check pairs a configured minute value with its row, and delayCloseAfterTimes
            // can equal only one of them. Example: delayCloseAfterTimes 30 with remainTime 12
            // gives index 3, while remainTime 40 with the same setting matches nothing and leaves
            // index 0.
            if (delayClose.remainTime < 11 && delayClose.delayCloseAfterTimes == 10) selectedIndex = 1;
            if (delayClose.remainTime < 21 && delayClose.delayCloseAfterTimes == 20) selectedIndex = 2;
            if (delayClose.remainTime < 31 && delayClose.delayCloseAfterTimes == 30) selectedIndex = 3;
            if (delayClose.remainTime < 61 && delayClose.delayCloseAfterTimes == 60) selectedIndex = 4;
            if (delayClose.remainTime < 91 && delayClose.delayCloseAfterTimes == 90) selectedIndex = 5;
            if (delayClose.remainTime < 121 && delayClose.delayCloseAfterTimes == 120) selectedIndex = 6;
        }
        options.addAll(Arrays.asList(
                "不启用",
                "10分钟后关闭",
                "20分钟后关闭",
                "30分钟后关闭",
                "60分钟后关闭",
                "90分钟后关闭",
                "120分钟后关闭"));
        // The four "finish playing" rows are added only when delayCloseAfterPrograms is not
        // negative; otherwise the list has seven rows and indices 7–10 do not exist.
        if (delayClose.delayCloseAfterPrograms >= 0) {
            boolean isPlayingMusic = isPlayingMusic();
            // The unit word depends on whether the current channel plays music or programs.
            String preText = isPlayingMusic ? "首歌曲" : "个节目";
            options.add("播完当前" + (isPlayingMusic ? "歌曲" : "节目"));
            options.add("播完3" + preText);
            options.add("播完5" + preText);
            options.add("播完7" + preText);
        }
        this.listener = listener;
    }

    /**
     * True only when the current channel has media whose source is "localMusic" or "cloudMusic";
     * no media or an empty source counts as not music.
     */
    private boolean isPlayingMusic() {
        Media media = PlayInfoPresenter.Helper.currentChannelStat().media;
        return !(media == null || TextUtils.isEmpty(media.mediaSrc)) && (media.mediaSrc.equals("localMusic") || media.mediaSrc.equals("cloudMusic"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new DelayCloseViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_delay_close, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DelayCloseViewHolder holder = (DelayCloseViewHolder) viewHolder;
        String op = options.get(position);
        holder.nameTv.setText(op);
        int color = Color.BLACK;
        if (selectedIndex == position) {
            color = ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent);
        }
        holder.nameTv.setTextColor(color);
        // The listener receives the raw row index, and turning it back into a timer setting is
        // left to the caller.
        holder.itemView.setOnClickListener(v -> this.listener.accept(position));
        // The check icon is always hidden, so selection shows only through the accent color and
        // the hint.
        holder.selectedIv.setVisibility(View.GONE);
        boolean selected = selectedIndex == position;
        // Hints show only on the highlighted row, though their text is worked out for every row.
        holder.hintTv.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.hint2Tv.setVisibility(selected ? View.VISIBLE : View.GONE);
        int remainTimeWithSecond = delayClose.remainSecond > 0 ? delayClose.remainTime + 1 : delayClose.remainTime;
        String suffix = isPlayingMusic() ? "首歌曲)" : "个节目)";
        // The count hint needs more than one item configured and more than one remaining, e.g.
        // delayCloseAfterPrograms 5 and remainCount 3 give "(剩余3首歌曲)" while music plays.
        String hintText = delayClose.delayCloseAfterPrograms > 1 && delayClose.remainCount > 1 ? "(剩余" + delayClose.remainCount + suffix : "";
        // Remaining time wins over the count hint. Both texts are set on every bind, so a reused
        // row never keeps another row's text.
        if (remainTimeWithSecond > 0) {
            holder.hint2Tv.setText("剩余" + remainTimeWithSecond + "分钟");
            holder.hintTv.setText("");
        } else if (!TextUtils.isEmpty(hintText)) {
            holder.hint2Tv.setText("");
            holder.hintTv.setText(hintText);
        } else {
            holder.hintTv.setText("");
            holder.hint2Tv.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    private static class DelayCloseViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;
        TextView hintTv;
        TextView hint2Tv;
        ImageView selectedIv;

        DelayCloseViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            selectedIv = itemView.findViewById(R.id.selected_iv);
            hint2Tv = itemView.findViewById(R.id.tv_hint_2);
            hintTv = itemView.findViewById(R.id.tv_hint);
        }
    }
}
