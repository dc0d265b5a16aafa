/*
 * Lists the users of one home as swipeable rows showing a name, a round avatar and a marker on the
 * manager's row. The home given to the constructor supplies the managerId for every check. Swipe
 * actions are offered only when the stored user is the manager, and never on the manager's own
 * row. The delete and set-manager actions close the menu and post DeleteMemberEvent or
 * SetManagerEvent on the default EventBus, each carrying the row's user, so the work is done by
 * whichever subscriber receives the event.
 */
package velredor.com.velredor.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.home.DeleteMemberEvent;
import velredor.com.velredor.event.home.SetManagerEvent;
import velredor.com.velredor.ui.view.SwipeMenuLayout;
import velredor.com.baselib.util.prefs.PublicPreferences;

import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.User;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeMemberAdapter extends RecyclerView.Adapter {
    private List<User> members;
    private Home home;

    public HomeMemberAdapter(List<User> members, Home home) {
        this.members = members;
        this.home = home;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HomeMemberHolder holder = (HomeMemberHolder) viewHolder;
        User user = members.get(position);
        // Falls back to userAccountId when userName is null or empty.
        holder.nameText.setText(TextUtils.isEmpty(user.userName) ? user.userAccountId : user.userName);
        // equals is called on user.userId, so every member needs a non-null userId.
        holder.postText.setVisibility(user.userId.equals(home.managerId) ? View.VISIBLE : View.GONE);
        String myId = PublicPreferences.getInstance().getString("userId", "");

        // Example: when the stored id equals managerId and the row is another member, swiping is
        // on; on the manager's own row, or when the viewer is not the manager, it is off.
        holder.swipeMenu.setSwipeEnable(!user.userId.equals(home.managerId) && myId.equals(home.managerId));

        // The placeholder shows while the avatar loads, and circleCrop crops the result to a
        // circle.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.vd_default_head)
                .circleCrop();

        // The avatar is requested as a bitmap from the userHeadIcon model; into() starts the load
        // into headIcon.
        RequestBuilder<Bitmap> bitmapRequest = Glide.with(holder.headIcon.getContext()).asBitmap()
                ;
        bitmapRequest.load(user.userHeadIcon);
        bitmapRequest.apply(options);
        bitmapRequest.into(holder.headIcon);

        // Each event carries only the user, so the subscriber must resolve the home and perform
        // the removal.
        holder.deleteText.setOnClickListener(v->{
            holder.swipeMenu.closeMenu();
            DeleteMemberEvent event = new DeleteMemberEvent();
            event.user = user;
            EventBus.getDefault().post(event);
        });

        // Same pattern as delete: the menu closes, then the event is posted with the row's user.
        holder.setManagerText.setOnClickListener(v->{
            holder.swipeMenu.closeMenu();
            SetManagerEvent event = new SetManagerEvent();
            event.user = user;
            EventBus.getDefault().post(event);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new HomeMemberHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_member, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return members == null ? 0 : members.size();
    }

    private static class HomeMemberHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout swipeMenu;
        TextView deleteText;
        TextView setManagerText;
        TextView nameText, postText;
        ImageView headIcon;

        HomeMemberHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_tv);
            postText = itemView.findViewById(R.id.post_tv);
            deleteText = itemView.findViewById(R.id.delete_tv);
            setManagerText = itemView.findViewById(R.id.set_manager_tv);
            swipeMenu = itemView.findViewById(R.id.swipe_menu_layout);
            headIcon = itemView.findViewById(R.id.head_iv);
        }
    }
}
