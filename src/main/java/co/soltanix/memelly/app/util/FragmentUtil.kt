package co.soltanix.memelly.app.util

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Fragments are keyed by class simple name. If an instance of the same class is already in the
 * manager, a new one is ignored rather than shown.
 */
object FragmentUtil {

    /**
     * Changes fragment inside activity by replacing to show inner fragment
     *
     * @param fragment another fragment to replace existing one
     * @param appCompatActivity activity to change inner fragment
     * @param fragmentPlaceholder id of fragment placeholder in activity to show new fragment
     */
    fun setFragmentIfAbsent(
        fragment: Fragment,
        appCompatActivity: AppCompatActivity,
        fragmentPlaceholder: Int
    ) {
        // Checking that activity is not finishing
        if (!appCompatActivity.isFinishing) {
            // getting fragment name for check from tag
            val fragmentTag = fragment.javaClass.simpleName

            // trying to find fragment from fragment manager
            val foundedFragment =
                appCompatActivity.supportFragmentManager.findFragmentByTag(fragmentTag)

            // if can't find
            if (foundedFragment == null) {
                // showing fragment
                val fragmentTransaction = appCompatActivity.supportFragmentManager
                    .beginTransaction()

                fragmentTransaction.replace(
                    fragmentPlaceholder,
                    fragment,
                    fragment.javaClass.simpleName
                )

                // The back stack entry uses the same name, so Back restores the replaced fragment.
                fragmentTransaction.addToBackStack(fragment.javaClass.simpleName)

                // Allowing state loss lets the commit run after onSaveInstanceState instead of
                // throwing. The change may then be missing when the activity is restored.
                fragmentTransaction.commitAllowingStateLoss()
            }
        }
    }
}
