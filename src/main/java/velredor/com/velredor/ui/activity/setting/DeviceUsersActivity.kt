/*
 * Shows the users a cloud device is shared with, and lets the user add someone by phone number or
 * stop sharing with one. The device comes from the intent extra "my_device". On creation the list
 * is fetched through DeviceApi, the signed-in account is dropped from it, and the rest goes to the
 * inner UserAdapter. Adding runs from the input dialog through addUser to DeviceApi.addDevice, and
 * the returned user is appended to the list. Removing runs from a row's remove button through a
 * confirmation dialog to removeUser and DeviceApi.unbindDevice. Add and remove requests show a
 * progress dialog that is closed in doFinally, and every subscription is passed to addDisposable.
 */
package velredor.com.velredor.ui.activity.setting

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velredor.com.velredor.R
import velredor.com.velredor.api.DeviceApi
import velredor.com.velredor.helper.PhoneAuthHelper
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.AppUtils
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.util.prefs.PublicPreferences
import velredor.com.baselib.weiget.DialogFactroy
import velredor.com.baselib.weiget.SRecyclerView

import com.alibaba.fastjson.JSON
import com.velredor.banet.bean.CloudDevice
import com.velredor.banet.bean.Result
import com.velredor.banet.bean.User

import kotlinx.android.synthetic.main.activity_device_users.*
import kotlinx.android.synthetic.main.item_device_user.view.*

class DeviceUsersActivity : BaseActivity() {
    // Assigned in onCreate before any request or dialog reads its name or udid.
    private lateinit var mDevice: CloudDevice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_users)
        mDevice = intent.getParcelableExtra<CloudDevice>("my_device")
        setToolbarBack(true)
        setTitle("共享 ${mDevice.deviceName}")
        // The lambda is the row-delete path: a remove tap opens the stop-share confirmation for
        // that user instead of removing at once.
        recycler_view.adapter = UserAdapter { showStopShareDialog(it) }
        bind_button.setOnClickListener { onBindClick(it) }
        // Runs after the adapter is set, because onSharedUsersLoaded casts recycler_view.adapter
        // to UserAdapter.
        loadSharedUsers()
    }

    private fun onBindClick(it: View) {
        showAddUserDialog()
    }

    private fun loadSharedUsers() {
        // Falls back to an empty token when none is stored; the request is still sent.
        val token = PublicPreferences.getInstance().getString("token", "")
        val accountId = User.getUserAccountId()
        DeviceApi.queryDeviceUsers(accountId, token, mDevice.deviceUdid)
            .subscribe({ onSharedUsersLoaded(it) }, { onLoadError(it) })
            .let { addDisposable(it) }

    }

    private fun onLoadError(it: Throwable) {
        ToastUtil.showToastText("获取共享用户失败")
        // A failed load closes the screen rather than showing an empty list.
        finish()
    }

    private fun onSharedUsersLoaded(result: Result<*>) {
        Log.e("xwpeng12", JSON.toJSONString(result))
        // Unchecked cast, so the result data must be a mutable list of User.
        val users = result.data as MutableList<User>
        // the current user is not listed among the share targets
        var self = -1
        // Only the last matching index is kept. For example, [self, B, self] gives self = 2 and
        // leaves [self, B].
        users.forEachIndexed { index, user ->
            if (user.userAccountId == User.getUserAccountId()) {
                self = index
            }
        }
        if (self != -1) {
            users.removeAt(self)
        }
        tv_top_hint.text =
            if (users.isEmpty()) "无共享用户" else "设备”${mDevice.deviceName}“已共享给以下用户"
        tv_top_hint.visibility = View.VISIBLE
        (recycler_view.adapter as UserAdapter).replaceData(users)
    }

    fun addUser(phone: String) {
        showProgressDialog()
        val token = PublicPreferences.getInstance().getString("token", "")
        val map = AppUtils.toMap("currentUserAccount", User.getUserAccountId())
        map["currentUserToken"] = token
        map["deviceUdid"] = mDevice.deviceUdid
        map["addType"] = "phone"
        map["userPhone"] = phone
        // doFinally closes the progress dialog whether the call succeeds or fails.
        DeviceApi.addDevice(map)
            .doFinally { onAddFinished() }
            .subscribe({ onUserAdded(it) }, { onAddError(it) })
            .let { addDisposable(it) }

    }

    private fun onAddFinished() {
        closeProgressDialog()
    }

    private fun onAddError(it: Throwable) {
        ToastUtil.showToastText("添加失败")
    }

    private fun onUserAdded(result: Result<*>) {
        val adapter: RecyclerView.Adapter<*>? = recycler_view.adapter
        // An empty list means the hint may still say there are no shared users, so it is switched
        // to the shared wording before the first row appears.
        if (adapter != null && adapter.itemCount == 0) {
            tv_top_hint.visibility = View.VISIBLE
            tv_top_hint.text = "设备”${mDevice.deviceName}“已共享给以下用户"
        }
        (recycler_view.adapter as UserAdapter).addItem(result.data as User)
    }

    fun removeUser(user: User) {
        showProgressDialog()
        val token = PublicPreferences.getInstance().getString("token", "")
        val accountId = User.getUserAccountId()
        // The last argument is the account to unshare, while accountId identifies the requester.
        DeviceApi.unbindDevice(accountId, token, mDevice.deviceUdid, user.userAccountId)
            .doFinally { onRemoveFinished() }
            .subscribe({ onUserRemoved(user, it) }, { onRemoveError(it) })
            .let { addDisposable(it) }
    }

    private fun onRemoveError(it: Throwable) {
        ToastUtil.showToastText("删除失败")
    }

    private fun onRemoveFinished() {
        closeProgressDialog()
    }

    private fun onUserRemoved(user: User, result: Result<*>) {
        val adapter = recycler_view.adapter as UserAdapter
        // Removes by equality on User, so the passed instance must equal the one held in the
        // adapter.
        adapter.removeItem(user)
        val adapter1: RecyclerView.Adapter<*>? = recycler_view.adapter
        // When the last row is removed, the hint goes back to the no-users text.
        if (adapter1 != null && adapter1.itemCount == 0) {
            tv_top_hint.text = "无共享用户"
        }
    }

    // mDatas starts empty; delClick receives the user whose remove button was tapped.
    inner class UserAdapter(private var mDatas: MutableList<User> = mutableListOf(),val delClick :(User) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return UserViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_device_user, parent, false)
            )

        }

        override fun getItemCount(): Int {
            return mDatas.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val user = mDatas[position]
            holder.itemView.tv_user_phone.text = user.userPhone
            // The listener is rebound on every bind, so a recycled view always captures the user
            // now at that position.
            holder.itemView.tv_remove_user.setOnClickListener{onRemoveClick(user,it)}
        }

        private fun onRemoveClick(user: User, it: View?) {
            delClick(user)
        }

        fun addItem(data: User) {
            mDatas.add(data)
            // The item was appended, so its position is the new last index, size - 1.
            notifyItemInserted(mDatas.size - 1)
        }

        fun removeItem(data: User) {
            // indexOf returns -1 when the user is absent, and then nothing changes.
            val index = mDatas.indexOf(data)
            if (index > -1) {
                mDatas.removeAt(index)
                notifyItemRemoved(index)
            }
        }

        fun replaceData(datas: MutableList<User>) {
            // Keeps the caller's list itself, so later addItem and removeItem calls mutate that
            // same list.
            mDatas = datas
            notifyDataSetChanged()

        }

        inner class UserViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView)

    }

    private fun showAddUserDialog() {
        DialogFactroy.Builder()
            .setContentViewHandler { dialog, dialogView ->
                dialog.apply {
                    dialogView.findViewById<TextView>(R.id.bind_button)
                        .setOnClickListener {
                            val phone = dialogView.findViewById<EditText>(R.id.edt_user_phone).text.toString()
                            // When the number is invalid, the toast shows and the handler returns
                            // early, leaving the dialog open for correction.
                            val invalidPhone = !PhoneAuthHelper.isValidPhone(phone)
                            AppUtils.toastIfTrue(invalidPhone, "无效的手机号码")
                            if (invalidPhone) return@setOnClickListener
                            addUser(phone)
                            // The dialog is dismissed right after the request starts; the result
                            // is reported through the progress dialog and toasts.
                            dismiss()
                        }

                    dialogView.findViewById<TextView>(R.id.tv_negative)
                        .setOnClickListener {
                            dismiss()
                        }
                }
            }.build(this).showNiceDialog(R.layout.dialog_add_device_user)
            .show()
    }

    fun showStopShareDialog(user: User) {
        DialogFactroy.Builder()
            .setTitle("停止共享设备")
            .setMessage("将设备“${mDevice.deviceName}”停止共享给用户”${user.userPhone}”吗？")
            .setPositiveString("停止共享")
            .setClickListener { di, i -> onConfirmRemove(user, di, i) }
            .build(this)
            .showNiceDialog(R.layout.dialog_1)
            .show()
    }

    private fun onConfirmRemove(user: User, di: DialogInterface, i: Int) {
        // Every button closes the dialog, but only the positive button triggers removal.
        di.dismiss()
        if (i == DialogInterface.BUTTON_POSITIVE) {
            removeUser(user)
        }
    }
}
