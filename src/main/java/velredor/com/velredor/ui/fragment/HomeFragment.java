/*
 * Runs the home screen: a spinner of homes, a pull-to-refresh list of rooms and an add menu. It
 * creates a HomeRoomPresenter with itself as the view. The presenter pushes homes, rooms, room
 * updates and refresh results back through the HomeContract.HomeView callbacks. User actions (pull
 * to refresh, picking a home, tapping a room) are forwarded to the presenter. selectedHomeIndex
 * records the spinner position last passed to switchHome, so that selection events for the same
 * position are ignored.
 */
package velredor.com.velredor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import velredor.com.velredor.R;
import velredor.com.velredor.mvp.contract.HomeContract;
import velredor.com.velredor.presenter.HomeRoomPresenter;
import velredor.com.velredor.bean.FullRoom;
import velredor.com.velredor.ui.activity.AddDeviceActivity;
import velredor.com.velredor.ui.activity.AddHomeMemberActivity;
import velredor.com.velredor.ui.activity.EditRoomActivity;
import velredor.com.velredor.ui.activity.PlayBarActivity;
import velredor.com.velredor.ui.activity.ScanCodeActivity;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.view.transformerstip.TransformersTip;
import velredor.com.velredor.ui.adapter.HomeRoomAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;

import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.Room;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements HomeContract.HomeView, HomeRoomAdapter.OnRoomSelectListener {

    private HomeContract.Presenter presenter;
    private Spinner spinner;
    private SmartRefreshLayout refreshLayout;
    private HomeRoomAdapter roomAdapter;
    /**
     * -1 means no home has been switched to yet, so the first selection event at any position
     * differs and triggers a switch.
     */
    private int selectedHomeIndex = -1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // The presenter keeps this fragment as its view until presenter.destroy() runs in
        // onDestroy.
        presenter = new HomeRoomPresenter(this);
        initViews(root);
        return root;
    }

    @Override
    protected void onLazyLoad() {
        // autoRefresh shows the header and fires the refresh listener, so the first load goes
        // through onRefresh and then presenter.refresh().
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base class tears down the fragment.
        presenter.destroy();
        super.onDestroy();
    }

    private void initViews(View root){
        root.findViewById(R.id.star_bar_backgroud).setVisibility(View.VISIBLE);
        spinner = root.findViewById(R.id.spinner);
        // The whole spinner layout forwards taps to the spinner, so the dropdown opens from
        // anywhere in that area.
        root.findViewById(R.id.spinner_layout).setOnClickListener(this::onSpinnerClick);
        root.findViewById(R.id.add_iv).setOnClickListener(this::onAddClick);

        refreshLayout = root.findViewById(R.id.refresh_layout);
        // Only pull-down refresh is used; load-more is off.
        refreshLayout.setEnableLoadMore(false);
        ClassicsHeader header = new ClassicsHeader(activity);
        header.setLastUpdateText("");
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        SRecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        // The adapter starts empty and gets a full list through showRooms, then single-position
        // updates through onRoomInserted and onRoomChanged.
        roomAdapter = new HomeRoomAdapter(new ArrayList(0), this);
        recyclerView.setAdapter(roomAdapter);
    }

    private void onSpinnerClick(View v){
        spinner.performClick();
    }

    private void onRefresh(RefreshLayout refreshlayout){
        presenter.refresh();
    }

    private void onAddClick(View view){
        // Each tap on the add icon builds and shows a new tip anchored to that view; every entry
        // dismisses the tip before acting.
        new TransformersTip( view , R.layout.layout_home_tip) {
            @Override
            protected void initView(View rootView) {
                rootView.findViewById(R.id.tv_qr_scan).setOnClickListener(this::onScanClick);
                rootView.findViewById(R.id.tv_add_device).setOnClickListener(this::onAddDeviceClick);
                rootView.findViewById(R.id.tv_add_member).setOnClickListener(this::onAddMemberClick);
                rootView.findViewById(R.id.tv_add_room).setOnClickListener(this::onAddRoomClick);
            }

            private void onScanClick(View view){
                dismissTip();
                startActivity(new Intent(HomeFragment.this.getContext(), ScanCodeActivity.class));
            }

            private void onAddDeviceClick(View view){
                dismissTip();
                startActivity(new Intent(HomeFragment.this.getContext(), AddDeviceActivity.class));
            }

            private void onAddMemberClick(View view){
                dismissTip();
                // Adding a member or a room needs a current home; when the presenter has none, the
                // tip closes and nothing opens.
                Home home = presenter.getCurrentHome();
                if(home == null){
                    return;
                }
                Intent intent = new Intent(HomeFragment.this.getContext(), AddHomeMemberActivity.class);
                intent.putExtra("home", home);
                startActivity(intent);
            }

            private void onAddRoomClick(View view){
                dismissTip();
                Home home = presenter.getCurrentHome();
                if(home == null){
                    return;
                }
                Intent intent = new Intent(HomeFragment.this.getContext(), EditRoomActivity.class);
                // The room editor gets only the home's id, while the member screen gets the whole
                // Home object.
                intent.putExtra("homeId", home.homeId);
                startActivity(intent);
            }
        }.setTipGravity(144).setOffsetX(0).setOffsetY(-18).setBackgroundColor(getResources().getColor(android.R.color.white)).setOutsideDismiss(true).setBackDismiss(true).show();
    }

    private void showHomeSpinner(List<Home> homes){
        // A new adapter replaces the old one whenever homes arrive; each row's text comes from the
        // Home's toString().
        ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.item_spnner_home, homes);
        adapter.setDropDownViewResource(R.layout.layout_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setDropDownVerticalOffset(AppUtils.dpToPxInt(55));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also fires this on setAdapter and setSelection, so the guard calls
                // switchHome only for a new position. For example, selectHome(2) while
                // selectedHomeIndex is 2 does nothing, and picking position 1 then refreshes and
                // switches.
                if(position != selectedHomeIndex){
                    refreshLayout.autoRefresh();
                    selectedHomeIndex = position;
                    presenter.switchHome(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Reflection reads the spinner's internal popup to cap the dropdown at 180dp. On any
        // listed failure, the stack trace is printed and the dropdown keeps its default height.
        try{
            Field field = Spinner.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            ListPopupWindow w = (ListPopupWindow) field.get(spinner);
            w.setHeight(AppUtils.dpToPxInt(180));
        }catch (NoClassDefFoundError | ClassCastException |NoSuchFieldException | IllegalAccessException e){
            e.printStackTrace();
        }

    }

    /**
     * The presenter reports single-row changes by adapter position, so only that row is redrawn.
     */
    @Override
    public void onRoomInserted(int pos) {
        roomAdapter.notifyItemInserted(pos);
    }

    @Override
    public void onRoomChanged(int pos) {
        roomAdapter.notifyItemChanged(pos);
    }

    @Override
    public void showRooms(List<FullRoom> data) {
        roomAdapter.setRooms(data);
    }

    @Override
    public void openActivity(Class<? extends Activity> aClass) {
        startActivity(new Intent(activity, aClass));
    }

    /**
     * The host activity must be a PlayBarActivity, or the cast throws.
     */
    @Override
    public void showRoom() {
        ((PlayBarActivity) activity).showFragment(new RoomFragment(), true);
    }

    @Override
    public void showHomes(List<Home> data) {
        showHomeSpinner(data);
    }

    /**
     * The flag is passed to finishRefresh as the success state shown by the header.
     */
    @Override
    public void finishRefresh(boolean refresh) {
        refreshLayout.finishRefresh(refresh);
    }

    /**
     * Selecting a position goes through the spinner listener, which switches home only if the
     * position differs from selectedHomeIndex.
     */
    @Override
    public void selectHome(int pos) {
        spinner.setSelection(pos);
    }

    /**
     * Room taps from the adapter are forwarded unchanged; the presenter decides what to open, for
     * example through openActivity or showRoom.
     */
    @Override
    public void onFullRoomSelected(FullRoom room) {
        presenter.onFullRoomClick(room);
    }

    @Override
    public void onRoomSelected(Room room) {
        presenter.onRoomClick(room);
    }

}
