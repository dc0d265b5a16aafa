/*
 * Shows a popup for choosing one of a list of sources, each given as a Pair of two strings. It
 * uses the same layout as RoomListPopup, but keeps the title bar, sets its own title and hides the
 * new-room button. PairSelectAdapter receives currentSource along with the list. Picking a row
 * dismisses the popup and passes the chosen Pair to the callback, while cancel only dismisses.
 */
package velredor.com.velredor.ui.view;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.PairSelectAdapter;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.weiget.SRecyclerView;

import java.util.List;

public class SourceSwitchPopup extends PopupWindow {

    /**
     * This public field holds the caller's list as it was passed in.
     */
    public List<Pair<String,String>> sources;
    private String currentSource;
    private Consumer<Pair<String,String>> callback;
    private TextView newRoomView;
    private TextView cancelView;
    private SRecyclerView listView;

    public SourceSwitchPopup(Context context, List<Pair<String,String>> sources,String currentSource, Consumer<Pair<String,String>> callback) {
        super(context);
        this.sources = sources;
        this.currentSource = currentSource;
        this.callback = callback;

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
        cancelView.setOnClickListener(v -> dismiss());
    }

    private void initViews(View contentView) {
        newRoomView = contentView.findViewById(R.id.new_room_tv);
        ((TextView)contentView.findViewById(R.id.title_text)).setText("音源切换");
        newRoomView.setVisibility(View.GONE);
        cancelView = contentView.findViewById(R.id.cancle_tv);

        listView = contentView.findViewById(R.id.recyclerview);
        listView.setDivider();
        // Dismisses before the callback, so the chosen Pair is handled with the popup already
        // closing.
        listView.setAdapter(new PairSelectAdapter(sources, currentSource, source -> {
            dismiss();
            callback.accept(source);
        }));
    }
}
