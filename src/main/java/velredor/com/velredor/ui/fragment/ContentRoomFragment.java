/*
 * Shows one of three child fragments in content_layout, chosen from RoomParamsHolder's params and
 * a spinner. Music-only rooms get RoomMusicFragment with the spinner hidden, rooms without a
 * device get RoomDeviceFragment, and other rooms build a spinner whose selection replaces the
 * child. The search icon's image and its click event follow the selected position. A
 * SwitchToMusicEvent returns the spinner to its first item.
 */
package velredor.com.velredor.ui.fragment;

import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.event.NeedStartSceneMangeEvent;
import velredor.com.velredor.event.SwitchToMusicEvent;
import velredor.com.velredor.event.home.StartSearchEvent;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContentRoomFragment extends BaseFragment {
    private TextView titleTv;
    private Spinner roomSpinner;
    /**
     * Created lazily and reused, so switching back to music shows the same instance instead of a
     * new one.
     */
    private RoomMusicFragment musicFragment;
    private ImageView searchIv;
    /**
     * Starts at -1 so the first onItemSelected for position 0 is not ignored; it also picks the
     * search icon's action, where 2 means scenes.
     */
    private int selectedIndex = -1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_content_room, container, false);
        // Must run before bindListeners, which uses the searchIv found here.
        initTitleAndTabs(view);
        bindListeners(view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void bindListeners(View view) {
        view.findViewById(R.id.spinner_layout).setOnClickListener(v -> onSpinnerClick(v));
        searchIv.setOnClickListener(v -> onSearchClick(v));
        view.findViewById(R.id.back_iv).setOnClickListener(v -> onBackClick(v));
    }

    private void onSpinnerClick(View v) {
        roomSpinner.performClick();
    }

    private void onSearchClick(View v) {
        // At position 2 the icon opens scene management; at any other position, including -1 when
        // no spinner was built, it posts a search event.
        EventBus.getDefault().post(selectedIndex == 2 ? new NeedStartSceneMangeEvent() : new StartSearchEvent());
    }

    private void onBackClick(View v) {
        activity.onBackPressed();
    }

    private void initTitleAndTabs(View view) {
        titleTv = view.findViewById(R.id.title_tv);
        titleTv.setText(RoomParamsHolder.getParams().name);

        searchIv = view.findViewById(R.id.search_iv);
        View spinnerLayout = view.findViewById(R.id.spinner_layout);
        if (RoomParamsHolder.getParams().onlyShowMusic) {
            spinnerLayout.setVisibility(View.GONE);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (null == musicFragment) {
                musicFragment = new RoomMusicFragment();
            }
            transaction.replace(R.id.content_layout, musicFragment);
            transaction.addToBackStack(null);
            transaction.commit();
            searchIv.setImageResource(R.drawable.vd_search);
        } else if (RoomParamsHolder.getParams().getBaDevice() == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.content_layout, new RoomDeviceFragment());
            transaction.addToBackStack(null);
            transaction.commit();
            searchIv.setVisibility(View.GONE);
        } else {
            spinnerLayout.setVisibility(View.VISIBLE);
            setupSpinner(view);
        }
    }

    /**
     * 设置选框
     */
    private void setupSpinner(View view) {
        this.roomSpinner = view.findViewById(R.id.spinner);
        List<String> types = new ArrayList<>();
        // With a device the items are 音乐, 设备 and 场景 at positions 0, 1 and 2. Without one, 设备 alone
        // sits at position 0, which is why case 0 checks hasDevice.
        boolean hasDevice = RoomParamsHolder.getParams().getBaDevice() != null;
        if (hasDevice) {
            types.add("音乐");
        }
        types.add("设备");
        if (hasDevice) {
            types.add("场景");
        }
        {
            ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_spnner_home, types);
            typeAdapter.setDropDownViewResource(R.layout.layout_spinner_dropdown_item);
            roomSpinner.setAdapter(typeAdapter);
        }
        roomSpinner.setSelection(0);
        roomSpinner.setDropDownVerticalOffset(AppUtils.dpToPxInt(55.0F));

        this.roomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the same position again does not replace the child fragment.
                if (position == selectedIndex) {
                    return;
                }
                selectedIndex = position;
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                switch (position) {
                    case 0:
                        if (hasDevice) {
                            if (null == musicFragment) {
                                musicFragment = new RoomMusicFragment();
                            }
                            transaction.replace(R.id.content_layout, musicFragment);
                            searchIv.setImageResource(R.drawable.vd_search);
                            searchIv.setVisibility(View.VISIBLE);
                        } else {
                            transaction.replace(R.id.content_layout, new RoomDeviceFragment());
                            searchIv.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        transaction.replace(R.id.content_layout, new RoomDeviceFragment());
                        searchIv.setVisibility(View.GONE);
                        break;
                    case 2:
                        // A new SceneFragment is built on each selection, unlike the reused music
                        // fragment.
                        transaction.replace(R.id.content_layout, new SceneFragment());
                        searchIv.setImageResource(R.drawable.vd_scene_manger);
                        searchIv.setVisibility(View.VISIBLE);
                        break;
                }
                transaction.addToBackStack(null);
                transaction.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchToMusic(SwitchToMusicEvent event) {
        // Only acts once the spinner exists and the music fragment has been created.
        // setSelection(0) goes through the listener, which swaps in musicFragment unless position
        // 0 is already selected.
        if (roomSpinner != null && musicFragment != null) {
            roomSpinner.setSelection(0);
        }
    }
}
