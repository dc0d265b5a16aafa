/*
 * Carries one selected Area and a list of Area entries, both set by the only constructor.
 */
package velredor.com.velredor.event;

import com.velredor.android.baapi.bean.Area;

import java.util.List;

public class StartSelectProvince {
    public Area selected;
    public List<Area> areaDatas;
 public StartSelectProvince(Area selected, List<Area> areaDatas){
     this.selected=selected;
     this.areaDatas=areaDatas;
 }
}
