package velredor.com.velredor.event.home;

import com.velredor.android.baapi.bean.albumSet.CloudRadioSet;

import java.util.List;

/**
 * Opens the recommended radios of the section titled key.
 */
public class GoRecommendRadio {
    public String key;
    /**
     * The list is held by reference, so later changes to it show through here.
     */
    public List<CloudRadioSet> sets;

    public GoRecommendRadio(String key, List<CloudRadioSet> sets) {
        this.key = key;
        this.sets = sets;
    }
}
