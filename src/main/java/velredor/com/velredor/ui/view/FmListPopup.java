package velredor.com.velredor.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.ProgramAdapter;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.weiget.SRecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velredor.android.baapi.bean.media.LocalFm;
import com.velredor.android.baapi.bean.media.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's FM stations in one list; the playing one is marked and a tap hands the station to
 * the callback.
 */
public class FmListPopup extends PopupWindow {

    public FmListPopup(Context context, List<LocalFm> stations, String selectedMediaId, Consumer<Media> callback) {
        super(context);
        List<Media> items = new ArrayList<>();
        if (stations != null) {
            items.addAll(stations);
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.pup_programs, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popupwindow_animation);
        setBackgroundDrawable(new ColorDrawable(0));

        contentView.findViewById(R.id.cancle_tv).setOnClickListener(v -> dismiss());
        ((TextView) contentView.findViewById(R.id.num)).setText(context.getString(R.string.music_num_simple, items.size()));
        // A single list: there are no more pages to pull.
        SmartRefreshLayout refreshLayout = contentView.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        SRecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setDivider();
        recyclerView.setAdapter(new ProgramAdapter(items, selectedMediaId, callback));
    }
}
