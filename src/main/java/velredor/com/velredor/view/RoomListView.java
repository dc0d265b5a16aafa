/*
 * View contract for the home and room lists: showing homes and rooms, selecting a home, updating
 * or inserting a room at a position, and ending a refresh with its result.
 */
package velredor.com.velredor.view;

import velredor.com.velredor.bean.FullRoom;
import velredor.com.baselib.base.ContextView;
import velredor.com.baselib.base.MvpView;

import com.velredor.banet.bean.Home;

import java.util.List;

public interface RoomListView extends MvpView<ContextView> {

    void onRoomChanged(int pos);

    void showHomes(List<Home> homes);

    void onRoomInserted(int pos);

    void selectHome(int pos);

    void showRooms(List<FullRoom> rooms);

    void finishRefresh(boolean success);
}
