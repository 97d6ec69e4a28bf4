package co.soltanix.memelly.app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import co.soltanix.memelly.app.R

import java.io.ByteArrayOutputStream

object AppUtil {

    const val PRIVACY_POLICY_URL =
        "http://api.privacy.example/privacy_policy/memelly_privacy_policy.html"

    /**
     * share image method at first we convert image Path to Bitmap
     * after that we save image into mediaStore as an image this code work for all device (version)
     * after that share bitmap intent
     *
     * @param context activity context
     * @param imagePath selected image path
     */
    fun shareImage(context: Context, imagePath: String) {
        // A missing or undecodable file leaves nothing to share.
        val imageBitmap = FileUtil.getBitmapFromPath(imagePath) ?: return
        val share = Intent(Intent.ACTION_SEND)
        share.type = "image/jpeg"
        val stream = ByteArrayOutputStream()
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        // Each share writes a new entry into the shared media store under the same title. The
        // returned content URI string is what the receiving app gets.
        val path = MediaStore.Images.Media.insertImage(
            context.contentResolver,
            imageBitmap,
            "Title",
            null
        )
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path))
        // The chooser makes the user pick a target every time instead of reusing a default.
        context.startActivity(Intent.createChooser(share, "Select"))
    }

    /**
     * share method for applications
     *
     * @param context activity context
     * @param packageName package name from build config
     * @param packageManager activity packageManager
     */
    fun shareApplication(context: Context, packageName: String, packageManager: PackageManager) {
        val sharingApp = Intent()
        sharingApp.apply {
            action = Intent.ACTION_SEND
            putExtra(
                Intent.EXTRA_TEXT, "${context.getString(R.string.app_name)} - " +
                    "${context.getString(R.string.recommend_message)} - " +
                    "https://play.google.com/store/apps/details?id=$packageName"
            )
            type = "text/plain"
        }
        // Checking for a handler first avoids ActivityNotFoundException. When no app can take
        // plain text, the user sees a toast instead.
        if (isAvailable(sharingApp, packageManager)) {
            context.startActivity(sharingApp)
        } else {
            Toast.makeText(
                context,
                context.getString(R.string.there_is_no_app_available_for_this_task),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * MATCH_DEFAULT_ONLY keeps only activities with CATEGORY_DEFAULT, which are the ones an
     * implicit startActivity can reach.
     */
    private fun isAvailable(intent: Intent, packageManager: PackageManager): Boolean {
        return packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        ).size > 0
    }

    /**
     * Suggest user to rate this app
     *
     * @param context activity context
     * @param packageName package name from build config
     * @param packageManager activity packageManager
     */
    fun suggestRateApp(
        context: Context,
        packageName: String,
        packageManager: PackageManager,
        onDismissListener: (() -> Unit)? = null
    ) {
        // Because the dialog is not cancelable, back presses and outside taps do nothing. The
        // dismiss callback runs exactly once, from whichever button is pressed.
        AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setMessage(R.string.rate_us_promo)
            .setNegativeButton(
                android.R.string.cancel,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        di?.cancel()
                        onDismissListener?.invoke()
                    }
                }
            )
            .setPositiveButton(
                R.string.rate,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        // The store screen is started before the callback runs, so the caller
                        // resumes behind it.
                        showRateUsScreen(context, packageName, packageManager)
                        onDismissListener?.invoke()
                    }
                }
            )
            .setCancelable(false)
            .show()
    }

    /**
     * Show rate us screen for app from any market
     *
     * @param context activity context
     * @param packageName package name from build config
     * @param packageManager activity packageManager
     */
    private fun showRateUsScreen(context: Context, packageName: String, packageManager: PackageManager) {
        // The listing goes to the store whose package is checked below when it is installed, and
        // to the Play web address otherwise.
        val url = if (isSamsungApps(packageManager)) {
            "http://apps.samsung.com/appquery/appDetail.as?appId=$packageName"
        } else {
            "https://play.google.com/store/apps/details?id=$packageName"
        }
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /*
    check if app support "com.sec.android.app.samsungapps" market
    */
    private fun isSamsungApps(packageManager: PackageManager): Boolean {
        // get the list of installed APKs and check
        val apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        for (app: ApplicationInfo in apps) {
            // The package name match ignores case. The first hit ends the scan.
            if (app.packageName.equals("com.sec.android.app.samsungapps", ignoreCase = true)) return true
        }
        return false
    }

    /**
     * Load more apps - open publisher page
     *
     * @param context activity context */
    fun showFindMoreApps(context: Context) {
        // The market scheme opens a store app directly. Without one, the same page opens as a web
        // address.
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://dev?id=0000000000000000000&hl=en")
                )
            )
        } catch (anf: ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000&hl=en")
                )
            )
        }
    }

    /**
     *
     * Check if there is any connectivity
     *
     * @param context activity context
     */
    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Any active network counts, even one without working internet. The result is false only
        // when no network is active.
        return cm.activeNetworkInfo != null
    }
}
