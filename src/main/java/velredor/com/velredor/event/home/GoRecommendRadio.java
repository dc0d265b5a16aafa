package velredor.com.velredor.event.home;

import com.velredor.android.baapi.bean.albumSet.CloudRadioSet;

import java.util.List;

/**
 * Asks the play bar to open the page of recommended radios, titled key.
 */
public class GoRecommendRadio {
    public String key;
    public List<CloudRadioSet> sets;

    public GoRecommendRadio(String key, List<CloudRadioSet> sets) {
        this.key = key;
        this.sets = sets;
    }
}
