package velredor.com.velredor.event.home;

import com.velredor.android.baapi.bean.cloudmusic.TopCate;

import java.util.List;

/**
 * Asks the play bar to open the page of all toplists, titled key.
 */
public class GoAllRank {
    public String key;
    public List<TopCate.CloudToplistSet> sets;

    public GoAllRank(String key, List<TopCate.CloudToplistSet> sets) {
        this.key = key;
        this.sets = sets;
    }
}
