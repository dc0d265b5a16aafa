/*
 * Lists a host's details, parsed from the JSON host extra, in a ChannelAdapter2 list, and lets the
 * user open IP settings or the other-info screen for that host. Whether the device id has a known
 * prefix decides the layout: known devices lose the firmware row, gain a host-info row and get a
 * clickable IP row. While the screen lives, it listens on EventBus for NotifyServerInfo and
 * refreshes the IP row when the event's sendId matches the host's deviceId.
 */
package velredor.com.velredor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import velredor.com.velredor.R
import velredor.com.velredor.adapter.ChannelAdapter2
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.AppUtils
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.hostchannel.Host
import com.velredor.android.baapi.event.NotifyServerInfo
import kotlinx.android.synthetic.main.activity_host_setting.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HostStateInfoActivity : BaseActivity() {
    private var host: Host? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host_setting)
        host = JSON.parseObject(intent.getStringExtra("host"), Host::class.java)
        val isKnownDevice = AppUtils.isKnownDevicePrefix(host?.deviceId)
        // Firmware version falls back from mcuVersion to devVersion and then to empty; the
        // textless item of type 2 at index 4 is the separator.
        val list = mutableListOf(
                ChannelAdapter2.ChannelItem("序列号", host?.deviceId ?: "", null),
                ChannelAdapter2.ChannelItem("MAC地址", host?.deviceMac ?: "", null),
                ChannelAdapter2.ChannelItem("固件版本", host?.mcuVersion
                        ?: host?.devVersion ?: "", null),
                ChannelAdapter2.ChannelItem("硬件版本", host?.hardwareVersion ?: "", null),
                ChannelAdapter2.ChannelItem("", "", null, 2),
                ChannelAdapter2.ChannelItem("网络名称", host?.wifiName ?: "", null),
                ChannelAdapter2.ChannelItem("IP地址", host?.deviceIp ?: "", if (isKnownDevice) View.OnClickListener { onIpEditClick(it) } else null))
        if (isKnownDevice) {
            // Index 2 is the firmware row; after its removal the separator sits at index 3, so
            // adding at 4 gives serial, MAC, hardware, separator, host info, network name, IP.
            list.removeAt(2)
            list.add(4, ChannelAdapter2.ChannelItem("主机信息", "", View.OnClickListener { onHostInfoClick(it) }))
        }
        recycler_view.adapter = ChannelAdapter2(list)
        recycler_view.setDivider(R.color.line_groy, 1, 22, 18)
        setTitle("关于主机")
        setToolbarBack(true)
        EventBus.getDefault().register(this)
    }

    private fun onIpEditClick(v: View) {
        val intent = Intent(this, IPSettingActivity::class.java)
        intent.putExtra("hostId", host?.deviceId)
        startActivity(intent)
    }

    private fun onHostInfoClick(v: View) {
        val intent = Intent(this, HostOherInfoActivity::class.java)
        intent.putExtra("hostId", host?.deviceId)
        startActivity(intent)
    }

    /**
     * MAIN delivery lets the handler touch the adapter directly; the new IP is written into host
     * before the row is replaced, so a later IP edit is opened for the same deviceId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyA(event: NotifyServerInfo) {
        //获取服务器信息
        if (host?.deviceId.equals(event.bean.sendId)) {
            host?.deviceIp = event.serverIpInfo.address
            (recycler_view.adapter as ChannelAdapter2).updateItem(ChannelAdapter2.ChannelItem("IP地址", host?.deviceIp
                    ?: "", View.OnClickListener { onIpEditClick(it) }))
        }
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
