package velredor.com.velredor.view;

import velredor.com.velredor.bean.FullRoom;
import velredor.com.baselib.base.ContextView;
import velredor.com.baselib.base.MvpView;

import com.velredor.banet.bean.Home;

import java.util.List;

/**
 * View contract for the home and room selection screen.
 */
public interface RoomListView extends MvpView<ContextView> {

    void showRoomIndex(int page);

    void showHomes(List<Home> homes);

    void showPlaying(int i);

    void showHomeIndex(int i);

    void showRooms(List<FullRoom> rooms);

    void setRoomLoading(boolean success);
}
