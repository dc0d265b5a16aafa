/*
 * Builds the room screen header, with the title taken from the shared RoomParamsHolder params. In
 * music-only mode it also shows a MusicRoomFragment child and a channel spinner built from the
 * holder's channel list. Choosing a channel writes its id and name back into those shared params,
 * asks a hosting PlayBarActivity to refresh its player and retitles the header. The search and
 * more buttons post EventBus events, and a SwitchToMusicEvent moves the spinner back to the first
 * channel. The bus registration is added in createView and removed in onDestroy.
 */
package velredor.com.velredor.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.event.SwitchToMusicEvent;
import velredor.com.velredor.event.home.OnMoreClick;
import velredor.com.velredor.event.home.StartSearchEvent;
import velredor.com.velredor.ui.activity.PlayBarActivity;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.hostchannel.Channel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomFragment extends BaseFragment {
    private TextView titleTv;
    /**
     * -1 matches no position, so the spinner's first selection always reaches selectChannel.
     */
    private int selectedChannelIndex = -1;
    private Spinner channelSpinner;
    /**
     * switchToMusic checks this field to tell whether music mode was set up, and initTitleAndMode
     * reuses it instead of creating a second child.
     */
    private MusicRoomFragment musicFragment;

    private ImageView moreIv;
    private ImageView searchIv;

    private void loadChannelOptions() {
        // Channel id and list are read from the shared params on every call, so options rebuilt
        // later reflect changes made by selectChannel.
        String chid = RoomParamsHolder.getParams().channelId;
        List<Channel> ls = RoomParamsHolder.getParams().channelList;
        int selectedIndex = -1;
        List<String> opts = new ArrayList();

        for(int i = 0; i < ls.size(); ++i) {
            Channel c = ls.get(i);
            opts.add(c.roomName);
            // The comparison needs a non-null channelId. When no channel matches, selectedIndex
            // stays -1; when several match, the last one wins.
            if (chid.equals(c.roomId)) {
                selectedIndex = i;
            }
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(this.getContext(), R.layout.item_spnner_home, opts);
        arrayAdapter.setDropDownViewResource(R.layout.layout_spinner_dropdown_item);
        this.channelSpinner.setAdapter(arrayAdapter);
        this.channelSpinner.setSelection(selectedIndex);
    }

    private void bindClickListeners(View rootView) {
        View spinnerLayout = rootView.findViewById(R.id.spinner_layout);
        spinnerLayout.setOnClickListener((v) -> {
            // The options are rebuilt from the holder before the dropdown opens, so they follow
            // the latest params.
            this.loadChannelOptions();
            this.channelSpinner.performClick();
        });
        this.searchIv.setOnClickListener((v) -> {
            EventBus.getDefault().post(new StartSearchEvent());
        });
        this.moreIv.setOnClickListener((v) -> {
            EventBus.getDefault().post(new OnMoreClick("ACTION_PLAY_BAR_MORE_CLICK"));
        });
        View backIv = rootView.findViewById(R.id.back_iv);
        backIv.setOnClickListener((v) -> {
            this.activity.onBackPressed();
        });
    }

    private void initChannelSpinner(View rootView) {
        this.channelSpinner = (Spinner)rootView.findViewById(R.id.spinner);
        this.loadChannelOptions();
        this.channelSpinner.setDropDownVerticalOffset(AppUtils.dpToPxInt(55.0F));
        this.channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the position already chosen is ignored, so rebuilding the options with
                // the same selection does not refresh the player again.
                if (position != RoomFragment.this.selectedChannelIndex) {
                    RoomFragment.this.selectedChannelIndex = position;
                    RoomFragment.this.selectChannel(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initTitleAndMode(View rootView) {
        this.titleTv = rootView.findViewById(R.id.title_tv);
        this.titleTv.setText(RoomParamsHolder.getParams().name);
        this.searchIv = rootView.findViewById(R.id.search_iv);
        this.moreIv = rootView.findViewById(R.id.more_iv);
        rootView.findViewById(R.id.spinner_layout);
        // Outside music-only mode, neither the music child nor the channel spinner is created, and
        // channelSpinner stays null; switchToMusic checks for this.
        if (RoomParamsHolder.getParams().onlyShowMusic) {
            FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
            if (this.musicFragment == null) {
                this.musicFragment = new MusicRoomFragment();
            }

            fragmentTransaction.replace(R.id.content_layout, this.musicFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            this.searchIv.setImageResource(R.drawable.vd_search);
            this.initChannelSpinner(rootView);
        }

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_content_room, container, false);
        this.initTitleAndMode(view);
        this.bindClickListeners(view);
        EventBus.getDefault().register(this);
        return view;
    }

    public void selectChannel(int pos) {
        List<Channel> channelList = RoomParamsHolder.getParams().channelList;
        // A null list or a position past its end changes nothing. For example, with 3 channels,
        // pos 3 is ignored.
        if (channelList != null && channelList.size() > pos) {
            RoomParamsHolder.getParams().channelId = channelList.get(pos).roomId;
            RoomParamsHolder.getParams().name = channelList.get(pos).roomName;
            // Only a PlayBarActivity host refreshes its player; any other host just gets the new
            // title.
            if (this.activity instanceof PlayBarActivity) {
                ((PlayBarActivity)this.activity).refreshPlayer();
            }

            this.titleTv.setText(RoomParamsHolder.getParams().name);
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void switchToMusic(SwitchToMusicEvent evt) {
        if (this.channelSpinner != null && this.musicFragment != null) {
            // Selecting position 0 goes through the spinner listener, which calls selectChannel(0)
            // only when 0 differs from selectedChannelIndex.
            this.channelSpinner.setSelection(0);
        }

    }
}
