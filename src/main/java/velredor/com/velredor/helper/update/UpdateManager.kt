/*
 * Checks a remote service for a newer build of this app, downloads its APK into the app's external
 * files folder, checks the file's MD5 and hands it to the system installer. A single shared
 * instance (from instance()) holds one status value, which it keeps in step across background
 * coroutines, and a list of listeners that are always called on the main thread. Results of a
 * check and of a finished download are saved as JSON in PublicPreferences. Later calls
 * (hasNewVersion, hasDownloadCompleted, the dialog helpers and startInstall) read those saved
 * results back, so they work after a restart without checking again.
 */
package velredor.com.velredor.helper.update

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import velredor.com.velredor.MainService
import velredor.com.velredor.R
import velredor.com.velredor.helper.AppUpdateHelper
import velredor.com.velredor.helper.update.net.UpdateReFactory
import velredor.com.velredor.helper.update.net.model.BaseResponse
import velredor.com.velredor.helper.update.net.model.ChannelVersion
import velredor.com.velredor.helper.update.widget.UpdateDialogFactroy
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.crypto.settings.AppSettingsOpener
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.util.prefs.PublicPreferences
import velredor.com.baselib.weiget.DialogFactroy

import com.alibaba.fastjson.JSON

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicReference

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateManager {
    /**
     * Fixed file name, so each download overwrites the APK left by the one before.
     */
    private val apkName = "Acme.apk"
    private var downloadJob: Job? = null
    private var installJob: Job? = null
    private var startinstallPermission: ActivityResultLauncher<Intent>? = null
    /**
     * Shared by the background coroutines and the main thread; only one flow at a time is meant to
     * move it away from DoNothing.
     */
    private val status = AtomicReference(Status.DoNothing)
    /**
     * Every read and write of this list is synchronized on the list itself, and listeners are only
     * called from the main thread.
     */
    private val callBacks = ArrayList<UpdateCallBack>()

    /**
     * Declaration order matters: checkUpdate uses `> DoNothing` to mean "any of Checking,
     * Downloading or Installing is running".
     */
    enum class Status {
        DoNothing,Checking, Downloading, Installing
    }

    /**
     * Every method is called on the main thread while the callBacks lock is held.
     */
    interface UpdateCallBack {
        fun onUpdateStatusChange(status: Status)
        fun onCheckCompleted(success: Boolean, hasNewVersion: Boolean, channelVersion: ChannelVersion?, isUserClick: Boolean)
        fun onDownloadProgressChange(percent: Int, channelVersion: ChannelVersion?)
        fun onDownloadCompleted(success: Boolean, channelVersion: ChannelVersion?)
    }

    /**
     * May be called from a background thread; it switches to Main itself before it touches
     * listeners.
     */
    private suspend fun completeCheck(success: Boolean, hasNewVersion: Boolean, channelVersion: ChannelVersion?, isUserClick: Boolean) {
        Log.i(Tag,"completeCheck ${callBacks.size} old status =${status.get()}")
        withContext(Dispatchers.Main) {
            // Goes back to DoNothing only if a check owns the status, so a download or install
            // that is running is never reset by a check that ends.
            status.compareAndSet(Status.Checking, Status.DoNothing)
            synchronized(callBacks) {
                callBacks.forEach {
                    it.onCheckCompleted(success , hasNewVersion, channelVersion, isUserClick)
                }
            }
        }
        // Runs after the result callbacks, so listeners see onCheckCompleted before the matching
        // status change.
        notifyStatusChange()
    }

    /**
     * Returns null for a missing or empty entry; callers store "" to clear an entry, which this
     * treats as no saved version.
     */
    private fun getChannelVersion(key: String):ChannelVersion? {
        val spString = PublicPreferences.getInstance().getString(key, "")
        Log.i(Tag,"getChannelVersion $spString")
        if (spString.isNullOrEmpty()) {
            return null;
        }
        return JSON.parseObject(spString, ChannelVersion::class.java)
    }

    /**
     * Creates the folder and an empty file when they are missing, so callers always get the same
     * path, even when no APK has been downloaded yet.
     */
    private fun getDownloadFile(context: Context): File {
        val file = File(context.getExternalFilesDir("Download")?.absolutePath, apkName)
        if (!file.parentFile.exists()) {
            Log.i(Tag,"getDownloadFile mkdirs ${file.parentFile.mkdirs()}")
        }
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return file
    }

    /**
     * Returns "" when the file is absent or when the archive's package name differs from this
     * app's, so an unrelated APK never counts as a newer version.
     */
    private fun getLocalApkVersion(file: File, context: Context): String {
        var version = ""
        if (!file.exists()) {
            return version
        }
        val apkPath = getDownloadFile(context).absolutePath
        var pInfo = context.packageManager.getPackageArchiveInfo(apkPath,
            PackageManager.GET_ACTIVITIES)
        if (pInfo?.packageName == context.packageName) {
            pInfo?.let { version = it.versionName ?: "" }
        }
        return version
    }

    /**
     * On Android O and newer the user must first allow installs from this app; until then it only
     * opens that settings page through the launcher that startInstall stored.
     */
    private fun installApkO(context: Context, downloadApkPath: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context.packageManager.canRequestPackageInstalls()) {
                installApp(context, downloadApkPath)
            } else {
                //请求安装权限
                val uri = Uri.parse("package:${context.packageName}")
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
                // Nothing happens here when no launcher was passed to startInstall.
                startinstallPermission?.launch(intent)
            }
        } else {
            installApp(context, downloadApkPath)
        }
    }

    /**
     * Background downloads (isUserClick false) never set Downloading. Progress and completion
     * callbacks are only sent while the status is Downloading, so such downloads run without
     * reporting to listeners.
     */
    private fun notifyDownloadStart(isUserClick:Boolean) {
        if (!isUserClick) {
            return
        }
        val old = status.get()
        if (old != Status.Downloading) {
            status.set(Status.Downloading)
            GlobalScope.launch(Dispatchers.Main) {
                notifyStatusChange()
            }
        }
    }

    /**
     * Reads the status inside the main-thread block, so listeners get the latest value and not the
     * one from when the call was queued.
     */
    private suspend fun notifyStatusChange() {
        withContext(Dispatchers.Main) {
            synchronized(callBacks) {
                if (callBacks.isNotEmpty()) {
                    callBacks.forEach {
                        it.onUpdateStatusChange(status.get())
                    }
                }
            }
        }
    }

    fun addUpdateCallBack(updateCallBack: UpdateCallBack) {
        synchronized(callBacks) {
            callBacks.add(updateCallBack)
        }
    }

    /**
     * Returns false only when a user-started check is refused because another flow is running.
     * Otherwise it returns true at once and does the two network requests on a background
     * coroutine: the first gets a URL, the second gets the version list per channel.
     */
    fun checkUpdate(isUserClick: Boolean, context: Context):Boolean {
        val applicationContext = context.applicationContext;
        if (isUserClick) {
            // Automatic checks skip this guard and never set Checking, so they can run next to any
            // other flow.
            if (status.get() > Status.DoNothing) {
                return false
            }
            GlobalScope.launch(Dispatchers.Main) {
                status.set(Status.Checking)
                notifyStatusChange()
            }
        }
        GlobalScope.launch {
            try {
                val getUrl =
                    UpdateReFactory.reService.getVersionUrl(ObjectKey_GetVersionUrl).execute()
                val baseResponse = getUrl.body()
                Log.i(Tag, "checkUpdate getUrl response = $getUrl , baseResponse = ${baseResponse} , ${BaseResponse::class.java.name}")
                val isSuccessful = getUrl.isSuccessful
                // The first response must be successful, flagged as success and carry a non-empty
                // data URL; anything else ends in completeCheck with hasNewVersion false.
                if (isSuccessful && baseResponse != null && baseResponse.success && !baseResponse.data.isNullOrEmpty()) {
                    val getVersion = UpdateReFactory.reService.getUpdateVersions(baseResponse.data).execute()
                    val channelVersionsJson = getVersion.body()
                    Log.i(Tag, "checkUpdate getVersion response = $getVersion , list = ${channelVersionsJson?.list?.size}")
                    if (channelVersionsJson != null && !channelVersionsJson.list.isNullOrEmpty()) {
                        val channelName = getChannelName(context)
                        // The channel comes from the manifest meta-data "Channel" and falls back
                        // to "base" (see getChannelName).
                        val channelVersion = channelVersionsJson.getChannelVersion(channelName)
                        Log.i(Tag, "check version result <" +
                                        " channelName = $channelName" +
                                        " , new version =  ${channelVersion?.version}" +
                                        " , minversion = ${channelVersion?.minversion}" + " >")
                        withContext(Dispatchers.Main) {
                            val nowVersionName = getVersionName(applicationContext);
                            val hasNewVersion: Boolean
                            // When the list has no entry for this channel, the result still
                            // reports a new version, but nothing is saved.
                            if (channelVersion == null) {
                                hasNewVersion = true
                            } else {
                                var minVersionEnable = true
                                // minversion is the oldest installed version allowed to take this
                                // update; e.g. minversion "2.0" with installed "1.8" gives
                                // compareVersion > 0, so the update is not offered.
                                if (!channelVersion.minversion.isNullOrEmpty()) {
                                    minVersionEnable =
                                        compareVersion(channelVersion.minversion!!, nowVersionName) <= 0;
                                }
                                // An entry that names a package only applies to the app with that
                                // exact package name; a blank package name applies to any.
                                var channelEnable = false
                                if (channelVersion.packageName.isNullOrEmpty()) {
                                    channelEnable = minVersionEnable
                                } else {
                                    channelEnable =
                                        minVersionEnable && channelVersion.packageName == context.packageName
                                }
                                // Example: installed "1.9", offered "1.10", no minversion or
                                // package limit: compareVersion("1.9","1.10") < 0, so there is a
                                // new version.
                                hasNewVersion =
                                    channelEnable && compareVersion(nowVersionName, channelVersion.version
                                        ?: "") < 0

                                // Only a version found to be newer is saved, so hasNewVersion and
                                // showNewVersionDialog can reuse it later.
                                if (hasNewVersion) {
                                    PublicPreferences.getInstance().putString(Key_App_Last_Check_Version_Content,
                                        JSON.toJSONString(channelVersion))
                                }
                            }
                            Log.i(Tag,"check version nowVersionName = ${nowVersionName} , hasNewVersion =  $hasNewVersion")
                            completeCheck(true, hasNewVersion, channelVersion, isUserClick)
                        }
                    } else {
                        // A non-null body with an empty list counts as a successful check with no
                        // update; a missing body counts as a failure.
                        completeCheck(channelVersionsJson != null, false, null, isUserClick)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        completeCheck(isSuccessful, false, null, isUserClick)
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                Log.e(Tag,"completeCheck catch error ${exception}");
                // Any exception from either request, including a failed parse, reports the check
                // as failed.
                completeCheck(false, false, null, isUserClick)
            }
        }
        return true;
    }

    /*
        MD5算法校验下载的安装包
        radix 进制
     */
    @Throws(IOException::class)
    fun getFileMD5s(file: File, radix: Int): String? {
        // Streams the file in 1 KB blocks, so a large APK is never loaded into memory at once.
        if (!file.isFile) {
            return null
        }
        var digest: MessageDigest? = null
        var `in`: FileInputStream? = null
        val buffer = ByteArray(1024)
        var len = 0


        try {
            digest = MessageDigest.getInstance("MD5")
            `in` = FileInputStream(file)

            while (`in`.read(buffer, 0, 1024).also({ len = it }) != -1) {
                digest?.update(buffer, 0, len)
            }

            `in`.close()
            val bi = BigInteger(1, digest?.digest())
            // BigInteger drops leading zeros, so a hex digest is padded back to 32 characters;
            // e.g. a digest starting with byte 0x0a would otherwise give 31 characters and never
            // match the expected string.
            return bi.toString(radix).let { if (radix == 16) it.padStart(32, '0') else it }
        } catch (e: Exception) {
            e.printStackTrace()
            `in`?.close()
            return null
        } finally {
            `in`?.close()
        }
    }

    fun getStatus(): UpdateManager.Status {
        return status.get()
    }

    fun hasDownloadCompleted(context: Context): Boolean {
        // True only when a verified download is saved and the APK on disk is that same version and
        // newer than the installed app.
        val channelVersion = getChannelVersion(Key_App_Last_DownloadCompleted_Version_Content)
        if (channelVersion == null || channelVersion.version.isNullOrEmpty()) {
            return false
        }
        val nowVersionName = getVersionName(context);
        val downloadVersion = getLocalApkVersion(getDownloadFile(context), context)
        Log.i(Tag,"hasDownloadCompleted sp version = ${channelVersion.version}" +
                " , downloadVersion = $downloadVersion" +
                " , nowVersionName = $nowVersionName" +
                " , downloadVersion <= nowVersionName ? ${compareVersion(downloadVersion, nowVersionName) <= 0}")
        // If the APK on disk is not newer, e.g. once the update has been installed, the saved
        // record is cleared so no install prompt appears again.
        if (compareVersion(downloadVersion, nowVersionName) <= 0) {
            PublicPreferences.getInstance().putString(Key_App_Last_DownloadCompleted_Version_Content, "")
            return false;
        }
        return downloadVersion == channelVersion.version;
    }

    fun hasNewVersion(context: Context): Boolean {
        val checkVersion = getChannelVersion(Key_App_Last_Check_Version_Content)
        val versionName = getVersionName(context)
        Log.i(Tag,"hasNewVersion checkVersion = ${checkVersion?.version}" +
                " , minversion = ${checkVersion?.minversion}" +
                ", $versionName" +
                " , status = ${getStatus()}")
        // Uses the same minversion and version rules as checkUpdate, but on the saved result, so
        // it works without a network call. The package-name rule is not applied here.
        if (checkVersion != null &&
            (checkVersion.minversion.isNullOrEmpty() || compareVersion(checkVersion.minversion!!, versionName) <= 0) &&
            compareVersion(versionName, checkVersion.version ?: "") < 0) {
            return true
        }
        return false
    }

    /**
     * 安装
     */
    fun install(apkUri: Uri?, context: Context) {
        // Installs from a URI passed in by the caller, unlike installApp, which takes a file path.
        val intent = Intent()
        intent.setAction(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            val apkFilePath = AppUpdateHelper.getPathFromUri(apkUri, context.contentResolver)
            if (TextUtils.isEmpty(apkFilePath)) {
                return
            }
            var apkFile = File(apkFilePath)
            if (!apkFile.exists()) {
                return
            }
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        context.startActivity(intent)
    }

    /**
     * Turns a file path into an install intent; on N and newer it needs a FileProvider declared
     * with the authority "<packageName>.fileprovider".
     */
    fun installApp(context: Context, apkPath:String?) {
        //启动安装
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        Log.i(Tag,"installApp apkPath = $apkPath")
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //临时授权

                // The FileProvider must be set up so that it covers the external files Download
                // folder, or getUriForFile throws and is caught below.
                val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(apkPath))
                intent.setDataAndType(uri,"application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(Uri.fromFile(File(apkPath)), "application/vnd.android.package-archive")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i(Tag,"installApp fail error  = $e")
        }


        Log.i(Tag,"installApp intent = $intent")
        context.startActivity(intent)

    }

    fun removeUpdateCallBack(updateCallBack: UpdateCallBack) {
        synchronized(callBacks) {
            callBacks.remove(updateCallBack)
        }
    }

    /**
     * Allows only one download job at a time. A second call while the job is active only marks the
     * status as Downloading when the user started it, so listeners that were silent begin to get
     * progress.
     */
    fun startDownload(channelVersion: ChannelVersion, context: Context, isUserClick: Boolean) {
        if (downloadJob != null && downloadJob!!.isActive) {
            if (isUserClick) {
                notifyDownloadStart(isUserClick)
            }
            return
        }
        notifyDownloadStart(isUserClick)
        downloadJob = GlobalScope.launch(Dispatchers.IO) {
            var inputStream: InputStream? = null
            var fileOutputStream: FileOutputStream? = null
            val file = getDownloadFile(context)
            try {
                // The download URL template can be replaced through a system property; each "#" in
                // it becomes the version's key before the request is made.
                val getDownloadUrl =
                    UpdateReFactory.reService.getDownloadUrl(System.getProperty("velredor.update.downloadUrl", Url_Download).replace("#",
                        channelVersion.key ?: "")).execute()
                val response = getDownloadUrl.body()
                val respDownload =
                    UpdateReFactory.reService.download(response!!.data).execute()
                val responseBody = respDownload.body()
                inputStream = responseBody?.byteStream()
                fileOutputStream = FileOutputStream(file)
                if (inputStream != null) {
                    // Uses the larger of the advertised size and the response length. E.g. size 0
                    // and a Content-Length of 50,000,000 gives 50,000,000 as the divisor.
                    val contentLength =
                        max(channelVersion.size, responseBody?.contentLength() ?: 0L)
                    var progress = 0;
                    var readCount: Int
                    var sum: Long = 0
                    val data = ByteArray(2048)
                    Log.i(Tag, "download contentLength = ${contentLength} , $file")
                    while (inputStream.read(data).also { readCount = it } != -1) {
                        fileOutputStream.write(data, 0, readCount)
                        sum += readCount
                        // Example: 25,000,000 of 50,000,000 bytes read gives 50 percent.
                        val percent = (sum / contentLength.toFloat() * 100).toInt()
                        // Listeners are told only when the whole-number percent changes, which
                        // caps main-thread switches at about one per percent, not one per 2 KB
                        // block.
                        if (percent != progress) {
                            progress = percent
                            withContext(Dispatchers.Main) {
                                // Re-checked on Main, so a background download, or one whose
                                // status has since changed, sends no progress.
                                if (status.get() == Status.Downloading) {
                                    synchronized(callBacks) {
                                        callBacks.forEach {
                                            it.onDownloadProgressChange(percent, channelVersion)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Hashed after the write loop finishes; the output stream is only closed in
                    // finally, after this point.
                    val md5 = getFileMD5s(file, 16)
                    withContext(Dispatchers.Main) {
                        if (status.get() == Status.Downloading) {
                            status.set(Status.DoNothing)
                            // Plain string equality, so the expected md5 must be 32 lowercase hex
                            // characters to match. Only a matching file is saved as a completed
                            // download.
                            val equal = md5 == channelVersion.md5
                            if (equal) {
                                PublicPreferences.getInstance().putString(Key_App_Last_DownloadCompleted_Version_Content, JSON.toJSONString(channelVersion))
                            }
                            synchronized(callBacks) {
                                if (callBacks.isNotEmpty()) {
                                    callBacks.forEach {
                                        it.onDownloadCompleted(equal, channelVersion)
                                    }
                                }
                            }
                            notifyStatusChange()
                        }
                    }
                } else {
                    throw IOException("download failed: HTTP ${respDownload.code()}")
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                withContext(Dispatchers.Main) {
                    // Failures are reported only for user-visible downloads; a background download
                    // that fails leaves no trace beyond the stack trace.
                    if (status.get() == Status.Downloading) {
                        status.set(Status.DoNothing)
                        synchronized(callBacks) {
                            if (callBacks.isNotEmpty()) {
                                callBacks.forEach {
                                    it.onDownloadCompleted(false, channelVersion)
                                }
                            }
                        }
                        notifyStatusChange()
                    }
                }
            } finally {
                inputStream?.close()
                fileOutputStream?.close()
            }
        }
    }

    /**
     * Uses the given version, or else the saved completed download, and goes ahead only if that
     * version is newer than the installed one. Otherwise it shows a failure toast.
     */
    fun startInstall(version: ChannelVersion?, context: Context, startinstallPermission: ActivityResultLauncher<Intent>? = null) {
        val nowVersion = getVersionName(context)
        val downloadCompleted = version ?: getChannelVersion(Key_App_Last_DownloadCompleted_Version_Content);
        val spVersion = downloadCompleted?.version
        Log.i(Tag, "startInstall spVersion = ${downloadCompleted?.version} , nowVersion = ${nowVersion}")
        if (!spVersion.isNullOrEmpty() && compareVersion(spVersion, nowVersion) > 0) {
            val downloadFile = getDownloadFile(context)
            // Stored on the shared instance, so installApkO can open the unknown-sources settings
            // page with this caller's launcher.
            this.startinstallPermission = startinstallPermission
            installApkO(context, downloadFile.absolutePath)
            // Set after the install intent is started. No code in this class sets the status back
            // from Installing.
            GlobalScope.launch(Dispatchers.Main) {
                status.set(Status.Installing)
                notifyStatusChange()
            }
        } else {
            ToastUtil.showToastText(context.getString(R.string.check_version_fail));
        }
    }

    /**
     * The endpoint paths and preference keys below are shared by the instance methods and the
     * dialog helpers.
     */
    companion object {
        const val ObjectKey_GetVersionUrl = "/androidapp_phone/version.json"
        const val ObjectKey_Download = "/androidapp_phone/update/#"
        const val Url_Download = "http://update.acme.example/update/app/download/getDownloadUrl?objectkey=$ObjectKey_Download"
        const val Key_App_Last_DownloadCompleted_Version_Content = "Key_App_Last_DownloadCompleted_Version_Content"
        const val Key_App_Last_Check_Version_Content = "Key_App_Last_Check_Version_Content"
        const val Tag = "UpdateManager-Acme";

        @Throws(PackageManager.NameNotFoundException::class)
        fun getChannelName(context: Context): String {
            // Throws NameNotFoundException if the package lookup fails; it falls back to "base"
            // when the "Channel" key is not set.
            val info: ApplicationInfo = context.packageManager
                .getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            return info.metaData.getString("Channel") ?: "base"
        }

        /**
         * The installed app's versionName, which is the value every compareVersion call here
         * compares against.
         */
        fun getVersionName(context: Context): String {
            val packageManager = context.packageManager
            val packInfo = packageManager.getPackageInfo(context.packageName, 0)
            return packInfo.versionName
        }

        /** Compares version names part by part as numbers, so 1.10 is newer than 1.9; a missing part counts as 0. */
        private fun compareVersion(version1: String, version2: String): Int {
            val parts1 = version1.split(".")
            val parts2 = version2.split(".")
            for (i in 0 until max(parts1.size, parts2.size)) {
                // Only the leading digits of each part count: "2.0-beta" vs "2.0" gives parts 2,0
                // and 2,0, so they are equal. "" or "x" counts as 0, which also makes "1.2" equal
                // "1.2.0".
                val part1 = parts1.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
                val part2 = parts2.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
                if (part1 != part2) {
                    return part1.compareTo(part2)
                }
            }
            return 0
        }

        /**
         * Created lazily on first read, so the getter never returns null once it has been called.
         */
        private var sharedInstance: UpdateManager? = null
            get() {
                if (field == null) {
                    field = UpdateManager()
                }
                return field
            }

        /**
         * Each caller gets the same instance, so status, listeners and jobs are shared across the
         * app.
         */
        fun instance(): UpdateManager {
            return sharedInstance!!
        }

        @SuppressLint("CheckResult")
        private fun questDownloadPermissions(context: BaseActivity, channelVersion: ChannelVersion) {
            // The first lambda starts a user-visible download and the progress notification; the
            // two after it show dialogs for the other outcomes of the permission request.
            context.requestPermission({
                sharedInstance?.startDownload(channelVersion, context, true)
                MainService.startProgressNotification(context)
            },
                {
                    // The positive button asks for the permission again by calling this method
                    // once more, so the user can be asked as many times as they agree.
                    DialogFactroy.Builder()
                        .setTitle("提示")
                        .setMessage("我们需要您授权存储权限以更新艾克美应用，如未授权则无法更新最新版本")
                        .setPositiveString("开启权限")
                        .setClickListener { di, i ->
                            if (i == DialogInterface.BUTTON_POSITIVE) {
                                questDownloadPermissions(context, channelVersion)
                            }
                        }.build(context)
                        .showNiceDialog(R.layout.dialog_1)
                },
                {
                    // This dialog sends the user to the app's system settings page and does not
                    // ask again from here.
                    DialogFactroy.Builder()
                        .setTitle("提示")
                        .setMessage("我们需要您授权存储权限以更新艾克美应用，如未授权则无法更新最新版本")
                        .setPositiveString("去设置页开启")
                        .setClickListener { di, i ->
                            if (i == DialogInterface.BUTTON_POSITIVE) {
                                AppSettingsOpener.openAppSettings(context)
                            }
                        }.build(context)
                        .showNiceDialog(R.layout.dialog_1)
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        /**
         * Falls back to the last saved check result; returns null, with no dialog, when neither
         * exists.
         */
        fun showNewVersionDialog(context: BaseActivity, version: ChannelVersion?):AlertDialog? {
            val channelVersion = version ?: instance().getChannelVersion(Key_App_Last_Check_Version_Content)
            if (channelVersion == null) {
                return null;
            } else {
                return UpdateDialogFactroy.Builder()
                    .setTitle(context.getString(R.string.update_title))
                    .setMessage("有新的版本${channelVersion.version ?: ""}可用" + if ((channelVersion.updateInfo?.length ?: 0) > 0) ":\n${channelVersion.updateInfo}" else "")
                    .setPositiveString("点击开始下载")
                    .setClickListener { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // 确认下载
                            questDownloadPermissions(context, channelVersion)
                        }
                    }.build(context)
                    .showUpdateVersionDialog(channelVersion);
            }
        }

        fun showDownloadCompletedDialog(context: Activity, version: ChannelVersion?, startinstallPermission: ActivityResultLauncher<Intent>?): AlertDialog? {
            // Falls back to the saved completed download; returns null when neither exists.
            val channelVersion = version ?: instance().getChannelVersion(Key_App_Last_DownloadCompleted_Version_Content);
            if (channelVersion == null) {
                return null;
            } else {
                return UpdateDialogFactroy.Builder()
                    .setTitle(context.getString(R.string.install_notice))
                    .setMessage("有新的版本${channelVersion.version ?: ""}已下载完成" + if ((channelVersion.updateInfo?.length ?: 0) > 0) ":\n${channelVersion.updateInfo}" else "")
                    .setPositiveString("安装")
                    .setClickListener { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            sharedInstance?.startInstall(channelVersion, context, startinstallPermission)
                        }
                        // Runs on every button, so the download notification is dismissed whether
                        // or not the user installs.
                        MainService.startCancelNotification(context)
                    }.build(context)
                    .showUpdateInstallDialog(channelVersion);
            }
        }
    }
}
