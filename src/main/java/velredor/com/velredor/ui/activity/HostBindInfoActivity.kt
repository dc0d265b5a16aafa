/*
 * Shows a host device's binding status, taken from intent extras, and lets the current account
 * bind it, unbind it, or manage the accounts it is shared with. onCreate reads the extras into
 * fields and maps them to a BindState. It then wires views and listeners, and applyBindState picks
 * which views show. Each server action reads the account id and the "token" preference, shows a
 * progress dialog, and closes it in doFinally. The owner's share list lives in the inner
 * UserAdapter, and each successful load, add or removal passes through refreshUserList so the list
 * height follows the user count.
 */
package velredor.com.velredor.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velredor.com.velredor.R
import velredor.com.velredor.api.DeviceApi
import velredor.com.velredor.bean.bind.DeviceBindInfo
import velredor.com.velredor.event.DeviceBindStatusChangeEvent
import velredor.com.velredor.helper.PhoneAuthHelper
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.AppUtils
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.util.prefs.PublicPreferences
import velredor.com.baselib.weiget.DialogFactroy
import com.alibaba.fastjson.JSON
import com.velredor.banet.bean.Result
import com.velredor.banet.bean.User
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.activity_host_bind_info2.*
import org.greenrobot.eventbus.EventBus

/**
 * 描述 主机绑定信息
 */
class HostBindInfoActivity : BaseActivity() {

    /**
     * Parcelable from the "bind_info" extra. onCreate finishes the screen when it is null, so
     * later code dereferences it with !!.
     */
    private var bindInfo: DeviceBindInfo? = null
    private var hostUdid: String = ""
    private var hostName: String = ""
    /**
     * Derived once in readIntentExtras and handed to applyBindState. It stays UNBIND when no bind
     * info arrives.
     */
    private var bindState: BindState = BindState.UNBIND
    private val shareUsers = ArrayList<User>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host_bind_info2)
        // Extras must be read first, because the early-finish check and the bind state both depend
        // on them.
        readIntentExtras()
        if (bindInfo == null) {
            finish()
            return
        }
        // initViews runs before applyBindState so the refresh listener already exists when the
        // OWNER branch calls autoRefresh.
        initViews()
        setupClickListeners()
        applyBindState(bindState)
    }

    private fun readIntentExtras() {
        bindInfo = intent.getParcelableExtra("bind_info")
        // Both string extras are required, since !! throws if either is missing.
        hostUdid = intent.getStringExtra("hostUDID")!!
        hostName = intent.getStringExtra("hostName")!!
        bindInfo?.let {
            // A false bindFlag gives UNBIND whatever the role. Otherwise "owner" maps to OWNER,
            // "users" maps to USER_BY_SHARE, and any other role maps to BIND_BY_OTHER.
            bindState = if (!it.bindFlag) BindState.UNBIND else
                when (it.roleType) {
                    "owner" -> BindState.OWNER
                    "users" -> BindState.USER_BY_SHARE
                    else -> BindState.BIND_BY_OTHER
                }
        }
    }

    private fun initViews() {
        setToolbarBack(true)
        setTitle("绑定信息")
        // A delete tap on a row goes to showStopShareDialog, which asks for confirmation before
        // any request is sent.
        user_list.adapter = UserAdapter(delClick = {
            showStopShareDialog(it)
        })
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setRefreshHeader(ClassicsHeader(this))
        //下拉刷新
        refresh_layout.setOnRefreshListener { refreshLayout ->
            loadShareUsers()
        }

    }

    private fun applyBindState(state: BindState) {
        // Only the owner can pull to refresh and see the share list. Every other state disables
        // the refresh and hides the list.
        var enableRefreshHeader: Boolean = state == BindState.OWNER
        refresh_layout.setEnableRefresh(enableRefreshHeader)
        share_users_layout.visibility = if (enableRefreshHeader) View.VISIBLE else View.GONE
        // Each branch sets only the views it cares about. Views a branch leaves alone keep what
        // the layout gave them; for example, UNBIND leaves mine_device untouched.
        when (state) {
            BindState.UNBIND -> {
                bind_phone_layout.visibility = View.GONE
                unbind_button.visibility = View.GONE

                tv_bind_info.visibility = View.VISIBLE
                bind_button.visibility = View.VISIBLE
                tv_bind_hint.visibility = View.VISIBLE
                tv_bind_info.text =
                    getString(
                        R.string.message_device_unbind,
                        if (TextUtils.isEmpty(hostName)) "" else "\"$hostName\""
                    )
                tv_bind_hint.text = getString(R.string.device_unbind_hint_text)
            }
            BindState.BIND_BY_OTHER -> {
                mine_device.visibility = View.GONE
                bind_button.visibility = View.GONE
                unbind_button.visibility = View.GONE

                bind_phone_layout.visibility = View.VISIBLE
                user_phone.text = bindInfo!!.userPhone

                tv_bind_hint.visibility = View.VISIBLE
                tv_bind_info.visibility = View.VISIBLE
                tv_bind_hint.text = getString(R.string.device_bind_by_other_hint_text)
                tv_bind_info.text = getString(
                    R.string.message_device_bind_by_other_user,
                    hostName,
                    bindInfo!!.userPhone
                )
            }
            BindState.OWNER -> {
                tv_bind_hint.visibility = View.GONE
                tv_bind_info.visibility = View.GONE

                bind_phone_layout.visibility = View.VISIBLE
                mine_device.visibility = View.VISIBLE
                user_phone.text = bindInfo!!.userPhone
                unbind_button.visibility = View.VISIBLE
                unbind_button.text = getString(R.string.unbind_device)
                // Fires the refresh listener, which calls loadShareUsers, so the owner's list
                // loads on open without a pull.
                refresh_layout.autoRefresh()

            }
            BindState.USER_BY_SHARE -> {
                bind_phone_layout.visibility = View.VISIBLE
                bind_button.visibility = View.GONE
                mine_device.visibility = View.GONE
                tv_bind_hint.visibility = View.GONE

                user_phone.text = bindInfo!!.userPhone
                tv_bind_info.visibility = View.VISIBLE
                unbind_button.visibility = View.VISIBLE
                // For a share recipient this button removes the share, but its click still goes
                // through showUnbindDialog to unbindDevice.
                unbind_button.text = getString(R.string.delete_share_device)
                tv_bind_info.text =
                    getString(R.string.message_share_by_other_user, hostName, bindInfo!!.userPhone)
            }
        }
    }

    private fun setupClickListeners() {
        unbind_button.setOnClickListener {
            this@HostBindInfoActivity.showUnbindDialog()
        }
        bind_button.setOnClickListener {
            this@HostBindInfoActivity.bindDevice()
        }
        add_user.setOnClickListener {
            this@HostBindInfoActivity.showAddUserDialog()
        }
    }

    /**
     * The result lands in onShareUsersLoaded or onShareUsersLoadFailed, and both end the refresh
     * animation.
     */
    private fun loadShareUsers() {
        val token = PublicPreferences.getInstance().getString("token", "")
        addDisposable(
            DeviceApi.queryDeviceUsers(User.getUserAccountId(), token, hostUdid)
                .subscribe(
                    { onShareUsersLoaded(it) },
                    { onShareUsersLoadFailed(it) }
                )
        )
    }

    private fun onShareUsersLoaded(result: Result<MutableList<User>>) {
        Log.e("xwpeng12", JSON.toJSONString(result))
        val userList = result.data

        // 只显示共享给的账号，去掉当前账号
        var delIndex = -1
        // Keeps the last index whose account id equals the current one. For example, [A, me, B]
        // gives delIndex 1 and the list becomes [A, B]; with no match the list passes on
        // unchanged.
        for ((index, item) in userList.withIndex()) {
            if (item.userAccountId == User.getUserAccountId()) {
                delIndex = index
            }
        }
        if (delIndex != -1) {
            userList.removeAt(delIndex)
        }
        refresh_layout?.finishRefresh(true)
        // Passes the pruned list so the adapter adopts it and the height is recalculated.
        refreshUserList(userList)
    }

    private fun onShareUsersLoadFailed(err: Throwable) {
        ToastUtil.showToastText("获取共享用户失败")
        refresh_layout?.finishRefresh(false)
    }

    private fun showUnbindDialog() {
        val hostName = intent.getStringExtra("hostName")
        DialogFactroy.Builder()
            .setTitle("解除绑定")
            .setMessage("解除绑定设备\" $hostName \"吗？解除绑定后共享用户也不再拥有此设备的控制权限。")
            .setPositiveString("解除绑定")
            .setClickListener(::onUnbindConfirmed)
            .build(this)
            .showNiceDialog(R.layout.dialog_1)
            .show()
    }

    /**
     * Runs for any button. Only the positive one starts the request, and the dialog is dismissed
     * either way.
     */
    private fun onUnbindConfirmed(di: DialogInterface, i: Int) {
        if (DialogInterface.BUTTON_POSITIVE == i) {
            unbindDevice()
        }
        di.dismiss()
    }

    private fun unbindDevice() {
        showProgressDialog()
        val userAccountId = User.getUserAccountId()
        val token = PublicPreferences.getInstance().getString("token", "")
        // The target account is the current account as well, and the fourth argument is passed as
        // an empty string.
        val targetUserAccountId: String? = User.getUserAccountId()
        addDisposable(
            DeviceApi.removeDeviceUser(
                userAccountId,
                token,
                hostUdid,
                "",
                targetUserAccountId
            )
                .doFinally { dismissUnbindProgress() }
                .subscribe(
                    { onUnbindSuccess(it) },
                    { onUnbindFailed(it) }
                )
        )
    }

    private fun dismissUnbindProgress() {
        closeProgressDialog()
    }

    private fun onUnbindSuccess(result: Result<*>) {
        // Only success code 200 counts. Any other code is thrown as an exception carrying that
        // code, so no success toast or event is sent.
        if (result.success == 200) {
            ToastUtil.showToastText("解除绑定成功")
            EventBus.getDefault()
                .post(DeviceBindStatusChangeEvent(hostUdid, false))
            finish()
        } else {
            throw Exception("return success:${result.success}")
        }
    }

    private fun onUnbindFailed(err: Throwable) {
        ToastUtil.showToastText("解除绑定失败")
    }

    private fun bindDevice() {
        showProgressDialog()
        val userAccountId = User.getUserAccountId()
        val token = PublicPreferences.getInstance().getString("token", "")
        addDisposable(
            DeviceApi.bindDevice(userAccountId, token, hostUdid)
                .doFinally { dismissBindProgress() }
                .subscribe(
                    { onBindSuccess(it) },
                    { onBindFailed(it) }
                )
        )
    }

    private fun onBindSuccess(result: Result<*>) {
        if (result.success == 200) {
            ToastUtil.showToastText("绑定成功")
            EventBus.getDefault()
                .post(DeviceBindStatusChangeEvent(hostUdid, true))
            // After a bind, the app opens MainActivity and closes this screen.
            startActivity(Intent(this@HostBindInfoActivity, MainActivity::class.java))
            finish()
        } else {
            throw Exception("return success:${result.success}")
        }
    }

    private fun dismissBindProgress() {
        closeProgressDialog()
    }

    private fun onBindFailed(err: Throwable) {
        ToastUtil.showToastText("绑定失败")
    }

    private fun showAddUserDialog() {
        DialogFactroy.Builder()
            .setContentViewHandler { dialog, view ->
                view.findViewById<TextView>(R.id.bind_button)
                    .setOnClickListener {
                        // Reads the phone field at tap time. An invalid number shows a toast and
                        // returns, which leaves the dialog open for correction.
                        val phone = view.findViewById<EditText>(R.id.edt_user_phone).text.toString()
                        val isValidPhone = PhoneAuthHelper.isValidPhone(phone)
                        AppUtils.toastIfTrue(!isValidPhone, "无效的手机号码")
                        if (!isValidPhone) {
                            return@setOnClickListener
                        }
                        addUserByPhone(phone)
                        // The dialog closes right after the request starts. The outcome shows
                        // later as a toast or a new list row.
                        dialog.dismiss()
                    }
                view.findViewById<TextView>(R.id.tv_negative)
                    .setOnClickListener {
                        dialog.dismiss()
                    }
            }.build(this)
            .showNiceDialog(R.layout.dialog_add_device_user).show()

    }

    fun addUserByPhone(phone: String) {
        showProgressDialog()

        val userAccountId = User.getUserAccountId()
        val token = PublicPreferences.getInstance().getString("token", "")
        // Starts from a map keyed by the current account, then adds the token, the device udid,
        // the add type "phone" and the entered number.
        val params = AppUtils.toMap("currentUserAccount", userAccountId)
        params["currentUserToken"] = token
        params["deviceUdid"] = hostUdid
        params["addType"] = "phone"
        params["userPhone"] = phone
        addDisposable(
            DeviceApi.addDevice(params)
                .doFinally { dismissAddUserProgress() }
                .subscribe(
                    { onAddUserSuccess(it) },
                    { showAddUserError(it) }
                )
        )
    }

    private fun dismissAddUserProgress() {
        closeProgressDialog()
    }

    private fun onAddUserSuccess(result: Result<User>) {
        // Appends the returned user, then recomputes the height from the adapter's own list
        // without replacing it.
        val userAdapter = user_list.adapter as UserAdapter
        userAdapter.addUser(result.data)
        refreshUserList(null)
    }

    private fun showAddUserError(e: Throwable) {
        ToastUtil.showToastText("添加失败")
    }

    /**
     * A null users argument keeps the adapter's current list and only resizes. A non-null list is
     * handed to the adapter after the height is set. Up to three rows show in full, while more
     * than three show three and a half rows. For example, with itemH of 100px, 5 users give 350px
     * and 2 users give 200px.
     */
    private fun refreshUserList(users: MutableList<User>?) {
        val userAdapter = user_list.adapter as UserAdapter
        val usersList = users ?: userAdapter.getUsers()
        val itemH = resources.getDimensionPixelSize(R.dimen.item_share_user_height)
        val listHeight =
            if (usersList.size > 3)
                (itemH * 3.5).toInt()
            else
                usersList.size * itemH

        val params = user_list.layoutParams
        params.height = listHeight
        user_list.layoutParams = params
        if (users != null) {
            userAdapter.setUsers(users)
        }
    }

    private fun onRemoveUserFailed(err: Throwable) {
        ToastUtil.showToastText("删除失败")
    }

    private fun onUserRemoved(userToDel: User, result: Result<*>) {
        // Any code but 200 goes to the failure toast and leaves the list as it is.
        if (result.success != 200) {
            onRemoveUserFailed(Exception("return success:${result.success}"))
            return
        }
        val usersAdapter = user_list.adapter as UserAdapter
        // Removal finds the row with indexOf, so it relies on User equality. When nothing matches,
        // the list is unchanged.
        usersAdapter.removeUser(userToDel)
        refreshUserList(null)
    }

    private fun dismissRemoveProgress() {
        closeProgressDialog()
    }

    /**
     * Revokes the share for this user's account on this host. The same user object is passed to
     * onUserRemoved so the matching row can be removed.
     */
    fun removeShareUser(user: User) {
        showProgressDialog()
        val userAccountId = User.getUserAccountId()
        val token = PublicPreferences.getInstance().getString("token", "")
        addDisposable(
            DeviceApi.unbindDevice(userAccountId, token, hostUdid, user.userAccountId)
                .doFinally { dismissRemoveProgress() }
                .subscribe(
                    { onUserRemoved(user, it) },
                    { onRemoveUserFailed(it) }
                )
        )
    }

    fun showStopShareDialog(user: User) {
        DialogFactroy.Builder()
            .setTitle("停止共享设备")
            .setMessage("将设备“$hostName”停止共享给用户”${user.userPhone}”吗？")
            .setPositiveString("停止共享")
            .setClickListener { di, i ->
                onStopShareConfirmed(user, di, i)
            }
            .build(this).showNiceDialog(R.layout.dialog_1).show()

    }

    /**
     * Dismisses first, then starts the removal only for the positive button.
     */
    private fun onStopShareConfirmed(user: User, di: DialogInterface, i: Int) {
        di.dismiss()
        if (DialogInterface.BUTTON_POSITIVE == i) {
            removeShareUser(user)
        }
    }

    /**
     * Backs the share list. It holds the list reference it is given, so getUsers returns that same
     * mutable list and edits through it change what is shown.
     */
    inner class UserAdapter(
        private var users: MutableList<User> = mutableListOf(),
        val delClick: (user: User) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class UserViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val user = users[position]
            holder.itemView.findViewById<TextView>(R.id.tv_user_phone).text = user.userPhone
            /**
             * The listener is set again on every bind, so a recycled row always deletes the user
             * now at its position.
             */
            holder.itemView.findViewById<TextView>(R.id.tv_remove_user).setOnClickListener {
                onRemoveClick(user, it)
            }
        }

        private fun onRemoveClick(user: User, item: View) {
            delClick(user)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder =
            UserViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_device_user, parent, false)
            )

        override fun getItemCount(): Int = users.size

        fun getUsers(): MutableList<User> = users

        fun setUsers(datas: MutableList<User>) {
            // Replaces the list reference instead of copying it, then redraws every row.
            this.users = datas
            notifyDataSetChanged()
        }

        fun removeUser(user: User) {
            val index = users.indexOf(user)
            if (index > -1) {
                users.removeAt(index)
                notifyItemRemoved(index)
            }
        }

        /**
         * Appends and notifies the last position; for example, a list of 2 becomes 3 with an
         * insertion at index 2.
         */
        fun addUser(user: User) {
            users.add(user)
            notifyItemInserted(users.size - 1)
        }
    }

    /**
     * Selects which set of views applyBindState shows. The value is picked from bindFlag and
     * roleType in readIntentExtras.
     */
    enum class BindState {
        UNBIND,//未绑定
        BIND_BY_OTHER,
        OWNER,
        USER_BY_SHARE
    }
}
