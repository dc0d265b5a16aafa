/*
 * Binds a list of Home records into swipeable rows that show the home's name, a room and device
 * count line, and a marker when the stored user id matches the home's manager id. Tapping the row
 * content passes the home to onHomeClick. Tapping the delete action closes the swipe menu and
 * passes the home to onDeleteClick. Swiping is turned on only when a delete callback was supplied.
 */
package velredor.com.velredor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.view.SwipeMenuLayout;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.prefs.PublicPreferences;

import com.velredor.banet.bean.Home;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter {
    /**
     * Called without a null check on every content tap, so it must be non-null.
     */
    private Consumer<Home> onHomeClick;
    /**
     * May be null; a null value turns swiping off for every row.
     */
    private Consumer<Home> onDeleteClick;
    private List<Home> homes;

    public HomeAdapter(List<Home> homes, Consumer<Home> onHomeClick, Consumer<Home> onDeleteClick) {
        this.onHomeClick = onHomeClick;
        this.homes = homes;
        this.onDeleteClick = onDeleteClick;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HomeHolder holder = (HomeHolder) viewHolder;
        Home home = homes.get(position);
        holder.nameText.setText(home.homeName);
        // The two counts are joined with fixed labels and no space, so 2 rooms and 5 devices give
        // "2个房间5个设备".
        holder.infoText.setText(home.roomCount + "个房间" + home.deviceCount + "个设备");

        // Read from preferences on every bind, so a change to the stored userId shows once rows
        // are rebound.
        String myId = PublicPreferences.getInstance().getString("userId", "");
        holder.postText.setVisibility(myId.equals(home.managerId) ? View.VISIBLE: View.GONE);

        // The delete listener below calls onDeleteClick unguarded, so disabling the swipe is what
        // keeps the delete action unreachable when no callback was given.
        holder.swipeMenu.setSwipeEnable(onDeleteClick != null);
        holder.contentLayout.setOnClickListener(view -> {
            onHomeClick.accept(home);
        });
        holder.deleteText.setOnClickListener(v -> {
            // The menu is closed first so the row is back in its resting state before the callback
            // runs.
            holder.swipeMenu.closeMenu();
            onDeleteClick.accept(home);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new HomeHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return homes == null ? 0 : homes.size();
    }

    private static class HomeHolder extends RecyclerView.ViewHolder {
        TextView deleteText, nameText, infoText, postText;
        SwipeMenuLayout swipeMenu;
        View contentLayout;

        HomeHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_tv);
            postText = itemView.findViewById(R.id.post_tv);
            infoText = itemView.findViewById(R.id.info_tv);
            deleteText = itemView.findViewById(R.id.delete_tv);
            swipeMenu = itemView.findViewById(R.id.swipe_menu_layout);
            contentLayout = itemView.findViewById(R.id.content_layout);
        }
    }
}
