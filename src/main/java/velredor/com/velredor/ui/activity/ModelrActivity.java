/*
 * Shows the add-home-member layout with a fixed title and a toolbar back button, then runs its
 * event, data and view setup hooks in that order; all three have empty bodies.
 */
package velredor.com.velredor.ui.activity;

import android.os.Bundle;

import velredor.com.velredor.R;
import velredor.com.baselib.base.BaseActivity;

public class ModelrActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_home_member);
        setTitle("添加家庭成员");
        setToolbarBack(true);
        initEvents();
        initData();
        initViews();
    }

    private void initData() {

    }

    private void initViews() {

    }

    private void initEvents() {

    }
}
