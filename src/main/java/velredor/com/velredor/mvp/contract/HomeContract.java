/*
 * Declares both sides of the home page: the presenter loads homes and rooms and handles taps, and
 * the view shows them, updates single rooms by position and opens pages.
 */
package velredor.com.velredor.mvp.contract;

import android.app.Activity;

import velredor.com.velredor.bean.FullRoom;
import velredor.com.velredor.mvp.contract.view.PlainPageView;
import velredor.com.velredor.view.RoomListView;
import velredor.com.baselib.base.ContextView;

import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.Room;

import java.util.List;

/**
 * The home page (HomeFragment): the user's homes in a spinner and the selected home's rooms,
 * loaded by HomeRoomPresenter, which reports through RoomListView's names.
 */
public interface HomeContract {

    interface HomeView extends RoomListView, PlainPageView<ContextView> {
        void onRoomInserted(int pos);

        void onRoomChanged(int pos);

        /**
         * Takes the class to start, so the presenter can open pages without holding an Activity.
         */
        void openActivity(Class<? extends Activity> aClass);

        /** Shows the current room's page (RoomFragment). */
        void showRoom();

        /** Ends the pull-to-refresh, successful or not. */
        void finishRefresh(boolean success);

        void selectHome(int pos);
    }

    interface Presenter {
        void refresh();

        void switchHome(int pos);

        Home getCurrentHome();

        void onRoomClick(Room room);

        void onFullRoomClick(FullRoom room);

        void destroy();
    }
}
