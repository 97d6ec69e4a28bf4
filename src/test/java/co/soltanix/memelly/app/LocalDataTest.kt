/*
 * Checks the saved memes and favourites pages against the repositories, database rows and files
 * behind them. list() turns the pager to a page before looking up its fragment, so the fragment
 * and its view exist. Pages used here are 0 for home, 2 for my memes and 3 for favourites.
 * Repository calls run inside io, and the lists are then polled until their row counts follow.
 * Each check of a row is paired with a check of its image file on disk.
 */
package co.soltanix.memelly.app

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.soltanix.memelly.app.data.Injection
import co.soltanix.memelly.app.favorites.FavoritesFragment
import co.soltanix.memelly.app.favorites.di.FavoritesInjection
import co.soltanix.memelly.app.home.HomeFragment
import co.soltanix.memelly.app.memes.MyMemesFragment
import co.soltanix.memelly.app.memes.data.SavedImage
import co.soltanix.memelly.app.memes.di.MyMemesInjection
import co.soltanix.memelly.app.util.FileUtil
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LocalDataTest : AppTestBase() {

    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    private inline fun <reified F : Fragment> list(page: Int): RecyclerView {
        activity.findViewById<ViewPager>(R.id.vp_main).currentItem = page
        return activity.supportFragmentManager.fragments.first { it is F }.requireView().findViewById(R.id.rv_templates)
    }

    @Test
    fun myMemesListsSavedMemesThenSharesAndDeletesOne() {
        val repository = MyMemesInjection.provideSavedImagesRepository()
        // addImage returns the path of the file it wrote. The page also picks up a meme added
        // after it opened.
        val first = io { repository.addImage(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)) }
        val memes = list<MyMemesFragment>(2)
        waitUntil { memes.childCount == 1 }
        val second = io { repository.addImage(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)) }
        waitUntil { memes.childCount == 2 }
        assertTrue(File(first).exists() && File(second).exists() && first != second)

        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the file as
        // EXTRA_STREAM.
        memes.getChildAt(0).findViewById<View>(R.id.ib_share).performClick()
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM))

        // Row 0 holds the first meme here, so deleting it removes the first file and keeps the
        // second.
        memes.getChildAt(0).findViewById<View>(R.id.ib_delete).performClick()
        waitUntil { memes.childCount == 1 }
        assertFalse(File(first).exists())
        assertTrue(File(second).exists())
    }

    @Test
    fun myMemesShowsARowWhoseFileIsGone() {
        // The row points at a file that was never written. The page still lists it, but share then
        // starts nothing.
        io { Injection.provideAppDatabase().savedImageDao().addImage(SavedImage("gone", File(FileUtil.getFileDir(FileUtil.FOLDER_SAVED), "gone.jpg").path)) }
        val memes = list<MyMemesFragment>(2)
        waitUntil { memes.childCount == 1 }
        memes.getChildAt(0).findViewById<View>(R.id.ib_share).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun heartTappedOffWhileItsImageStillLoadsRemovesTheFavourite() {
        val templates = list<HomeFragment>(0)
        waitUntil { (0..2).all { templates.getChildAt(it)?.findViewById<ImageView>(R.id.iv_template)?.drawable != null } }
        // Drains the server's request log so that later takeRequest calls see only requests made
        // from this point on.
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) Unit
        // The gate stalls image responses, so the favourite's download of m1.png is still pending
        // when the heart is tapped off.
        imagesGate = CountDownLatch(1)
        val heart = templates.getChildAt(0).findViewById<View>(R.id.ib_add_to_fav)
        heart.performClick()
        heart.performClick()
        // Seeing /m1.png requested proves the download began before the gate opens.
        waitUntil { server.takeRequest(0, TimeUnit.SECONDS)?.path == "/m1.png" }
        imagesGate.countDown()
        // Favouriting m2 gives a known end point to wait for. By then m1 must have no row, and
        // Favorites must hold just one file, so the late m1 download is not kept.
        templates.getChildAt(1).findViewById<View>(R.id.ib_add_to_fav).performClick()
        val repository = FavoritesInjection.provideFavoriteImagesRepository()
        waitUntil { io { repository.getByUrl(url("m2.png")) } != null }
        assertNull(io { repository.getByUrl(url("m1.png")) })
        assertEquals(1, FileUtil.getFileDir(FileUtil.FOLDER_FAVORITES).listFiles()!!.size)
    }

    @Test
    fun heartAddsFavouriteThatFavouritesPageListsOpensAndRemoves() {
        val templates = list<HomeFragment>(0)
        waitUntil { templates.childCount == 3 }
        templates.getChildAt(0).findViewById<View>(R.id.ib_add_to_fav).performClick()
        val repository = FavoritesInjection.provideFavoriteImagesRepository()
        waitUntil { io { repository.getByUrl(url("m1.png")) } != null }
        val favourite = io { repository.getByUrl(url("m1.png")) }!!
        // The favourite's image is a local file inside the Favorites folder.
        assertTrue(File(favourite.path).exists() && favourite.path.contains("Favorites"))
        waitUntil { templates.getChildAt(0).findViewById<View>(R.id.ib_add_to_fav).isSelected }

        val favourites = list<FavoritesFragment>(3)
        waitUntil { favourites.childCount == 1 }
        assertNotNull(favourites.getChildAt(0).findViewById<ImageView>(R.id.iv_template).drawable)
        // Opening a favourite passes the original image URL to the editor, not the local path.
        favourites.getChildAt(0).performClick()
        assertEquals(url("m1.png"), shadowOf(activity).nextStartedActivityForResult.intent.getStringExtra("image_url_extra_key"))

        // The heart on the favourites page removes both the row and its file.
        favourites.getChildAt(0).findViewById<View>(R.id.ib_add_to_fav).performClick()
        waitUntil { favourites.childCount == 0 }
        assertFalse(File(favourite.path).exists())
        assertNull(io { repository.getByUrl(url("m1.png")) })
    }
}
