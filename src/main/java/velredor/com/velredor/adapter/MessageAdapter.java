/*
 * Renders a mixed message list holding FireAlarm, FindMessage and UpdateInfo objects in the
 * item_my_message layout, and passes the tapped object back unchanged to a MessageClickListener.
 * Each row field comes from one of four public helpers that dispatch on the runtime type with
 * instanceof; any other type gets an empty string or a zero icon id. Dates pass through
 * stripToday, so entries from the current day show without their month-day part.
 */
package velredor.com.velredor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.baselib.util.DateUtils;

import com.velredor.banet.bean.FindMessage;
import com.velredor.banet.bean.FireAlarm;
import com.velredor.banet.bean.UpdateInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {
	/**
	 * Typed as Object because the three message classes share no common type here; the helpers
	 * below sort them out.
	 */
	private List<Object> messages;
	private MessageClickListener listener;

	public interface MessageClickListener {

		public void onItemClick(Object item);
	}

	public MessageAdapter(List<Object> messages, MessageClickListener listener) {
		super();
		this.messages = messages;
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		MessageViewHolder holder = (MessageViewHolder) viewHolder;
		final Object item = messages.get(position);
		holder.nameText.setText(getTitle(item));
		holder.infoText.setText(getIntroduction(item));
		holder.dateText.setText(getPublishDate(item));
		holder.iconView.setImageResource(getIconRes(item));
		// Re-attached on every bind and capturing this position's object, so a recycled row
		// reports the message it currently shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onItemClick(item);
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_message, parent, false);
		return new MessageViewHolder(itemView);
	}

	/**
	 * Builds today's month number (Calendar.MONTH plus one, since that field starts at zero) and
	 * day number, each followed by the character escaped beside it and without zero padding, then
	 * removes every occurrence of that text. For example, on March 5 the pattern is 3, the first
	 * character, 5, the second character, so a date written that way for March 5 loses that part
	 * while one for March 4 is left unchanged. Empty or null input returns "" before the calendar
	 * is read.
	 */
	private String stripToday(String string) {
		if (TextUtils.isEmpty(string)) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(new Date());
		String today = (calendar.get(Calendar.MONTH) + 1) + "\u6708" + calendar.get(Calendar.DAY_OF_MONTH) + "\u65e5";
		return string.replaceAll(today, "");
	}

	public String getPublishDate(Object item) {
		if (item instanceof FireAlarm) {
			FireAlarm fireAlarm = (FireAlarm) item;
			// fireAlarmDate is treated as epoch milliseconds through the Date constructor, whereas
			// FindMessage and UpdateInfo already carry date strings.
			return stripToday(DateUtils.formatDate(new Date(fireAlarm.fireAlarmDate)));
		} else if (item instanceof FindMessage) {
			FindMessage message = (FindMessage) item;
			return stripToday(message.publishDate);
		} else if (item instanceof UpdateInfo) {
			UpdateInfo message = (UpdateInfo) item;
			return stripToday(message.pushDate);
		}
		return "";
	}

	public String getIntroduction(Object item) {
		if (item instanceof FireAlarm) {
			FireAlarm fireAlarm = (FireAlarm) item;
			return fireAlarm.fireAlarmInfo;
		} else if (item instanceof FindMessage) {
			FindMessage message = (FindMessage) item;
			return message.introduction;
		} else if (item instanceof UpdateInfo) {
			return "有新的版本可以更新，点击下载安装    ";
		}
		return "";
	}

	public String getTitle(Object item) {
		if (item instanceof FireAlarm) {
			return "火警";
		} else if (item instanceof FindMessage) {
			FindMessage message = (FindMessage) item;
			return message.title;
		} else if (item instanceof UpdateInfo) {
			return "版本更新";
		}
		return "";
	}

	public int getIconRes(Object item) {
		if (item instanceof FireAlarm) {
			FireAlarm fireAlarm = (FireAlarm) item;
			// isReaded equal to 1 selects the plain icon; any other value, such as 0, picks the
			// _dot variant, and the same rule applies to all three types.
			return fireAlarm.isReaded == 1 ? R.drawable.vd_msg_fire : R.drawable.vd_msg_fire_dot;
		} else if (item instanceof FindMessage) {
			FindMessage message = (FindMessage) item;
			return message.isReaded == 1 ? R.drawable.vd_msg_find : R.drawable.vd_msg_find_dot;
		} else if (item instanceof UpdateInfo) {
			UpdateInfo message = (UpdateInfo) item;
			return message.isReaded == 1 ? R.drawable.vd_msg_version : R.drawable.vd_msg_version_dot;
		}
		return 0;
	}

	@Override
	public int getItemCount() {
		if (messages == null)
			return 0;
		return messages.size();
	}

	public static class MessageViewHolder extends RecyclerView.ViewHolder {
		TextView nameText;
		TextView infoText;
		ImageView iconView;
		TextView dateText;

		MessageViewHolder(View itemView) {
			super(itemView);
			nameText = itemView.findViewById(R.id.name_tv);
			infoText = itemView.findViewById(R.id.info_tv);
			iconView = itemView.findViewById(R.id.icon_iv);
			dateText = itemView.findViewById(R.id.date_tv);
		}
	}

}
