/*
 * Main screen showing four swipeable pages (home, search, my memes, favorites) kept in step with a
 * bottom navigation bar, plus a side drawer of app links. Swiping calls selectBottomNav through
 * onPageSelected, and bottom menu taps move the pager, so the two stay synced both ways. The
 * upload item opens an image picker, then the editor. A successful edit returns the user to My
 * Memes through onImageSaved. Free-version users get an interstitial at launch, a banner and a
 * no-ads purchase button.
 */
package co.soltanix.memelly.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import co.soltanix.memelly.app.browser.BrowserActivity
import co.soltanix.memelly.app.common.FragmentViewPagerAdapter
import co.soltanix.memelly.app.edit.EditorActivity
import co.soltanix.memelly.app.favorites.FavoritesFragment
import co.soltanix.memelly.app.home.HomeFragment
import co.soltanix.memelly.app.memes.MyMemesFragment
import co.soltanix.memelly.app.search.SearchFragment
import co.soltanix.memelly.app.util.AdMobManager
import co.soltanix.memelly.app.util.AppUtil
import co.soltanix.memelly.app.util.InAppPurchasesHelper

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), BottomNavigationView.OnNavigationItemSelectedListener, ViewPager
.OnPageChangeListener, OnImageSavedListener {

    private val fragmentsAdapter: FragmentViewPagerAdapter by lazy {
        FragmentViewPagerAdapter(supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setSupportActionBar(findViewById(R.id.toolbar))

        // The order of these calls fixes page positions 0 to 3, which the *_FRAGMENT constants
        // rely on.
        fragmentsAdapter.addFragment(HomeFragment.newInstance(), getString(R.string.home))
        fragmentsAdapter.addFragment(SearchFragment.newInstance(), getString(R.string.search))
        fragmentsAdapter.addFragment(MyMemesFragment.newInstance(), getString(R.string.my_memes))
        fragmentsAdapter.addFragment(FavoritesFragment.newInstance(), getString(R.string.favorites))

        vp_main.adapter = fragmentsAdapter
        // A limit of 4 covers all three other pages, so none of the four fragments is destroyed
        // while swiping.
        vp_main.offscreenPageLimit = 4
        vp_main.addOnPageChangeListener(this)

        val toggle = ActionBarDrawerToggle(
            this, drawer_layout, R.string.open, R.string.close
        )
        drawer_layout.addDrawerListener(toggle)
        // Matches the toggle's indicator to the drawer's current open or closed state.
        toggle.syncState()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        tv_app_version.text = getString(R.string.ver, 11)

        ib_close.setOnClickListener { drawer_layout.closeDrawer(Gravity.START) }
        tv_nav_share_app.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            AppUtil.shareApplication(this, packageName, packageManager)
        }

        tv_nav_rate_app.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            AppUtil.suggestRateApp(this, packageName, packageManager)
        }

        tv_nav_privacy.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            startActivity(BrowserActivity.newIntent(this, "http://privacy.example/privacy_policy/memelly_privacy_policy.html"))
        }

        tv_nav_find_more.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            AppUtil.showFindMoreApps(this)
        }

        // The no-ads button appears only in the free version and starts the purchase flow.
        iv_no_ads.visibility = if (InAppPurchasesHelper.isFreeVersion()) View.VISIBLE else View.GONE
        iv_no_ads.setOnClickListener { InAppPurchasesHelper.buyNoAdsVersion(this) }

        ib_share.setOnClickListener { AppUtil.shareApplication(this, packageName, packageManager) }

        bottom_nav_view.setOnNavigationItemSelectedListener(this)

        // Ads are requested only in the free version: one interstitial at launch and a banner.
        if (InAppPurchasesHelper.isFreeVersion()) {
            AdMobManager.showInterstitialAd(this)
            loadBanner()
        }

    }

    override fun onResume() {
        super.onResume()
        // Re-checks the menu item for the current page, so the highlight matches the pager after
        // returning from another activity.
        selectBottomNav(vp_main.currentItem)
    }

    // Creates the banner in code, attaches it to its container, then requests an ad into it.
    private fun loadBanner() {
        with(AdView(this)) {
            adSize = AdSize.BANNER
            adUnitId = "YOUR_BANNER_AD_UNIT_ID"

            fl_banner_container.addView(this)
            loadAd(AdRequest.Builder().build())
        }
    }

    // Back first closes an open drawer. Otherwise the rate prompt runs with a callback that shows
    // an interstitial, and finish is passed on as that interstitial's callback rather than called
    // here.
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(Gravity.START))
            drawer_layout.closeDrawer(Gravity.START)
        else
            AppUtil.suggestRateApp(this, packageName, packageManager) { AdMobManager.showInterstitialAd(this) { finish() } }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        // The toolbar home button opens the drawer instead of navigating up.
        return if (item.itemId == android.R.id.home) {
            drawer_layout.openDrawer(Gravity.START)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    // Page items move the pager with smooth scrolling, and onPageSelected then checks the matching
    // item. Unknown ids return false, so nothing is selected.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_home -> {
                vp_main.setCurrentItem(HOME_FRAGMENT, true)
                return true
            }

            R.id.nav_search -> {
                vp_main.setCurrentItem(SEARCH_FRAGMENT, true)
                return true
            }

            R.id.nav_my_memes -> {
                vp_main.setCurrentItem(MY_MEMES_FRAGMENT, true)
                return true
            }

            R.id.nav_favorites -> {
                vp_main.setCurrentItem(FAVORITES_FRAGMENT, true)
                return true
            }

            R.id.nav_upload -> {
                // Accepts any image type; the chosen image comes back to onActivityResult under
                // PICK_IMAGE_REQUEST_CODE.
                intent = Intent(Intent.ACTION_PICK)
                intent.type = IMAGE_TYPE
                startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE)
                return true
            }
        }
        return false
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        selectBottomNav(position)
    }

    // The upload item sits in the bottom menu without a page, so the favorites page maps to a later menu index
    private fun selectBottomNav(pagePosition: Int) {
        // For example, page 2 checks menu item 2, while page 3 checks item NAV_FAVORITES, which is
        // 4.
        when (pagePosition) {
            FAVORITES_FRAGMENT -> bottom_nav_view.menu.getItem(NAV_FAVORITES).isChecked = true
            else -> bottom_nav_view.menu.getItem(pagePosition).isChecked = true
        }
    }

    // The explicit selectBottomNav call covers the case where My Memes is already showing, because
    // the pager then reports no page change.
    override fun onImageSaved() {
        vp_main.setCurrentItem(MY_MEMES_FRAGMENT, true)
        selectBottomNav(MY_MEMES_FRAGMENT)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PICK_IMAGE_REQUEST_CODE -> {
                    if (data != null)
                        // Hands the picked image's URI to the editor, whose OK result returns as
                        // CREATE_IMAGE_REQUEST_CODE; a null result intent is skipped.
                        startActivityForResult(
                            EditorActivity.newIntent(this, data.data!!),
                            CREATE_IMAGE_REQUEST_CODE
                        )
                }
                CREATE_IMAGE_REQUEST_CODE -> onImageSaved()
            }
        }
    }

    companion object {
        /**
         * From favorites on, page positions differ from menu indexes, because the upload item
         * takes menu index 3.
         */
        private const val HOME_FRAGMENT = 0
        private const val SEARCH_FRAGMENT = 1
        private const val MY_MEMES_FRAGMENT = 2
        private const val FAVORITES_FRAGMENT = 3
        private const val NAV_UPLOAD = 3
        private const val NAV_FAVORITES = 4

        /**
         * The two request codes must differ so that onActivityResult can tell picker results from
         * editor results.
         */
        private const val PICK_IMAGE_REQUEST_CODE = 101
        private const val IMAGE_TYPE = "image/*"
        private const val CREATE_IMAGE_REQUEST_CODE = 100


        fun newIntent(context: Context) = Intent(context, MainActivity::class.java)
    }

}
