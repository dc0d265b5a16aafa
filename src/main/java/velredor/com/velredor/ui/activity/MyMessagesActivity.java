/*
 * Loads fire alarms and find messages from the database off the main thread into one mixed list
 * for MessageAdapter. A tap writes the read flag back before acting on the message. The list holds
 * two types, so each step checks the item's class.
 */
package velredor.com.velredor.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.MessageAdapter;
import velredor.com.velredor.db.BaDataBase;
import velredor.com.velredor.event.FindMessageOpen;
import velredor.com.velredor.event.MessgeReaded;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.util.RxSchedulers;

import com.velredor.banet.bean.FindMessage;
import com.velredor.banet.bean.FireAlarm;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的消息: the stored fire alarms and notices (Room database); opening one marks it read, and a
 * notice then opens in the Find tab.
 */
public class MyMessagesActivity extends BaseActivity {
    /**
     * Holds FireAlarm and FindMessage objects together; the adapter was given this same list, so
     * filling it and calling notifyDataSetChanged updates the rows.
     */
    private final List<Object> messages = new ArrayList<>();
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_messages);
        setTitle("我的消息");
        setToolbarBack(true);
        RecyclerView recyclerView = findViewById(R.id.messages_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(messages, this::openMessage);
        recyclerView.setAdapter(adapter);
        // Room refuses queries on the main thread, so reads and writes run on the io scheduler.
        addDisposable(Flowable.fromCallable(() -> {
            // Fire alarms come first and find messages after them, so the rows follow the order of
            // these two queries.
            List<Object> all = new ArrayList<>(BaDataBase.getInstance().fireAlarmDao().getVisibleFireAlarms());
            all.addAll(BaDataBase.getInstance().findMessageDao().getVisibleFindMessages());
            return all;
        }).compose(RxSchedulers.<List<Object>>applyIoMainSchedulers()).subscribe(list -> {
            messages.addAll(list);
            adapter.notifyDataSetChanged();
        }));
    }

    private void openMessage(Object message) {
        addDisposable(Flowable.fromCallable(() -> {
            // The flag is set on the same object the adapter shows, so after the update a
            // notifyDataSetChanged redraws it as read; anything that is not a FindMessage is cast
            // to FireAlarm.
            if (message instanceof FindMessage) {
                ((FindMessage) message).isReaded = 1;
                return BaDataBase.getInstance().findMessageDao().updateFindMessages((FindMessage) message);
            }
            ((FireAlarm) message).isReaded = 1;
            return BaDataBase.getInstance().fireAlarmDao().updateFireAlarms((FireAlarm) message);
        }).compose(RxSchedulers.<Integer>applyIoMainSchedulers()).subscribe(count -> {
            if (message instanceof FindMessage) {
                // Posted before finish so the receiver gets the message's file; the screen then
                // closes instead of redrawing the row.
                EventBus.getDefault().post(new FindMessageOpen(((FindMessage) message).file));
                finish();
            } else {
                adapter.notifyDataSetChanged();
                // Posted after the row is redrawn, whatever row count the update returned.
                EventBus.getDefault().post(new MessgeReaded());
            }
        }));
    }
}
