/*
 * Shows a mixed list of FireAlarm, FindMessage and UpdateInfo objects, all in one row layout. Each
 * row's title, text, date and icon come from a getter that tests the object's runtime type with
 * instanceof. Any other type gets empty text and icon 0. An isReaded value other than 1 picks the
 * "_dot" icon, which marks the message as unread. A tap passes the raw object to
 * OnMessageClickListener.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.baselib.util.DateUtils;

import com.velredor.banet.bean.FindMessage;
import com.velredor.banet.bean.FireAlarm;
import com.velredor.banet.bean.UpdateInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyMessageAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference. Each element must be one of the three handled types to show content.
     */
    private List<Object> messages;//消息的集合,消息有三种,这三种消息都包括图片,标题,介绍,时间

    private OnMessageClickListener listener;

    public MyMessageAdapter(List<Object> messages, OnMessageClickListener listener) {
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        Object message = messages.get(position);
        vh.titleText.setText(this.getTitle(message));
        vh.infoText.setText(this.getIntroduction(message));
        vh.dateText.setText(this.getDateText(message));
        // An unknown type returns 0, and setImageResource(0) clears the image. Without that, a
        // recycled row could keep the previous row's icon.
        vh.iconImage.setImageResource(this.getIconResource(message));
        vh.itemView.setOnClickListener((view) -> {
            this.onMessageClicked(message, view);
        });
    }

    private void onMessageClicked(Object message, View view) {
        this.listener.onMessageClicked(message);
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * FireAlarm and UpdateInfo get fixed titles. Only FindMessage supplies its own title.
     */
    public String getTitle(Object message) {
        if (message instanceof FireAlarm) {
            return "火警";
        } else if (message instanceof FindMessage) {
            return ((FindMessage) message).title;
        } else if (message instanceof UpdateInfo) {
            return "版本更新";
        } else {
            return "";
        }

    }

    /**
     * Only UpdateInfo uses fixed text. The other two types read the text from their own fields.
     */
    public String getIntroduction(Object message) {
        if (message instanceof FireAlarm) {
            return ((FireAlarm) message).fireAlarmInfo;
        } else if (message instanceof FindMessage) {
            return ((FindMessage) message).introduction;
        } else if (message instanceof UpdateInfo) {
            return "有新的版本可以更新，点击下载安装    ";
        } else {
            return "";
        }
    }

    /**
     * Reading is tested with exact equality to 1. For example, isReaded 0 or 2 both show the
     * unread icon.
     */
    public int getIconResource(Object message) {
        if (message instanceof FireAlarm) {
            FireAlarm info = (FireAlarm) message;
            return  info.isReaded == 1 ? R.drawable.vd_msg_fire : R.drawable.vd_msg_fire_dot;
        } else if (message instanceof FindMessage) {
            FindMessage info = (FindMessage) message;
            return info.isReaded == 1 ? R.drawable.vd_msg_find : R.drawable.vd_msg_find_dot;
        } else if (message instanceof UpdateInfo) {
            UpdateInfo info = (UpdateInfo) message;
            return info.isReaded == 1 ?  R.drawable.vd_msg_version:R.drawable.vd_msg_version_dot;
        } else {
            return 0;
        }
    }

    /**
     * Only fire alarms pass through DateUtils.formatDate. FindMessage and UpdateInfo already carry
     * their date as text. All three then drop today's date.
     */
    public String getDateText(Object message) {
        if (message instanceof FireAlarm) {
            FireAlarm info = (FireAlarm) message;
            String date = DateUtils.formatDate(new Date(info.fireAlarmDate));
            return this.removeTodayDate(date);
        } else if (message instanceof FindMessage) {
            FindMessage info = (FindMessage) message;
            return removeTodayDate(info.publishDate);
        } else if (message instanceof UpdateInfo) {
            UpdateInfo info = (UpdateInfo) message;
            return this.removeTodayDate(info.pushDate);
        } else {
            return "";
        }
    }

    /**
     * Removes today's month and day from a date text, so today's entries show only the rest of the
     * text. Null or empty text gives "".
     */
    private String removeTodayDate(String dateText) {
        if (TextUtils.isEmpty(dateText)) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.MONTH starts at zero, so 1 is added. The int sum is computed before joining the
        // strings. For example, 7 March gives 2 + 1 = 3 and then "3月7日". Numbers are not
        // zero-padded, so text written as "03月07日" would not match.
        String today = calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        // replaceAll reads the pattern as a regular expression, but today's text has no special
        // characters, so it matches literally. For example, "3月7日 10:20" becomes " 10:20", keeping
        // the leading space.
        return dateText.replaceAll(today, "");
    }

    /**
     * Looks up the four child views once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        TextView infoText;

        ImageView iconImage;

        TextView dateText;

        ViewHolder(View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(R.id.name_tv);
            this.infoText = itemView.findViewById(R.id.info_tv);
            this.iconImage = itemView.findViewById(R.id.icon_iv);
            this.dateText = itemView.findViewById(R.id.date_tv);
        }
    }

    /**
     * Receives the message object itself. The receiver must check its type.
     */
    public interface OnMessageClickListener {
        void onMessageClicked(Object message);
    }

}
