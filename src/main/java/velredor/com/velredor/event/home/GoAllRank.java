package velredor.com.velredor.event.home;

import com.velredor.android.baapi.bean.cloudmusic.TopCate;

import java.util.List;

/**
 * Opens the page of all rankings of the section titled key.
 */
public class GoAllRank {
    public String key;
    /**
     * The list is held by reference, so later changes to it show through here.
     */
    public List<TopCate.CloudToplistSet> sets;

    public GoAllRank(String key, List<TopCate.CloudToplistSet> sets) {
        this.key = key;
        this.sets = sets;
    }
}
