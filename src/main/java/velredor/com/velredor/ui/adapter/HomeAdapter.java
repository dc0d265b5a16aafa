/*
 * Lists homes with their name, room and device counts, and a tag when the current user's id equals
 * the home's manager id. Rows are swipe layouts that reveal a delete button. Row taps go to one
 * consumer and deletes go to another, and swiping is enabled only when a delete consumer was
 * supplied.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.view.SwipeMenuLayout;
import androidx.core.util.Consumer;
import velredor.com.baselib.util.prefs.PublicPreferences;

import com.velredor.banet.bean.Home;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter {

    private List<Home> homes;
    private Consumer<Home> onItemClick;
    private Consumer<Home> onDelete;

    public HomeAdapter(List<Home> homes, Consumer<Home> onItemClick, Consumer<Home> onDelete) {
        this.onItemClick = onItemClick;
        this.homes = homes;
        this.onDelete = onDelete;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home, parent, false);
        return new HomeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeHolder hh = (HomeHolder) holder;
        Home home = homes.get(position);
        hh.nameView.setText(home.homeName);
        // For example, 3 rooms and 5 devices show as "3个房间5个设备".
        hh.infoView.setText(home.roomCount + "个房间" + home.deviceCount + "个设备");
        // Read from preferences on every bind, so a change of user shows on the next redraw.
        String userId = PublicPreferences.getInstance().getString("userId", "");
        // the post tag marks homes managed by the current user
        hh.postView.setVisibility(userId.equals(home.managerId) ? View.VISIBLE : View.GONE);
        // Passing a null delete consumer turns swiping off for every row.
        hh.swipeLayout.setSwipeEnable(onDelete != null);
        hh.contentView.setOnClickListener(v -> onHomeClick(home, v));
        hh.deleteView.setOnClickListener(v ->  onDeleteClick(hh, home, v));
    }

    private void onHomeClick(Home home, View v) {
        onItemClick.accept(home);
    }

    private void onDeleteClick(HomeHolder hh, Home home, View v) {
        // Closed before the callback, so the row does not stay open whether or not the consumer
        // removes the home.
        hh.swipeLayout.closeMenu();
        onDelete.accept(home);
    }

    @Override
    public int getItemCount() {
        return homes == null ? 0 : homes.size();
    }



    private static class HomeHolder extends RecyclerView.ViewHolder {

        SwipeMenuLayout swipeLayout;
        TextView deleteView;
        TextView nameView;
        TextView postView;
        TextView infoView;
        View contentView;

        HomeHolder(View itemView) {
            super(itemView);

            this.nameView = itemView.findViewById(R.id.name_tv);
            this.postView = itemView.findViewById(R.id.post_tv);
            this.infoView = itemView.findViewById(R.id.info_tv);
            this.deleteView = itemView.findViewById(R.id.delete_tv);
            this.swipeLayout = itemView.findViewById(R.id.swipe_menu_layout);
            this.contentView = itemView.findViewById(R.id.content_layout);
        }
    }
}
