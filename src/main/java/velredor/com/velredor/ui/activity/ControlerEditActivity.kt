/*
 * Creates or edits one controller's name and numeric id within a controller list passed in as
 * JSON. The save menu item validates the input, renames the existing entry when the id changes,
 * and saveController merges the controller into a copy of the list. The whole list is then sent
 * with addControllers. On a true reply the merged list goes back to the caller as JSON with result
 * code 100 and the screen finishes.
 */
package velredor.com.velredor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.ToastUtil

import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.Controller

import java.util.ArrayList

class ControlerEditActivity : BaseActivity() {
    private var controller: Controller? = null
    private var hostId = ""
    private var channelId = ""
    /**
     * Filled from the "controllerList" extra; stays empty when that extra parses to null.
     */
    private var controllers: List<Controller> = arrayListOf()

    companion object {
        // The activity is passed in explicitly. A false reply throws instead of setting a result,
        // so the screen stays open.
        private fun onSaveResult(temp: List<Controller>, activity: ControlerEditActivity, b: Boolean) {
            if (b) {
                ToastUtil.showToastText("保存成功")
                val intent = Intent()
                intent.putExtra("controllerList", JSON.toJSONString(temp))
                activity.setResult(100, intent)
                activity.finish()
            } else throw Exception("return false")
        }

        private fun showSaveError(it: Throwable) {
            ToastUtil.showToastText("保存失败")
        }

        private fun hideProgress(activity: ControlerEditActivity) {
            activity.closeProgressDialog()
        }

    }

    /**
     * Matching is by id. The copy holds the same objects, so renaming mutates entries of
     * controllers too. Example: list [{id "3", name "A"}] with controller {id "3", name "B"}
     * renames the entry and appends nothing; id "9" would be appended.
     */
    private fun saveController(controller: Controller?) {
        controller ?: return
        val temp = ArrayList<Controller>()
        temp.addAll(controllers)
        var find = false
        temp.forEach {
            if (controller.id == it.id) {
                find = true
                it.name = controller.name
            }
        }
        if (!find) temp.add(controller)
        showProgressDialog()
        val builder = RepositoryBuilder()
        builder.setHostId(hostId)
        builder.setChannelId(channelId)
        addDisposable(builder.build().addControllers(temp)
                .doFinally { hideProgress(this@ControlerEditActivity) }
                .subscribe({ onSaveResult(temp, this@ControlerEditActivity, it) }, { showSaveError(it) }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_controler_edit)
        hostId = intent.getStringExtra("hostId") ?: hostId
        channelId = intent.getStringExtra("channelId") ?: channelId
        controllers = JSON.parseArray(intent.getStringExtra("controllerList"), Controller::class.java) ?: controllers
        val controllerJson = intent.getStringExtra("controller")
        // Only a non-empty "controller" extra puts the screen in edit mode, which also sets the
        // title prefix below.
        if (controllerJson != null && controllerJson.isNotEmpty()) {
            controller = JSON.parseObject(controllerJson, Controller::class.java)
            findViewById<EditText>(R.id.edt_name).setText(controller?.name ?: "")
            findViewById<EditText>(R.id.edt_id).setText(controller?.id ?: "")
        }
        setTitle((if (controller != null) "修改" else "新建") + "ID")
        setToolbarBack(true)
    }


    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is rebuilt on each prepare with a single item of id 1, which
        // onOptionsItemSelected checks.
        menu?.clear()
        menu?.add(1, 1, 1, "保存")?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == 1) {
            val name = findViewById<EditText>(R.id.edt_name).text.toString()
            val id = findViewById<EditText>(R.id.edt_id).text.toString()
            if (name.isEmpty()) {
                ToastUtil.showToastText("名称不能为空")
                return super.onOptionsItemSelected(item)
            }
            // Example: "12" passes; "0", "256" and "abc" are rejected.
            if (id.toIntOrNull()?.let { it in 1..255 } != true) {
                ToastUtil.showToastText("ID为1~255之间的整数")
                return super.onOptionsItemSelected(item)
            }
            // Duplicate ids are checked when creating or when the id changes. An edited controller
            // may keep its own id.
            if (controller == null || controller?.id != id) {
                controllers.forEach {
                    if (it.id == id) {
                        ToastUtil.showToastText("ID不能重名")
                        return super.onOptionsItemSelected(item)
                    }
                }
            }
            // Creating uses a new Controller; editing mutates the one parsed in onCreate.
            val controller = if (controller == null) Controller() else controller
            // When editing, the entry with the old id takes the new id first, so saveController
            // matches it and renames it rather than appending. Example: editing "5" to "7" turns
            // entry "5" into "7" before the match.
            if (this.controller != null) controllers.forEach { if (it.id == controller?.id) it.id = id }
            controller?.name = name
            controller?.id = id
            saveController(controller)
        }
        return super.onOptionsItemSelected(item)
    }
}
