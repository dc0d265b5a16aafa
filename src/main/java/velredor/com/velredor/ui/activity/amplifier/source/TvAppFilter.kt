/*
 * Sorts a TV's installed apps into cinema and karaoke name lists by matching package names against
 * two fixed lists, and answers name lookups by source class (Karaoke or FamilyCinema) and
 * position. Both lists stay empty until setAppInfos gets a non-empty list. hasDevice is true once
 * a device is set or the force flag is on. The companion checks a model name case-insensitively
 * against three supported models.
 */
package velredor.com.velredor.ui.activity.amplifier.source

import com.velredor.android.baapi.bean.FamilyCinema
import com.velredor.android.baapi.bean.HisTVAppInfo
import com.velredor.android.baapi.bean.HisTVDevice
import com.velredor.android.baapi.bean.Karaoke
import java.util.Locale

class TvAppFilter {
    companion object ModelMatcher {
        private val cinemaPackages = arrayListOf("com.jamdeo.tv.vod", "com.ktcp.video", "com.hunantv.license",
                "com.cibn.tv", "com.hisensecpa.tv")
        private val karaokePackages = arrayListOf("com.jamdeo.tv.vod", "com.tencent.karaoketv")

        fun isSupportedModel(model: String): Boolean {
            return when (model.lowercase(Locale.ROOT)) {
                "c1", "c5", "c5s" -> true
                else -> false
            }
        }
    }

    private var device: HisTVDevice? = null
    private var appInfos: List<HisTVAppInfo>? = null
    private var cinemaApps = ArrayList<String>()
    private var karaokeApps = ArrayList<String>()
    private var forceEnabled = false

    fun getAppNames(clazz: Class<out Any>): List<String>? {
        return if (clazz == Karaoke::class.java) {
            this.karaokeApps
        } else if (clazz == FamilyCinema::class.java) {
            this.cinemaApps
        } else null
    }

    fun getAppInfos(): List<HisTVAppInfo>? {
        return appInfos
    }

    fun getAppName(clazz: Class<out Any>, index: Int): String? {
        val names = getAppNames(clazz) ?: return null
        // An out-of-range index, e.g. 2 on a two-name list, or a class other than the two sources
        // gives null instead of throwing.
        return if (index < 0 || names.size <= index) null else names[index]
    }

    fun getCinemaApps(): ArrayList<String> {
        return cinemaApps
    }

    fun getKaraokeApps(): ArrayList<String> {
        return karaokeApps
    }

    fun hasDevice(): Boolean {
        return device != null || forceEnabled
    }

    fun setAppInfos(appInfos: List<HisTVAppInfo>) {
        this.appInfos = appInfos
        // An empty list is stored, but the earlier cinema and karaoke lists are kept.
        if (!appInfos.isEmpty()) {
            this.cinemaApps = ArrayList()
            this.karaokeApps = ArrayList()
            for (i in appInfos.indices) {
                // Cinema packages are checked first, so the package shared by both lists reaches
                // karaoke only through the check below, and the else branch handles karaoke-only
                // packages.
                if (cinemaPackages.contains(appInfos[i].packageName)) {
                    this.cinemaApps.add(appInfos[i].appName)
                    // This app serves as both a cinema and a karaoke source
                    if (appInfos[i].packageName == "com.jamdeo.tv.vod") {
                        this.karaokeApps.add(appInfos[i].appName)
                    }
                } else if (karaokePackages.contains(appInfos[i].packageName)) {
                    this.karaokeApps.add(appInfos[i].appName)
                }
            }
        }
    }

    fun setForceEnabled(forceEnabled: Boolean) {
        this.forceEnabled = forceEnabled
    }

    fun setDevice(device: HisTVDevice?) {
        this.device = device
    }
}
