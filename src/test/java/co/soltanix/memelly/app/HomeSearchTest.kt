/*
 * Drives MainActivity's home and search pages against AppTestBase's local server. Its switches
 * (memesGate, failMemes and server itself) let a test hold back, fail or stop responses. The
 * activity is built lazily on first use, so a test can set those switches, or store a favourite,
 * before anything loads. page() finds a page's view by fragment type, and templates() reads the
 * adapter's items rather than its rows, so counts do not depend on what the RecyclerView has laid
 * out. The search page's WebView is driven through its Robolectric shadow, and the test hands the
 * page HTML to the JavaScript interface itself.
 */
package co.soltanix.memelly.app

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.soltanix.memelly.app.common.Template
import co.soltanix.memelly.app.data.Injection
import co.soltanix.memelly.app.edit.EditorActivity
import co.soltanix.memelly.app.favorites.data.FavoriteImage
import co.soltanix.memelly.app.home.HomeFragment
import co.soltanix.memelly.app.search.SearchFragment
import co.soltanix.memelly.app.search.data.DuckDuckGoImageLoader
import co.soltanix.memelly.app.util.adapter.DefaultGeneralAdapter
import java.io.File
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class HomeSearchTest : AppTestBase() {

    /**
     * Lazy, so whatever a test sets up before first touching the activity is already in place when
     * the activity starts loading.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    private inline fun <reified F : Fragment> page(): View =
        activity.supportFragmentManager.fragments.first { it is F }.requireView()

    @Suppress("UNCHECKED_CAST")
    private fun templates(page: View) =
        (page.findViewById<RecyclerView>(R.id.rv_templates).adapter as DefaultGeneralAdapter<Any>).getItems()

    /** A favourite row, as the repository keeps it, with its image in a local file. */
    private fun favourite(url: String) = io {
        // The image is a real 8×8 PNG written to a temp file, and its path is stored with the URL.
        // Running inside io keeps the database write off the test's own thread.
        val file = File.createTempFile("favourite", ".png").apply { writeBytes(png(8, 8)) }
        Injection.provideAppDatabase().favoriteImageDao().addImage(FavoriteImage("f1", url, file.path))
    }

    @Test
    fun homeShowsProgressThenTagsAndPopularTemplatesWithFavouritesMarked() {
        // The gate holds back the memes response until countDown, which leaves the progress view
        // visible long enough to check it.
        memesGate = CountDownLatch(1)
        favourite(url("m2.png"))
        val home = page<HomeFragment>()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.progress_view).visibility)
        memesGate.countDown()
        val tags = home.findViewById<RecyclerView>(R.id.rv_tags)
        val list = home.findViewById<RecyclerView>(R.id.rv_templates)
        waitUntil { tags.childCount == 3 && list.childCount == 3 }
        assertEquals(View.GONE, home.findViewById<View>(R.id.progress_view).visibility)
        // "#most popular" always comes first, followed by the served tags, each shown with a
        // leading #.
        assertEquals(listOf("#most popular", "#cats", "#dogs"), (0..2).map { tags.getChildAt(it).findViewById<TextView>(R.id.tv_title).text })
        // Only the template whose URL matches the stored favourite, m2.png in second place, is
        // marked, both in the data and by its heart's selected state.
        assertEquals(listOf(false, true, false), templates(home).map { (it as Template).isFavourite })
        assertTrue(list.getChildAt(1).findViewById<View>(R.id.ib_add_to_fav).isSelected)
        waitUntil { list.getChildAt(0).findViewById<ImageView>(R.id.iv_template).drawable != null }
    }

    @Test
    fun serverErrorOrNoConnectionShowsUnknownError() {
        // Even with the memes request failing, the tag row still fills with three tags, beside the
        // unknown error toast.
        failMemes = true
        val tags = page<HomeFragment>().findViewById<RecyclerView>(R.id.rv_tags)
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.unknown_error) && tags.childCount == 3 }

        ShadowToast.reset()
        // With the server stopped, tapping #most popular loads again and gives the same toast, so
        // a server error and no connection look alike to the user.
        server.shutdown()
        tags.getChildAt(0).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.unknown_error) }
    }

    @Test
    fun tagTapSearchesForItAndMostPopularLoadsAgain() {
        val home = page<HomeFragment>()
        val tags = home.findViewById<RecyclerView>(R.id.rv_tags)
        waitUntil { tags.childCount == 3 && templates(home).size == 3 }

        // A tag tap clears the list at once. It then loads a DuckDuckGo image search limited to
        // imgflip.com blank templates plus the tag, URL-encoded, with the space as %20 and + as
        // %2B.
        tags.getChildAt(1).performClick()
        assertTrue(templates(home).isEmpty())
        assertEquals("https://duckduckgo.com/?q=site%3Aimgflip.com%20Blank%20Meme%20Templates%20%2B%20cats&t=hk&iax=images&ia=images",
            shadowOf(home.findViewById<DuckDuckGoImageLoader>(R.id.image_loader)).lastLoadedUrl)
        waitUntil { tags.getChildAt(1).isSelected && !tags.getChildAt(0).isSelected }

        // Most popular loads the three server templates again rather than searching.
        tags.getChildAt(0).performClick()
        waitUntil { templates(home).size == 3 && tags.getChildAt(0).isSelected }
    }

    @Test
    fun searchLoadsQueryAndListsTheImagesOfThePage() {
        // Scheme-relative host. The HTML below uses it in src, and the expected URLs show that the
        // app prefixes https: to it.
        val host = "//${server.hostName}:${server.port}"
        favourite("https:$host/b.png")
        activity.findViewById<ViewPager>(R.id.vp_main).currentItem = 1
        val search = page<SearchFragment>()
        val searchView = search.findViewById<SearchView>(R.id.search_view)
        val loader = search.findViewById<DuckDuckGoImageLoader>(R.id.image_loader)

        searchView.setQuery("grumpy cat", true)
        val url = shadowOf(loader).lastLoadedUrl
        assertEquals("https://duckduckgo.com/?q=site%3Aimgflip.com%20Blank%20Meme%20Templates%20%2B%20grumpy%20cat&t=hk&iax=images&ia=images", url)
        // The WebView client is called by hand. Page start shows the progress view and disables
        // the search box until results arrive.
        shadowOf(loader).webViewClient.onPageStarted(loader, url, null)
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.progress_view).visibility)
        assertFalse(searchView.isEnabled)

        shadowOf(loader).webViewClient.onPageFinished(loader, url)
        // On page finish, the loader runs JavaScript that passes the page HTML to the ImageLoader
        // interface, and the test calls that interface with its own HTML.
        assertTrue(shadowOf(loader).lastLoadedUrl.startsWith("javascript:ImageLoader.loadFromHtml("))
        (shadowOf(loader).getJavascriptInterface("ImageLoader") as DuckDuckGoImageLoader.ImageLoader).loadFromHtml(
            """<html><body><img class="tile--img__img" src="$host/a.png"><img class="other" src="$host/x.png">
              <img class="tile--img__img" src="$host/b.png"><img class="tile--img__img" src="//duckduckgo.com/assets/icons/footer/f.png">
              </body></html>""")
        // Of the four images, only the two tile images count: the one without the tile class and
        // the duckduckgo.com icon are dropped. Of the two kept, b.png matches the stored
        // favourite.
        waitUntil { templates(search).size == 2 }
        assertEquals(listOf("https:$host/a.png" to false, "https:$host/b.png" to true),
            templates(search).map { (it as Template).imageUrl to it.isFavourite })
        assertTrue(searchView.isEnabled)
        assertEquals(View.GONE, search.findViewById<View>(R.id.progress_view).visibility)
    }

    @Test
    fun templateTapOpensEditorAndSavedMemeShowsMyMemes() {
        val list = page<HomeFragment>().findViewById<RecyclerView>(R.id.rv_templates)
        waitUntil { list.childCount == 3 }
        // Tapping a template starts the editor for a result, passing that template's URL under
        // image_url_extra_key.
        list.getChildAt(0).performClick()
        val editor = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(EditorActivity::class.java.name, editor.component!!.className)
        assertEquals(url("m1.png"), editor.getStringExtra("image_url_extra_key"))

        // An OK result with no data turns the pager to page 2, where saved memes are listed.
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, null)
        assertEquals(2, activity.findViewById<ViewPager>(R.id.vp_main).currentItem)
    }
}
