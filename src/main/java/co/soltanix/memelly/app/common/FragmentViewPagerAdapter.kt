/*
 * Pager adapter backed by two parallel lists, fragments and their titles, kept index-aligned by
 * adding and clearing both together.
 */
package co.soltanix.memelly.app.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Only the visible page is resumed; the others go no further than started.
 */
open class FragmentViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments = mutableListOf<Fragment>()
    private val fragmentTitles = mutableListOf<String>()

    fun addFragment(fragment: Fragment, title: String) {
        fragmentTitles.add(title)
        fragments.add(fragment)
    }

    fun cleanItems() {
        fragmentTitles.clear()
        fragments.clear()
    }

    fun updateTitle(position: Int, title: String) {
        // Out-of-range positions are ignored, e.g. with 3 pages position 3 does nothing; a valid
        // change notifies so the tabs reread their titles.
        if (position < fragmentTitles.size && position >= 0) {
            fragmentTitles[position] = title
            notifyDataSetChanged()
        }
    }

    override fun getPageTitle(position: Int): CharSequence = fragmentTitles[position]

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
