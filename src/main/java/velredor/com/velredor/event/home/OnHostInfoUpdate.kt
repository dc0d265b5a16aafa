/*
 * Carries a Host value as the sole payload of this message object.
 */
package velredor.com.velredor.event.home

import com.velredor.android.baapi.bean.hostchannel.Host

class OnHostInfoUpdate(var host: Host)
