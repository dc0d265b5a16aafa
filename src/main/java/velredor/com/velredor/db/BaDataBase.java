/*
 * Declares the app's Room database and its two DAOs, exposing one shared instance named ba_db.
 */
package velredor.com.velredor.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import velredor.com.velredor.db.dao.FindMessageDao;
import velredor.com.velredor.db.dao.FireAlarmDao;
import velredor.com.baselib.base.BaseApp;

public abstract class BaDataBase extends RoomDatabase {

    public abstract FindMessageDao findMessageDao();

    public abstract FireAlarmDao fireAlarmDao();

    // Holder class: the database is built lazily on first access
    private static class InstanceHolder {
        /**
         * Class initialisation runs once, so concurrent first callers share one instance; BaseApp
         * must already be set up.
         */
        private static BaDataBase instance = Room.databaseBuilder(BaseApp.getInstance().getApplicationContext(), BaDataBase.class, "ba_db")
                .build();
    }

    public static BaDataBase getInstance() {
        return InstanceHolder.instance;
    }
}
