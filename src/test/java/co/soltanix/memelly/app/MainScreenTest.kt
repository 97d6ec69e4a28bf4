/*
 * Checks MainActivity's frame: the four-page pager and the bottom menu kept in step with it, the
 * drawer and its links, and leaving with back. The activity and drawer are built lazily per test.
 * click() and settle() run the main looper in 50 ms steps while calling computeScroll, so drawer
 * slides and posted work finish before assertions. Intents that the activity starts are read from
 * its shadow and never launched, except the browser intent, which is built into a BrowserActivity.
 */
package co.soltanix.memelly.app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import co.soltanix.memelly.app.browser.BrowserActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MainScreenTest : AppTestBase() {

    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    private val drawer by lazy { activity.findViewById<DrawerLayout>(R.id.drawer_layout) }

    /** Runs posted work and lets the drawer's slide, which advances only as it draws, finish. */
    private fun settle() = repeat(20) {
        // Twenty steps of 50 ms give one second of looper time. computeScroll moves the slide on,
        // as drawing would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        drawer.computeScroll()
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        settle()
    }

    @Test
    fun startsOnHomeWithFourPages() {
        val pager = activity.findViewById<ViewPager>(R.id.vp_main)
        assertEquals(4, pager.adapter!!.count)
        assertEquals(0, pager.currentItem)
        assertNotNull(App.getInstance()!!.database)
        assertEquals(R.id.nav_home, activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId)
        assertEquals("Version 11", activity.findViewById<TextView>(R.id.tv_app_version).text)
    }

    @Test
    fun bottomMenuAndPagerFollowEachOther() {
        val pager = activity.findViewById<ViewPager>(R.id.vp_main)
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        menu.selectedItemId = R.id.nav_search
        assertEquals(1, pager.currentItem)
        menu.selectedItemId = R.id.nav_favorites
        assertEquals(3, pager.currentItem)
        // Page 2 checks menu item 2, but page 3 checks item 4, so one item before it has no page.
        // Upload, below, is such an item: it starts ACTION_PICK and leaves the pager on 3.
        pager.currentItem = 2
        assertTrue(menu.menu.getItem(2).isChecked)
        pager.currentItem = 3
        assertTrue(menu.menu.getItem(4).isChecked)
        menu.selectedItemId = R.id.nav_upload
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).nextStartedActivity.action)
        assertEquals(3, pager.currentItem)
    }

    @Test
    fun drawerOpensFromHomeButtonAndCloses() {
        // The toolbar's home button opens the drawer from the start edge.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        settle()
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        click(R.id.ib_close)
        assertFalse(drawer.isDrawerOpen(Gravity.START))
    }

    @Test
    fun shareAppSendsTextOrSaysNoAppCan() {
        // With nothing able to take the share, the app shows a toast instead of starting an
        // activity.
        click(R.id.tv_nav_share_app)
        assertEquals(activity.getString(R.string.there_is_no_app_available_for_this_task), ShadowToast.getTextOfLatestToast())

        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        // Robolectric's package manager resolves no intents by default. This entry lets the text
        // ACTION_SEND resolve.
        shadowOf(activity.packageManager).addResolveInfoForIntent(send, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "some.messenger"; name = "Share" }
        })
        click(R.id.ib_share)
        val shared = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=co.soltanix.memelly.app"))
    }

    @Test
    fun rateAppAsksThenOpensStoreListing() {
        click(R.id.tv_nav_rate_app)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=co.soltanix.memelly.app", store.dataString)
    }

    @Test
    fun privacyPolicyOpensInBrowserAndBackCloses() {
        click(R.id.tv_nav_privacy)
        val intent = shadowOf(activity).nextStartedActivity
        // The browser activity is built from the intent MainActivity started, and back finishes
        // it.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        assertEquals("http://privacy.example/privacy_policy/memelly_privacy_policy.html",
            shadowOf(browser.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        browser.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(browser.isFinishing)
    }

    @Test
    fun findMoreAppsOpensPublisherPage() {
        click(R.id.tv_nav_find_more)
        assertEquals("market://dev?id=0000000000000000000&hl=en", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun backClosesDrawerThenAsksToRateThenLeavesAfterInterstitial() {
        drawer.openDrawer(Gravity.START)
        settle()
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        // The first back only closes the open drawer.
        activity.onBackPressed()
        settle()
        assertFalse(drawer.isDrawerOpen(Gravity.START))

        // With the drawer closed, back asks for a rating. The negative button lets the activity
        // finish, but only after the looper runs.
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        settle()
        assertTrue(activity.isFinishing)
    }
}
