/*
 * Lists a radio station's programs. Each row is labeled by comparing the current time with the
 * program's start and finish times, and the row whose songId equals the playing id given at
 * construction is highlighted. A tap reaches the listener only for programs that had started when
 * the row was bound.
 */
package velredor.com.velredor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.baselib.crypto.Consumer;

import com.velredor.android.baapi.bean.media.NetRadio;

import java.util.List;

public class RadioProgramAdapter extends RecyclerView.Adapter {

    private List<NetRadio> radios;
    private long playingSongId ;
    private Consumer<NetRadio> listener;

    public RadioProgramAdapter(List<NetRadio> radios, long playingSongId, Consumer<NetRadio> listener) {
        this.radios = radios;
        this.playingSongId = playingSongId;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_radio_program, viewGroup, false);
        return new ProgramViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProgramViewHolder holder = (ProgramViewHolder) viewHolder;
        NetRadio program = radios.get(position);
        // One timestamp per bind drives both the label and the tap check, so a row's status
        // changes only when that row is bound again.
        long now = System.currentTimeMillis();
        String operationText = "未开始";
        // Before startTime the row shows 未开始, after finishTime it shows 回听, and otherwise 直播. A
        // time exactly equal to either bound counts as live.
        if (now < program.startTime) {
            operationText = "未开始";
        } else if (now > program.finishTime){
            operationText = "回听";
        } else {
            operationText = "直播";
        }
        holder.operationTv.setText(operationText);
        // playingSongId is fixed at construction, so the highlight does not follow later changes
        // in playback.
        boolean selected = program.songId == playingSongId;
        int colorResId = selected ? R.color.colorAccent : R.color.nickname;
        holder.operationTv.setTextColor(holder.itemView.getResources().getColor(colorResId));
        holder.nameTv.setText(program.songName);
        holder.nameTv.setTextColor(holder.itemView.getResources().getColor(colorResId));
        holder.playTimeTv.setText(program.beginTime + "-" + program.endTime);
        holder.playTimeTv.setTextColor(holder.itemView.getResources().getColor(selected ? R.color.colorAccent : R.color.text_groy));
        holder.itemView.setOnClickListener(v -> {
            // Programs that had not started at bind time ignore taps; live and past programs go to
            // the listener.
            if (now >= program.startTime) {
                listener.accept(program);
            }
        });
    }

    @Override
    public int getItemCount() {
        return radios == null ? 0 : radios.size();
    }

    private static class ProgramViewHolder extends RecyclerView.ViewHolder {

        TextView operationTv;
        TextView nameTv;
        TextView playTimeTv;

        ProgramViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            playTimeTv = itemView.findViewById(R.id.play_time_tv);
            operationTv = itemView.findViewById(R.id.opration_tv);
        }
    }
}
