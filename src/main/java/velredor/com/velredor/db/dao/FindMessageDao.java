/*
 * Declares how find messages are stored and read: a batch insert, a varargs update, and two reads
 * that skip rows flagged as deleted, one of which also skips read rows.
 */
package velredor.com.velredor.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.velredor.banet.bean.FindMessage;

import java.util.List;

@Dao
public interface FindMessageDao {

    @Insert
    List<Long> insertFindMessages(List<FindMessage> findMessage);

    @Update
    int updateFindMessages(FindMessage... findMessages);

    @Query("SELECT * FROM FindMessage WHERE isReaded != 1 And isDel != 1")
    List<FindMessage> getUnreadFindMessages();

    @Query("SELECT * FROM FindMessage  WHERE isDel != 1")
    List<FindMessage> getVisibleFindMessages();
}
