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
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.NetRadio;

import java.util.ArrayList;
import java.util.List;

/**
 * The programs of a net radio in one list; the one with the playing id is marked and a tap hands
 * the program to the callback.
 */
public class NetRadioListPopup extends PopupWindow {

    public NetRadioListPopup(Context context, List<NetRadio> radios, long mediaId, Consumer<NetRadio> callback) {
        super(context);
        List<Media> items = new ArrayList<>();
        if (radios != null) {
            items.addAll(radios);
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
        SmartRefreshLayout refreshLayout = contentView.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        SRecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setDivider();
        Consumer<Media> onClick = media -> callback.accept((NetRadio) media);
        recyclerView.setAdapter(new ProgramAdapter(items, String.valueOf(mediaId), onClick));
    }
}
