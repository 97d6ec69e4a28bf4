package co.soltanix.memelly.app

import android.graphics.Bitmap
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Points both APIs at a MockWebServer that serves [memeCount] templates, two tags and PNG images
 * (portrait under /tall.png), and helps tests wait for background work.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    val server = MockWebServer()
    var memeCount = 3
    var failMemes = false
    /** get_memes answers only once this is open. */
    var memesGate = CountDownLatch(0)
    /** Images answer only once this is open. */
    var imagesGate = CountDownLatch(0)

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path == "/get_memes" && failMemes -> MockResponse().setResponseCode(500)
                request.path == "/get_memes" -> MockResponse().setBody(memesJson().also { memesGate.await() })
                request.path == "/memelly_tags/tags.json" -> MockResponse().setBody("""{"tags":["cats","dogs"]}""")
                request.path!!.endsWith(".png") -> MockResponse().also { imagesGate.await() }.setHeader("Content-Type", "image/png")
                    .setBody(Buffer().write(png(if (request.path == "/tall.png") 40 else 80, if (request.path == "/tall.png") 80 else 40)))
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start()
        System.setProperty("memelly.imgflip.url", server.url("/").toString())
        System.setProperty("memelly.tags.url", server.url("/").toString())
    }

    @After
    fun stopServer() {
        System.clearProperty("memelly.imgflip.url")
        System.clearProperty("memelly.tags.url")
        server.shutdown()
    }

    fun url(name: String) = server.url("/$name").toString()

    private fun memesJson() = (1..memeCount).joinToString(",", """{"success":true,"data":{"memes":[""", "]}}") {
        """{"id":$it,"name":"m$it","url":"${url("m$it.png")}","width":80,"height":40,"box_count":2}"""
    }

    /** Room refuses queries on the main thread, so repository and DAO calls run on another one. */
    fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /** Runs the main looper, its clock too, until [condition] holds, letting IO threads finish meanwhile. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    companion object {
        fun png(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
    }
}
