/*
 * Connects this device as a TCP client to a controlling device on the Wi-Fi hotspot, reads one
 * reply to learn a uuid, and then lets callers push JSON messages. One shared instance holds the
 * socket and its output stream, so connect must have opened the stream before sendMessage has
 * anything to write to. Network work runs on the IO dispatcher, and the success and failure
 * callbacks are posted to the main thread.
 */
package velredor.com.velredor.ui.activity.wifi

import android.content.Context
import android.net.wifi.WifiManager
import android.util.Log
import velredor.com.baselib.base.BaseApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.io.OutputStream
import java.net.Socket

// 热点主控客户端单例
class HotspotClient {
    companion object {
        @Volatile
        private var instance: HotspotClient? = null
        /**
         * Shared across the process. It stays empty until a reply with cmd notifyUuid arrives, and
         * it keeps its last value through later connects that don't send one.
         */
        var uuid = ""

        // 双重校验锁式单例
        fun getInstance(): HotspotClient =
                instance ?: synchronized(this) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from each creating an instance. @Volatile lets the outer unlocked check see
                    // the assigned instance.
                    instance ?: HotspotClient().also { instance = it }
                }
    }

    private var socket: Socket? = null
    private var outputStream: OutputStream? = null

    fun connect(success: () -> Unit, failure: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val context = BaseApp.getInstance()
            // 主控设备作为服务器: the Wi-Fi gateway unless the hotspot.gateway setting names another
            val serverAddress = System.getProperty("hotspot.gateway") ?: getGatewayIp(context)
            // Taken from the hotspot.port system property when it is set and parses as an integer,
            // otherwise 5689.
            val port = Integer.getInteger("hotspot.port", 5689)

            try {
                socket = Socket(serverAddress, port)

                Log.i("Hotspot", "connect hotspot server successfully")
                outputStream = socket?.getOutputStream()
                // success fires as soon as the socket is open, before any reply is read, so uuid
                // may still be empty when it runs.
                withContext(Dispatchers.Main) {
                    success()
                }
                val inputStream = socket?.getInputStream()

                // 读取主控设备的响应
                val buffer = ByteArray(1024)
                // A single read of at most 1024 bytes is taken as the whole reply. A read error is
                // logged and treated like end of stream (-1), which skips parsing without calling
                // failure.
                val bytesRead = try {
                    inputStream?.read(buffer)!!
                } catch (e: Exception) {
                    e.printStackTrace()
                    -1
                }


                if (bytesRead != -1) {
                    val response = String(buffer, 0, bytesRead)
                    Log.i("Hotspot", "wifi热点客户端收到消息:" + response)

                    try {
                        val jsonObject = JSONObject(response)
                        val cmd = jsonObject.getString("cmd")
                        if (cmd == "notifyUuid") {
                            uuid = jsonObject.getString("uuid")
                            Log.i("Hotspot", "wifi热点客户端收到uuid :" + uuid)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } catch (e: IOException) {
                // Reached when opening the socket or getting its output stream throws. failure is
                // then posted to the main thread.
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    failure()
                }
            }
        }
    }

    // 用于wifi热点客户端连接后发送消息
    fun sendMessage(message: JSONObject) {
        GlobalScope.launch(Dispatchers.IO) {
            // Nothing is written while outputStream is null. The JSON text is encoded as UTF-8 and
            // sent with no delimiter after it.
            outputStream?.write(message.toString().toByteArray())
        }
    }

    private fun getGatewayIp(context: Context): String {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val dhcpInfo = wifiManager.dhcpInfo
        val gateway = dhcpInfo.serverAddress
        // serverAddress holds the first octet in its lowest byte, so the bytes are read from low
        // to high: 0x0100000A gives 10.0.0.1.
        val ipAddress = "${gateway and 0xff}.${gateway shr 8 and 0xff}.${gateway shr 16 and 0xff}.${gateway shr 24 and 0xff}"
        Log.i("Hotspot", "IP of hotspot server:$ipAddress")
        return ipAddress
    }
}
