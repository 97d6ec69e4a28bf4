package co.soltanix.memelly.app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Log

import co.soltanix.memelly.app.App

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtil {

    const val FOLDER_FAVORITES = "Favorites"
    const val FOLDER_SAVED = "Saved"

    /**
     * Checks if external storage is available for read and write
     */
    fun isExternalStorageAvailable(): Boolean {
        return when (Environment.getExternalStorageState()) {
            Environment.MEDIA_MOUNTED -> true
            else -> false
        }
    }

    /**
     * Create folder if not exist and return folder instance
     *
     * @param folderName name of the requested folder
     */
    fun getFileDir(folderName: String): File {
        // Both branches are app-private internal storage but different directories: getDir names
        // its folder with an "app_" prefix. A file saved in one storage state is not found by name
        // in the other.
        return if (isExternalStorageAvailable()) {
            App.getInstance()!!.context.getDir(folderName, Context.MODE_PRIVATE)
        } else {
            File(
                App.getInstance()!!.context.filesDir,
                folderName
            ).apply {
                // mkdir creates only the last level. filesDir already exists.
                if (!exists()) mkdir()
            }
        }
    }

    /**
     * Decode bitmap from file
     *
     * @param path path to image file
     */
    fun getBitmapFromPath(path: String): Bitmap? {
        // An undecodable or missing file gives null.
        return BitmapFactory.decodeFile(path)
    }

    /**
     * Save remote url image to local storage
     *
     * @param url URL of the requested image
     * @param folderName name of the requested folder
     */
    fun saveRemoteImage(url: String, folderName: String): String {
        // Memory and disk caching are both off, so every call fetches the url again.
        val options = RequestOptions()
            .downsample(DownsampleStrategy.CENTER_INSIDE)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
        // get() blocks until the bitmap is decoded. Glide rejects this call on the main thread.
        val bitmap = Glide.with(App.getInstance()!!.context)
            .asBitmap()
            .load(url)
            .apply(options)
            .submit().get()

        return saveBitmap(bitmap, folderName)
    }

    /**
     * Save bitmap in internal app storage
     *
     * @param bitmap is requested image
     * @param folderName name of the requested folder
     */
    fun saveBitmap(bitmap: Bitmap, folderName: String): String {
        // Any failure while writing leaves this initial value, so errors are logged, not thrown.
        var path = ""

        try {
            val imageFile = File.createTempFile(generateFileName(), ".jpg", getFileDir(folderName))

            // Encode the file as a JPEG image.
            val outStream = FileOutputStream(imageFile)

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)

            // Close the output stream.
            outStream.flush()
            outStream.close()

            path = imageFile.path
            Log.d("FileUtil", "Image file successfully created. Path $path")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return path
    }

    /**
     * Delete image from storage
     *
     * @param filePath is image path
     * @param folderName name of the requested folder
     */
    fun deleteImage(filePath: String, folderName: String) {
        val fileNameFromPath = getFileNameFromPath(filePath)

        // Only the file name is kept. The file is looked up in folderName's directory, whatever
        // directory filePath named.
        val imageFile = File(getFileDir(folderName), fileNameFromPath)

        if (imageFile.exists()) imageFile.delete()

        // Later attempts run only if the plain delete left the file in place.
        if (imageFile.exists()) {
            imageFile.canonicalFile.delete()
            if (imageFile.exists()) {
                App.getInstance()!!.context.deleteFile(imageFile.name)
            }
        }

        // The outcome is only logged. Callers are never told whether the delete worked.
        if (imageFile.exists()) {
            Log.e("FileUtil", "Could not delete file. Path: ${imageFile.path}")
        } else {
            Log.d("FileUtil", "Image file successfully deleted. Path: ${imageFile.path}")
        }
    }

    /**
     * Generate file name from the current time
     */
    private fun generateFileName(): String {
        // Names have one-second resolution; saveBitmap adds a unique suffix, so saves within the
        // same second get files of their own.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        return "JPEG_${timeStamp}_"
    }

    /**
     * Get file name from string path
     *
     * @param path full path to file
     */
    private fun getFileNameFromPath(path: String): String {
        // With no slash, lastIndexOf gives -1 and start is 0, so the whole string is returned. For
        // "a/b.jpg", start is 2, giving "b.jpg".
        val start = path.lastIndexOf("/") + 1
        return path.substring(start)
    }
}
