/*
 * Shows a list of user records as rows, each with a round avatar, a nickname and a username, and
 * hands the tapped row's record to the listener given at construction. The constructor copies the
 * caller's list into the adapter's own list, so later changes to the caller's list do not show
 * here. onCreateViewHolder inflates item_user and caches its three views in a UserViewHolder.
 * onBindViewHolder then fills those views from the record at the given position.
 */
package com.velredor.support.kg;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velredor.support.kg.bean.KgUserInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class UserInfoAdapter extends RecyclerView.Adapter {

    private List<KgUserInfo> users = new ArrayList<>();
    private OnItemClickListener listener;

    public UserInfoAdapter(List<KgUserInfo> users, OnItemClickListener listener) {
        // Copies the elements instead of keeping the reference; passing a null list throws here.
        this.users.addAll(users);
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context ctx = viewGroup.getContext();
        return new UserViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_user, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        UserViewHolder holder = (UserViewHolder) viewHolder;

        final KgUserInfo userInfo = users.get(i);
        final Context context = holder.itemView.getContext();

        loadAvatar(context, userInfo.pic, holder.headerImage);

        holder.nicknameText.setText(userInfo.nickname);
        holder.usernameText.setText(userInfo.username);

        // The listener is set on every bind because holders are recycled. The captured record
        // makes a tap report the row that was bound last.
        holder.itemView.setOnClickListener(view -> dispatchItemClick(userInfo, view));
    }

    private void dispatchItemClick(KgUserInfo userInfo, View view) {
        listener.itemClick(userInfo);
    }

    // Loads the user's avatar, falling back to the default head image.
    private void loadAvatar(Context ctx, String pic, ImageView target) {
        // The placeholder shows while the image loads, and the same default head shows if loading
        // fails.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.pic_head_default_kg)
                .error(R.drawable.pic_head_default_kg);
        Glide.with(ctx).load(pic).apply(options).into(target);
    }

    @Override
    public int getItemCount() {
        return this.users == null ? 0 : this.users.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes when rows shift. For example, the row at
        // position 3 gets id 2 if it moves up one.
        return i;
    }

    public interface OnItemClickListener {
        void itemClick(KgUserInfo kgUserInfo);
    }

    /**
     * Keeps the findViewById results so that each bind skips the view lookup.
     */
    private static class UserViewHolder extends RecyclerView.ViewHolder {
        TextView nicknameText;
        TextView usernameText;
        ImageView headerImage;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            nicknameText = itemView.findViewById(R.id.tv_nick);
            usernameText = itemView.findViewById(R.id.tv_name);
            headerImage = itemView.findViewById(R.id.iv_header);
        }
    }
}
