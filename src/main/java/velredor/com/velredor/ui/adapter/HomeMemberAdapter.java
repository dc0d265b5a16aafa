/*
 * Shows a home's members in a RecyclerView, each row with a name, an avatar, a manager label and a
 * swipe menu that holds delete and set-manager actions. The adapter keeps the member list and the
 * Home. It compares each user's userId with home.managerId to decide whether the label shows, and
 * compares the signed-in user's id from PublicPreferences with home.managerId to decide whether
 * the row can be swiped. Menu taps do not change the list here: they close the menu and post an
 * event carrying the user to the default EventBus, so a subscriber has to update the data and
 * refresh the adapter.
 */
package velredor.com.velredor.ui.adapter;

import org.greenrobot.eventbus.EventBus;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.home.DeleteMemberEvent;
import velredor.com.velredor.event.home.SetManagerEvent;
import velredor.com.velredor.ui.view.SwipeMenuLayout;
import velredor.com.baselib.util.prefs.PublicPreferences;

import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.User;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class HomeMemberAdapter extends RecyclerView.Adapter {

    private List<User> users;
    private Home home;

    public HomeMemberAdapter(List<User> users, Home home) {
        this.users = users;
        this.home = home;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeMemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_member, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HomeMemberViewHolder viewHolder = (HomeMemberViewHolder) holder;
        final User user = users.get(position);

        // Falls back to the account id when the user has no name, e.g. userName "" with
        // userAccountId "a1" shows "a1".
        viewHolder.nameView.setText(TextUtils.isEmpty(user.userName) ? user.userAccountId : user.userName);
        // Only the row whose userId matches home.managerId shows the manager label, and
        // user.userId must be non-null for the check.
        viewHolder.postView.setVisibility(user.userId.equals(home.managerId) ? View.VISIBLE : View.GONE);

        // only the manager may swipe other members' rows
        final String userId = PublicPreferences.getInstance().getString("userId", "");
        // Both terms must hold. When the manager views another member, the result is true && true,
        // so swiping is on. The manager's own row gives false on the first term, and a viewer who
        // is not the manager gets false on every row.
        viewHolder.swipeMenuLayout.setSwipeEnable(!user.userId.equals(home.managerId) && userId.equals(home.managerId));

        // The avatar is cropped to a circle and shows the default head drawable until the image
        // loads.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.vd_default_head).circleCrop();
        Glide.with(viewHolder.headView.getContext()).asBitmap().load(user.userHeadIcon).apply(options).into(viewHolder.headView);

        // Listeners are set again on every bind because holders are recycled, so each lambda must
        // capture the user now shown in this row.
        viewHolder.deleteView.setOnClickListener(view -> {
                HomeMemberAdapter.onDeleteClick(viewHolder, user, view);
        });

        viewHolder.setManagerView.setOnClickListener(view -> {
                HomeMemberAdapter.onSetManagerClick(viewHolder, user, view);
        });

    }

    /**
     * Closes the swipe menu before posting so the row does not stay open; the event carries only
     * the user.
     */
    private static void onDeleteClick(HomeMemberViewHolder viewHolder, User user, View view) {
        viewHolder.swipeMenuLayout.closeMenu();
        DeleteMemberEvent event = new DeleteMemberEvent();
        event.user = user;
        EventBus.getDefault().post(event);
    }

    private static void onSetManagerClick(HomeMemberViewHolder viewHolder, User user, View view) {
        viewHolder.swipeMenuLayout.closeMenu();
        SetManagerEvent event = new SetManagerEvent();
        event.user = user;
        EventBus.getDefault().post(event);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return users == null ? 0 : users.size();
    }


    private static class HomeMemberViewHolder extends RecyclerView.ViewHolder {

        SwipeMenuLayout swipeMenuLayout;
        TextView nameView;
        TextView postView;
        TextView deleteView;
        TextView setManagerView;

        ImageView headView;


        HomeMemberViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.name_tv);
            postView = v.findViewById(R.id.post_tv);
            deleteView = v.findViewById(R.id.delete_tv);
            setManagerView = v.findViewById(R.id.set_manager_tv);
            swipeMenuLayout = v.findViewById(R.id.swipe_menu_layout);
            headView = v.findViewById(R.id.head_iv);

        }

    }
}
