/*
 * Shows a list of strings with one position marked, and returns the marked index to the caller
 * when the user leaves the screen. Choosing a position does nothing until back is pressed;
 * onBackPressed then reads the index from the adapter and returns it with result code 100.
 */
package velredor.com.velredor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import velredor.com.velredor.R
import velredor.com.velredor.ui.adapter.StringItemAdapter
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.weiget.SRecyclerView

class StringSelectedActivity : BaseActivity() {

    override fun onBackPressed() {
        // Result code 100 is always set, even when the selection is unchanged.
        setResult(100, Intent().putExtra("selectedPos", (findViewById<SRecyclerView>(R.id.recyclerview).adapter as StringItemAdapter).getSelectedIndex()))
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channels)

        val title = intent.getStringExtra("title")
        val datas = intent.getStringArrayListExtra("strings")
        // When the caller passes no position, the first entry starts selected.
        val pos = intent.getIntExtra("selectedPos", 0)

        val adapter = StringItemAdapter(datas, pos) { onPositionSelected(it) }


        setTitle(title)
        setToolbarBack(true)
        findViewById<SRecyclerView>(R.id.recyclerview).adapter = adapter
    }

    private fun onPositionSelected(pos: Int?) {
        // The selection is read back from the adapter in onBackPressed
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar back arrow goes through onBackPressed, so the chosen index is returned here
        // too.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
