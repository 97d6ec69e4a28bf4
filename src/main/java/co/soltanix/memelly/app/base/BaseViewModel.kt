/*
 * Shared view model state: a progress flag plus one-shot events for errors and for closing. Each
 * event holder is private and exposed as read-only LiveData. Events go through postValue, so they
 * can be sent from any thread and are delivered on the main thread.
 */
package co.soltanix.memelly.app.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {

    val inProgressMutable = MutableLiveData<Boolean>()
    val inProgress: LiveData<Boolean> = inProgressMutable

    private val showErrorMutable = MutableLiveData<Event<String>>()
    val showError: LiveData<Event<String>> = showErrorMutable

    private val showUnknownErrorMutable = MutableLiveData<Event<Unit>>()
    val showUnknownError: LiveData<Event<Unit>> = showUnknownErrorMutable

    private val closeMutable = MutableLiveData<Event<Unit>>()
    val close: LiveData<Event<Unit>> = closeMutable

    private val closeFlowMutable = MutableLiveData<Event<Unit>>()
    val closeFlow: LiveData<Event<Unit>> = closeFlowMutable

    override fun onCleared() {
        super.onCleared()
        clearDisposable()
    }

    protected fun close() {
        closeMutable.postEvent(Unit)
    }

    protected fun closeFlow() {
        closeFlowMutable.postEvent(Unit)
    }

    fun sendUnknownError() {
        showUnknownErrorMutable.postEvent(Unit)
    }

    protected fun sendError(message: String?) {
        // A null message falls back to the generic unknown-error event, so callers can pass an
        // error text that may be missing.
        message?.let { showErrorMutable.postEvent(message) } ?: sendUnknownError()
    }

    private fun clearDisposable() {
    }
}
