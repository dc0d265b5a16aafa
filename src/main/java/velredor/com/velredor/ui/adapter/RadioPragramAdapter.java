/*
 * Lists a radio channel's programs and labels each one by comparing the wall clock at bind time
 * with the program's start and finish times. The program whose songId equals the id given to the
 * constructor is highlighted. A row click passes the program to onPlayListener, unless the program
 * had not started when the row was bound. The highlighted id is fixed at construction, and nothing
 * here changes it later.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import androidx.core.util.Consumer;

import com.velredor.android.baapi.bean.media.NetRadio;

import java.util.List;

public class RadioPragramAdapter extends RecyclerView.Adapter {
    private List<NetRadio> programs;
    private long currentSongId;
    private Consumer<NetRadio> onPlayListener;

    public RadioPragramAdapter(List<NetRadio> programs, long currentSongId, Consumer<NetRadio> onPlayListener) {
        this.programs = programs;
        this.currentSongId = currentSongId;
        this.onPlayListener = onPlayListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProgramHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_radio_program, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProgramHolder programHolder = (ProgramHolder) holder;
        final NetRadio program = programs.get(position);

        long current = System.currentTimeMillis();
        // Boundary times fall into the live case: at current == startTime or current ==
        // finishTime, neither comparison holds. Before startTime the not-started label is used,
        // and after finishTime the replay label is used.
        if (current < program.startTime) {
            programHolder.operationTv.setText("未开始");
        } else if (current > program.finishTime) {
            programHolder.operationTv.setText("回听");
        } else {
            programHolder.operationTv.setText("直播");
        }

        // The long ids are compared by value. The same flag picks the accent color for the status
        // label, the name and the time range.
        boolean isPlaying = program.songId == currentSongId;
        int colorRes = isPlaying ? R.color.colorAccent : R.color.nickname;
        programHolder.operationTv.setTextColor(programHolder.itemView.getResources().getColor(colorRes));

        programHolder.nameTv.setText(program.songName);
        programHolder.nameTv.setTextColor(programHolder.itemView.getResources().getColor(colorRes));
        programHolder.playTimeTv.setText(program.beginTime + "-" + program.endTime);
        int playTimeColor = isPlaying ? R.color.colorAccent : R.color.text_groy;
        programHolder.playTimeTv.setTextColor(programHolder.itemView.getResources().getColor(playTimeColor));

        // The bind-time clock value is captured, so the click check uses it instead of the click
        // time. For example, a row bound at 9:59 for a program starting at 10:00 ignores clicks
        // made after 10:00 until the row is bound again.
        final long finalCurrent = current;
        programHolder.itemView.setOnClickListener(v -> onProgramClicked(finalCurrent, program, v));
    }

    // programs that have not started yet cannot be played
    private void onProgramClicked(long current, NetRadio program, View v) {
        if (current >= program.startTime) {
            onPlayListener.accept(program);
        }
    }

    @Override
    public int getItemCount() {
        return programs == null ? 0 : programs.size();
    }

    private static class ProgramHolder extends RecyclerView.ViewHolder {
        TextView nameTv, playTimeTv, operationTv;

        ProgramHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            playTimeTv = itemView.findViewById(R.id.play_time_tv);
            operationTv = itemView.findViewById(R.id.opration_tv);
        }
    }
}
