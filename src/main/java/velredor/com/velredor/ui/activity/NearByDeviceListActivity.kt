/*
 * Hosts NearbyDeviceFragment in the mContent container under a titled toolbar with an up button,
 * and adds a single menu action that opens UnionDeviceMangeActivity. setActionVisible lets other
 * code show or hide that action. Before the menu is created, actionMenuItem is null, so such calls
 * do nothing.
 */
package velredor.com.velredor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import velredor.com.velredor.R
import velredor.com.velredor.ui.fragment.NearbyDeviceFragment
import velredor.com.baselib.base.BaseActivity

class NearByDeviceListActivity : BaseActivity() {
    private var actionMenuItem: MenuItem? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_near_by_device_list)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_activity_near_by_device_list)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.mContent, NearbyDeviceFragment())
        transaction.commit()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.single_button, menu)
        actionMenuItem = menu.findItem(R.id.action)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            if (item.itemId == android.R.id.home){
                onBackPressed()
            }else if (item.itemId == R.id.action) {
                startActivity(Intent(this,UnionDeviceMangeActivity::class.java))
            }
        }
        // Returns true for every item, so all menu selections, including unmatched or null ones,
        // count as handled here.
        return true
    }

    fun setActionVisible(visible: Boolean) {
        actionMenuItem?.isVisible = visible
    }
}
