package co.soltanix.memelly.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import localapi.LocalMemeApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start here (see README): the local replacement of the meme and tags APIs serves the
 * images of -Dmemelly.images with the tags of -Dmemelly.tags, App and MainActivity start under
 * Robolectric as Android would start them, and the main screen goes to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = LocalMemeApiServer(File(System.getProperty("memelly.images")!!), System.getProperty("memelly.tags", "").split(",").filter { it.isNotBlank() })
        System.setProperty("memelly.imgflip.url", server.baseUrl())
        System.setProperty("memelly.tags.url", server.baseUrl())
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val templates = activity.findViewById<RecyclerView>(R.id.rv_templates)
            val end = System.currentTimeMillis() + 20_000
            while (System.currentTimeMillis() < end && (templates.childCount == 0 ||
                    (0 until templates.childCount).any { templates.getChildAt(it).findViewById<ImageView>(R.id.iv_template).drawable == null })) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(50)
            }
            val screen = activity.window.decorView
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Main screen with ${templates.childCount} templates written to target/main-screen.png")
        } finally {
            server.stop()
        }
    }
}
