/*
 * Shows the songs of one cloud album, identified by the MID given through the setters before the
 * view is created. From it the user can play a song, add the album to a favorites folder, or pass
 * the whole album to the host for multi-selection. onCreateView and onRefresh both fetch the
 * album's songs and install a new list adapter, and the adapter reports its collection button back
 * through this fragment. Playback first tries the full album as a play list and falls back to
 * adding the single song. The root view consumes touches, and the back button pops the fragment
 * back stack.
 */
package com.torbevan.velredor.velredor.cloudmusic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACloudMusicAlbumInfoListViewAdapter;
import com.torbevan.velredor.velredor.adapter.BACollectionAlbumAddAlertDialogListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumSongDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;
import com.torbevan.velredor.velredor.widget.ViewPagerFrameLayout;

import org.json.JSONArray;

public class BACloudMusicAlbumInfoContentView extends Fragment implements SwipeRefreshLayout.OnRefreshListener
,BACloudMusicAlbumInfoListViewAdapter.Callback{


    private BACloudSourceAlbumInfoDataHolder albumInfoDataHolder;
    /**
     * Takes the name and MID from the holder and keeps the holder itself, which is passed to each
     * list adapter and so reaches the collection action; setAlbumName and setAlbumMID alone leave
     * it null.
     */
    public  void setAlbumInfoDataHolder(BACloudSourceAlbumInfoDataHolder _albumInfo){
        this.albumName = _albumInfo.albumName;
        this.albumMID = _albumInfo.albumMID;
        this.albumInfoDataHolder = _albumInfo;

    }

    public  void setAlbumName(String _albumName){

        this.albumName = _albumName;
    }

    public  void setAlbumMID(String _albumMID){

        this.albumMID = _albumMID;
    }

    /**
     * Adds nothing to the base lifecycle step.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pops the top entry of the fragment manager's back stack, so this view closes only if its
     * transaction was added to that stack.
     */
    public void backBtnDidAction(){

        this.getFragmentManager().popBackStack();

    }

    private String albumName;
    private String albumMID;
    private SwipeRefreshLayout refreshLayout;



    private  ListView albumInfoListView;

    /**
     * The host implements this and receives this view and the loaded album data when the
     * multi-select button is pressed.
     */
    public  interface Callback{

        void cloudMusicAlbumContentViewDidMutiSelect(BACloudMusicAlbumInfoContentView view, BACloudSourceAlbumDataHolder _albumDataHolder);

    }

    /**
     * The multi-select handler uses this without a null check, so it must be set before that
     * button is tapped once songs are loaded.
     */
    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    private ImageButton backBtn;
    private TextView titleTextView;
    private ImageButton mutiSelectBtn;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        this.cloudMusicAlbumInfoView = inflater.inflate(R.layout.ba_cloud_music_album_info_view,container,false);

        this.refreshLayout=(SwipeRefreshLayout)this.cloudMusicAlbumInfoView.findViewById(R.id.cloud_music_album_info_song_list_refresh_view);
        this.refreshLayout.setOnRefreshListener(this);

        this.albumInfoListView = (ListView)this.cloudMusicAlbumInfoView.findViewById(R.id.cloud_music_album_info_song_list_view);

        // albumMID and albumName must be set before this point, since the request and the title
        // read the fields when the view is created.
        BADataCenter.getInstance().fetchCloudSourceAlbumSong(this.albumMID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object responseObject, boolean successfully, Throwable error) {

                // Late responses after the fragment detaches are dropped, as there is no context
                // for the adapter or the toast.
                if (getActivity()==null){
                    return;
                }

                if (successfully){

                    // A fresh adapter replaces any previous one; this fragment becomes its
                    // callback for the collection button.
                    BACloudMusicAlbumInfoListViewAdapter listViewAdapter = new BACloudMusicAlbumInfoListViewAdapter(getContext(),(BACloudSourceAlbumDataHolder)responseObject,albumName,albumMID,albumInfoDataHolder);

                    listViewAdapter.setmCallBack(BACloudMusicAlbumInfoContentView.this);
                    albumInfoListView.setAdapter(listViewAdapter);



                }else {
                    ToastUtil.showToast(getActivity(),"获取专辑信息失败",Toast.LENGTH_SHORT);

                }

            }
        });


        this.backBtn = (ImageButton)this.cloudMusicAlbumInfoView.findViewById(R.id.cloud_music_album_song_list_view_back_image_btn);
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                backBtnDidAction();
            }
        });


        this.titleTextView = (TextView)this.cloudMusicAlbumInfoView.findViewById(R.id.cloud_music_album_song_list_view_text_view);
        this.titleTextView.setText(albumName);

        this.mutiSelectBtn = (ImageButton)this.cloudMusicAlbumInfoView.findViewById(R.id.cloud_music_album_song_list_view_setting_image_btn);
        this.mutiSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button does nothing until a successful load has set an adapter, because the
                // album data comes from it.
                if (albumInfoListView.getAdapter()==null){
                    return;
                }
                mCallBack.cloudMusicAlbumContentViewDidMutiSelect(BACloudMusicAlbumInfoContentView.this,((BACloudMusicAlbumInfoListViewAdapter)albumInfoListView.getAdapter()).getAlbumDataHolder());
            }
        });


        this.albumInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is not treated as a song, so taps on it are ignored.
                if (i == 0){
                    return;
                }

                // Both holders are final so the nested response handlers can read them.
                final BACloudSourceAlbumDataHolder albumDataHolder = ((BACloudMusicAlbumInfoListViewAdapter)adapterView.getAdapter()).getAlbumDataHolder();
                final BACloudSourceAlbumSongDataHolder songDataHolder = (BACloudSourceAlbumSongDataHolder)adapterView.getItemAtPosition(i);


                // Plays the tapped song on the current channel with the whole album as the list.
                // If that fails, only the tapped song is added with play, and a toast appears only
                // when both requests fail.
                BADataCenter.getInstance().playCloudMusicWithMusicList(BADataCenter.getInstance().currentChannelID, songDataHolder.albumSongInfo, albumDataHolder.albumSongList, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object responseObject, boolean successfully, Throwable error) {

                        if (!successfully){

                            BADataCenter.getInstance().addCloudMusicWithMusicListWithPlay(BADataCenter.getInstance().currentChannelID, songDataHolder.albumSongInfo, new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object responseObject, boolean successfully, Throwable error) {

                                    if (!successfully){

                                        ToastUtil.showToast(getContext(),"播放失败，请重试!",Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                    }
                });




            }

        });


        // 消费触摸事件，不让其传到下层视图
        this.cloudMusicAlbumInfoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                return true;
            }
        });


        return ViewPagerFrameLayout.wrap(this.cloudMusicAlbumInfoView);

    }


    private View cloudMusicAlbumInfoView;

    private Button collectionBtn;


    /**
     * Fetches the channel's album-set favorite folders and, on success, shows them in a dialog;
     * tapping a folder sends this album to it. This uses the parameter albumInfoDataHolder, not
     * the field of the same name. A failed folder fetch shows nothing.
     */
    @Override
    public void cloudMusicAlbumInfoListViewAdapterCollectionBtnDidAction( BACloudMusicAlbumInfoListViewAdapter _cloudMusicAlbumInfoListViewAdapter , final BACloudSourceAlbumInfoDataHolder albumInfoDataHolder) {




        BADataCenter.getInstance().fetchAlbumSetFavoriteList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object responseObject, boolean successfully, Throwable error) {

                if (getActivity()==null){
                    return;
                }

                if (successfully) {
                   LayoutInflater albumSetAddFavoriteAlertDialogLayoutInflater = LayoutInflater.from(getContext());

                    final View inputView = albumSetAddFavoriteAlertDialogLayoutInflater.inflate(R.layout.ba_collection_add_list_alert_dialog, null, false);

                    ListView collectionListView = (ListView) inputView.findViewById(R.id.collection_add_list_view);


                    BACollectionAlbumAddAlertDialogListViewAdapter adapter = new BACollectionAlbumAddAlertDialogListViewAdapter(getContext(), (BACollectionAlbumSetFolderListDataHolder) responseObject);
                    collectionListView.setAdapter(adapter);
                    collectionListView.setDividerHeight(1);

                    // The dialog is shown before the list's click listener is set; the negative
                    // button has no listener, so it only closes the dialog.
                    final AlertDialog alertDialog = new AlertDialog.Builder(getContext(),R.style.Translucent_NoTitle)
                            .setIcon(R.drawable.main_page_mini_player_default_icon)
                            .setView(inputView)
                            .setNegativeButton("取消", null)
                            .show();



                    collectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            // The tapped folder's holder supplies folderID; the album's info is
                            // wrapped as the single element of a JSONArray and sent under the
                            // "cloudAlbumSetList" key.
                            BACollectionAlbumSetFolderInfoDataHolder folderInfoDataHolder = (BACollectionAlbumSetFolderInfoDataHolder) adapterView.getAdapter().getItem(i);

                            JSONArray collectionAlbumSetToAdd = new JSONArray();
                            collectionAlbumSetToAdd.put(albumInfoDataHolder.albumInfo);
                            BADataCenter.getInstance().addSetToAlbumSetFavorite(folderInfoDataHolder.folderID, "cloudAlbumSetList", collectionAlbumSetToAdd, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object responseObject, boolean successfully, Throwable error) {

                                    if (successfully){

                                        ToastUtil.showToast(getActivity(),"已添加至收藏列表",Toast.LENGTH_SHORT);

                                    }else{

                                        ToastUtil.showToast(getActivity(),"添加失败",Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                            // The dialog closes right after the request is sent, without waiting;
                            // the success or failure toast appears later, when the response
                            // arrives.
                            alertDialog.dismiss();
                        }
                    });

                }

            }
        });


    }

    /**
     * Reloads the song list the same way as onCreateView and replaces the adapter; the spinner
     * stops after success or failure, but not when the fragment has already detached.
     */
    @Override
    public void onRefresh() {


        BADataCenter.getInstance().fetchCloudSourceAlbumSong(this.albumMID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object responseObject, boolean successfully, Throwable error) {

                if (getActivity()==null){
                    return;
                }

                if (successfully){

                    BACloudMusicAlbumInfoListViewAdapter listViewAdapter = new BACloudMusicAlbumInfoListViewAdapter(getContext(),(BACloudSourceAlbumDataHolder)responseObject,albumName,albumMID,albumInfoDataHolder);

                    listViewAdapter.setmCallBack(BACloudMusicAlbumInfoContentView.this);
                    albumInfoListView.setAdapter(listViewAdapter);

                }else {

                    ToastUtil.showToast(getActivity(),"获取专辑信息失败",Toast.LENGTH_SHORT);

                }

                refreshLayout.setRefreshing(false);

            }
        });
    }
}
