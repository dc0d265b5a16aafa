/*
 * Inflates the scene layout and keeps this fragment registered on the default EventBus from view
 * creation until onDestroy; initViews receives the inflated view but has an empty body.
 */
package velredor.com.velredor.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velredor.com.velredor.R;
import velredor.com.baselib.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

public class ModuleFragment extends BaseFragment {
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		View fragment = inflater.inflate(R.layout.fragment_scene, container, false);
		initViews(fragment);
		EventBus.getDefault().register(this);
		return fragment;
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy balances the register in createView, so the bus
		// drops its reference to this fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initViews(View view) {
	}

}
