/*
 * Holds two Category lists and a current Category, all assigned after construction.
 */
package velredor.com.velredor.event;

import com.velredor.android.baapi.bean.fm.Category;

import java.util.List;

public class StartRadioCtgEvent {
    public List<Category> contentCtgs;
    public Category currentCtg;
    public List<Category> typeCtgs;
}
