/*
 * Bundles a list of TellingCatrgroy entries, one chosen entry and a mediaSrc string, all public
 * fields.
 */
package velredor.com.velredor.event;

import com.velredor.android.baapi.bean.telling.CategroyGroup;

import java.util.List;

public class GoCtgDetail {
    public String mediaSrc;
    public CategroyGroup.TellingCatrgroy data;
    public List<CategroyGroup.TellingCatrgroy> categoryDataList;
    /**
     * Argument order differs from field order: the list comes first, then the chosen entry, then
     * mediaSrc.
     */
    public GoCtgDetail(List<CategroyGroup.TellingCatrgroy> categoryDataList,CategroyGroup.TellingCatrgroy data, String mediaSrc){
        this.categoryDataList=categoryDataList;
        this.data=data;
        this.mediaSrc=mediaSrc;
    }
}
