/*
 * Declares how fire alarms are stored and read: a batch insert that returns row ids, a varargs
 * update that returns a changed-row count, and reads of non-deleted alarms or of unread
 * non-deleted alarms only.
 */
package velredor.com.velredor.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.velredor.banet.bean.FireAlarm;

import java.util.List;

@Dao
public interface FireAlarmDao {
    /**
     * 获取全部入库数据
     */
    @Query("SELECT * FROM FireAlarm where isDel != 1")
    List<FireAlarm> getVisibleFireAlarms();

    @Insert
    List<Long> insertFireAlarms(List<FireAlarm> fireAlarms);

    @Query("SELECT * FROM FireAlarm WHERE isReaded != 1 and isDel != 1")
    List<FireAlarm> getUnreadFireAlarms();

    @Update
    int updateFireAlarms(FireAlarm... fireAlarms);
}
