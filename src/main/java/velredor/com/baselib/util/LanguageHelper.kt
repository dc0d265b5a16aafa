/*
 * Switches the app's resource locale between Simplified Chinese and US English according to the
 * integer saved under the Language preference key.
 */
package velredor.com.baselib.util

import android.content.Context
import android.content.res.Configuration
import velredor.com.baselib.util.prefs.PublicPreferences
import java.util.Locale

object LanguageHelper {

    fun updateLocale(context: Context, locale: Locale) {
        val configuration: Configuration = context.resources.configuration
        configuration.setLocale(locale)
        context.resources.updateConfiguration(
            configuration,
            context.resources.displayMetrics
        )
    }

    fun applySavedLanguage(context: Context) {
        val savedLanguage =
            PublicPreferences.getInstance().getInt("Language", 0)
        val currentLocale = context.resources.configuration.locale
        val currentLanguage = currentLocale.language
        // Saved value 0 means Simplified Chinese, anything else US English; skip if already applied
        if (savedLanguage == if (Locale.SIMPLIFIED_CHINESE.language == currentLanguage) 0 else 1) {
            return
        }
        val targetLocale = if (savedLanguage == 0) Locale.SIMPLIFIED_CHINESE else Locale.US
        updateLocale(context, targetLocale)
    }
}
