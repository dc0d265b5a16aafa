package com.velredor.support.kg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.baselib.util.ViewClickThrottle;

import com.velredor.support.kg.bean.KgUserInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter that shows account rows from its own copy of a KgUserInfo list. Each row
 * shows a round avatar, the nickname and the username, inflated from item_user. A tap reports that
 * row's KgUserInfo to the UserClickListener passed in.
 */
public class KgUserAdapter extends RecyclerView.Adapter {
    private List<KgUserInfo> items = new ArrayList<>();
    private UserClickListener listener;

    public static interface UserClickListener {
        void onUserClick(KgUserInfo info);
    }

    public KgUserAdapter(List<KgUserInfo> items, UserClickListener listener) {
        // Copies the caller's list into this adapter's own list, so later changes to the caller's
        // list do not show up here. Passing a null list throws.
        this.items.addAll(items);
        this.listener = listener;
    }

    private void loadAvatar(Context context, String url, ImageView imageView) {
        // While loading, and when the URL is null or fails, the default head drawable is shown,
        // cropped to a circle.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.pic_head_default_kg)
                .error(R.drawable.pic_head_default_kg);
        RequestBuilder<Drawable> load = Glide.with(context)
                .load(url);
        load.apply(options);
        load.into(imageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates UserViewHolder.
        UserViewHolder viewHolder = (UserViewHolder) holder;
        final KgUserInfo userInfo = items.get(position);
        loadAvatar(viewHolder.itemView.getContext(), userInfo.pic, viewHolder.avatarView);
        viewHolder.nicknameView.setText(userInfo.nickname);
        viewHolder.usernameView.setText(userInfo.username);
        // The listener is set again on every bind and captures this row's userInfo. The listener
        // passed to the constructor must be non-null by the time a row is tapped.
        new ViewClickThrottle(viewHolder.itemView).setOnClickListener(view -> {
            listener.onUserClick(userInfo);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView attaches
        // the view itself.
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions.
        return position;
    }

    private static class UserViewHolder extends RecyclerView.ViewHolder {

        TextView nicknameView;
        TextView usernameView;
        ImageView avatarView;

        public UserViewHolder(View itemView) {
            super(itemView);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nick);
            usernameView = (TextView) itemView.findViewById(R.id.tv_name);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_header);
        }
    }
}
