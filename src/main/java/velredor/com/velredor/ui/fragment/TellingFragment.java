/*
 * Lists story-telling categories in a four-column grid. On lazy load it fetches the category
 * groups and flattens each group into a title item followed by its subcategory cells. It then sets
 * a TellingAdapter over that flat list. The numeric view types link the flattening to the item
 * decoration: 2 is a group title, 4 and 5 are the first and last cell of a row, and 3 is any other
 * cell. Clicks become EventBus events.
 */
package velredor.com.velredor.ui.fragment;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velredor.com.velredor.R;
import velredor.com.velredor.event.GoCtgDetail;
import velredor.com.velredor.event.StartRecentlyEvent;
import velredor.com.velredor.event.home.StartCollectionEvent;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.adapter.TellingAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.telling.CategroyGroup;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TellingFragment extends BaseFragment implements TellingAdapter.TellingListener {

	/**
	 * The flat list the adapter shows. showCategories only appends to it, and the adapter is built
	 * on this same list.
	 */
	private List<TellingAdapter.TellingItem> items = new ArrayList<>();
	/**
	 * The fetched groups are kept so that findSiblingCategories can find the group a clicked
	 * category belongs to.
	 */
	private List<CategroyGroup> categories = new ArrayList<>();
	private SRecyclerView recyclerView;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		View ret = inflater.inflate(R.layout.fragment_net_radio, container, false);
		initRecyclerView(ret);
		init();
		return ret;
	}

	@Override
	protected void onLazyLoad() {
		// Categories are fetched on the first lazy load, not in createView.
		loadCategories();
		super.onLazyLoad();
	}

	private void loadCategories() {
		// The subscription is registered through addDisposable. On success the groups go to
		// showCategories.
		addDisposable(new RepositoryBuilder().build().getCategoryGroups()
				.subscribe(catrgroys -> showCategories(catrgroys)));
	}

	private void showCategories(List<CategroyGroup> catrgroys) {
		categories = catrgroys;
		for (CategroyGroup group : catrgroys) {
			// view type 2: group title
			items.add(new TellingAdapter.TellingItem(2, group.categoryName));
			List<CategroyGroup.TellingCatrgroy> subs = group.subCategoryList;
			int size = subs.size();
			for (int i = 0; i < size; i++) {
				CategroyGroup.TellingCatrgroy subCatrgroy = subs.get(i);
				// Position within a row of four. For example, six subcategories give types
				// 4,3,3,5,4,3, so the short second row has no type-5 cell and no wide right
				// padding.
				int mod = i % 4;
				int type;
				// view types 4 and 5 mark the first and last cell of a grid row
				if (mod == 0) {
					type = 4;
				} else if (mod == 3) {
					type = 5;
				} else {
					type = 3;
				}
				items.add(new TellingAdapter.TellingItem(type, subCatrgroy));
			}
		}
		// No groups means no items, so no adapter is set. A group with no subcategories still adds
		// its title item.
		if (items.isEmpty()) {
			return;
		}
		recyclerView.setAdapter(new TellingAdapter(items, this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void init() {

	}

	private void initRecyclerView(View ret) {

		recyclerView = ret.findViewById(R.id.recyclerview);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
		recyclerView.setLayoutManager(gridLayoutManager);
		// 设置item的分割线
		RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// 获取View的position
				int itemPosition = parent.getChildAdapterPosition(view);
				int viewType = parent.getAdapter().getItemViewType(itemPosition);
				boolean paddingLeft = 4 == viewType;
				boolean paddingRight = 5 == viewType;
				outRect.right = AppUtils.dpToPxInt(paddingRight ? 5.0F : 2.0F);
				if (paddingLeft) {
					outRect.left = AppUtils.dpToPxInt(5.0F);
				}
				outRect.bottom = AppUtils.dpToPxInt(2.0F);
			}
		};
		recyclerView.addItemDecoration(itemDecoration);
	}

	/**
	 * 点击订阅
	 */
	@Override
	public void onCollectClick() {
		EventBus.getDefault().post(new StartCollectionEvent("storyTellingAlbumSet"));
	}

	/**
	 * 点击最近播放
	 */
	@Override
	public void onRecentClick() {
		EventBus.getDefault().post(new StartRecentlyEvent("cloudStoryTelling"));
	}

	/**
	 * 点击某个分类
	 */
	@Override
	public void onCategoryClick(CategroyGroup.TellingCatrgroy category) {
		// Finds the full list of the group holding the clicked category. The detail screen gets it
		// along with the clicked entry, or an empty list if no group matches.
		List<CategroyGroup.TellingCatrgroy> siblings = findSiblingCategories(category);
		// The event is posted sticky so a screen that registers later still receives it.
		EventBus.getDefault().postSticky(new GoCtgDetail(siblings, category, "cloudStoryTelling"));
	}

	private List<CategroyGroup.TellingCatrgroy> findSiblingCategories(CategroyGroup.TellingCatrgroy category) {
		List<CategroyGroup.TellingCatrgroy> ret = new ArrayList<>();
		for (CategroyGroup categroyGroup : categories) {
			// contains relies on TellingCatrgroy equality, and the first matching group wins. The
			// group's own list is returned, not a copy.
			if (categroyGroup.subCategoryList.contains(category)) {
				ret = categroyGroup.subCategoryList;
				break;
			}
		}
		return ret;
	}
}
