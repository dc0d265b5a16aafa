package velredor.com.velredor.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.RoomBindAdapter;
import velredor.com.velredor.ui.activity.EditRoomActivity;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.banet.bean.BindInfo;
import com.velredor.banet.bean.Room;

import java.util.List;

/**
 * Picks a room of a home: tapping a free room posts a RoomSelectedEvent for cloudId (through
 * RoomBindAdapter); rooms already bound or chosen in bindInfos are greyed out. With a homeId the
 * new-room entry opens the room editor for that home.
 */
public class RoomPickerPopup extends PopupWindow {

    @SuppressWarnings("unchecked")
    public RoomPickerPopup(Context context, List<Room> rooms, List<?> bindInfos, String cloudId, String homeId) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pup_room_list, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popupwindow_animation);
        setBackgroundDrawable(new ColorDrawable(0));

        contentView.findViewById(R.id.cancle_tv).setOnClickListener(v -> dismiss());
        View newRoomView = contentView.findViewById(R.id.new_room_tv);
        if (TextUtils.isEmpty(homeId)) {
            newRoomView.setVisibility(View.GONE);
        } else {
            newRoomView.setOnClickListener(v -> {
                dismiss();
                context.startActivity(new Intent(context, EditRoomActivity.class).putExtra("homeId", homeId));
            });
        }
        SRecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setDivider();
        recyclerView.setAdapter(new RoomBindAdapter(rooms, (List<BindInfo>) bindInfos, cloudId));
    }
}
