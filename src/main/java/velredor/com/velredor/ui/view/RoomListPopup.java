/*
 * Shows a single-choice list of strings in a popup. Tapping a row dismisses the popup and reports
 * the row's position, while cancel only dismisses. It reuses the room-list layout but hides the
 * title bar and the new-room button, so only the list and cancel remain. The items list is passed
 * to SelectAdapter as received, along with selected, the position to mark at start.
 */
package velredor.com.velredor.ui.view;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.SelectAdapter;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.weiget.SRecyclerView;

import java.util.List;

public class RoomListPopup extends PopupWindow {

    private List<String> items;
    private Consumer<Integer> callback;
    private int selected;
    private TextView newRoomView;
    private TextView cancelView;

    public RoomListPopup(Context context, List<String> items, int selected, Consumer<Integer> callback) {
        super(context);
        this.items = items;
        this.callback = callback;
        this.selected = selected;

        View contentView = LayoutInflater.from(context).inflate(R.layout.pup_room_list, null);

        setContentView(contentView);

        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popupwindow_animation);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initViews(contentView);
        bindListeners();
    }

    private void bindListeners() {
        // Cancel closes the popup without calling the callback.
        cancelView.setOnClickListener(v -> {
            dismiss();
        });
    }

    private void initViews(View contentView) {
        // Hides the title bar and the new-room button, which this layout provides but this popup
        // does not use.
        contentView.findViewById(R.id.title_bar).setVisibility(View.GONE);
        newRoomView = contentView.findViewById(R.id.new_room_tv);
        newRoomView.setVisibility(View.GONE);
        cancelView = contentView.findViewById(R.id.cancle_tv);

        SRecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setDivider();
        recyclerView.setAdapter(new SelectAdapter(items, selected, new Consumer<Integer>() {
            @Override
            public void accept(Integer position) {
                // Dismisses before reporting, so the callback runs with the popup already closing.
                // The value is an index into items.
                dismiss();
                callback.accept(position);
            }
        }));
    }
}
