/*
 * Base fragment that inflates the given layout and builds its view model in onCreate. Once the
 * view exists, it turns the model's close and error events into back navigation, finishing the
 * activity, or long toasts.
 */
package co.soltanix.memelly.app.base

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import co.soltanix.memelly.app.R

abstract class BaseFragment<T : BaseViewModel>(@LayoutRes private val fragmentLayout: Int) :
    Fragment(fragmentLayout) {

    lateinit var viewModel: T
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = initViewModel(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are tied to viewLifecycleOwner, so they are dropped with the view and
        // added again on the next onViewCreated. The last event is then redelivered, but it is
        // already consumed, so it does nothing.
        viewModel.close.observe(viewLifecycleOwner, EventObserver { activity?.onBackPressed() })
        // close goes back one step; closeFlow ends the whole hosting activity.
        viewModel.closeFlow.observe(viewLifecycleOwner, EventObserver { activity?.finish() })
        viewModel.showError.observe(viewLifecycleOwner, EventObserver { message -> showError(message) })
        viewModel.showUnknownError.observe(viewLifecycleOwner, EventObserver { showUnknownError() })
    }

    fun showError(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    fun showUnknownError() {
        Toast.makeText(context, this.getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
    }

    protected abstract fun initViewModel(savedInstanceState: Bundle?): T
}
