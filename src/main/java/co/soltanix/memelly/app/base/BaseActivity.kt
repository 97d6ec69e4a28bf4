/*
 * Base activity that builds its view model through a subclass hook and shows that model's error
 * events as long toasts. EventObserver consumes each event, so a message toasts only once.
 */
package co.soltanix.memelly.app.base

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import co.soltanix.memelly.app.R

abstract class BaseActivity<T : BaseViewModel> : AppCompatActivity() {

    protected lateinit var viewModel: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the observers below, because they read the lateinit viewModel.
        viewModel = initViewModel(savedInstanceState)
        viewModel.showError.observe(this, EventObserver { message -> showError(message) })
        viewModel.showUnknownError.observe(this, EventObserver { showUnknownError() })
    }

    fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun showUnknownError() {
        Toast.makeText(this, this.getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
    }

    protected abstract fun initViewModel(savedInstanceState: Bundle?): T
}
