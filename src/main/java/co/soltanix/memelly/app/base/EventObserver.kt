/*
 * A LiveData observer that calls back only for events not yet consumed, so a redelivered or shared
 * Event fires once.
 */
package co.soltanix.memelly.app.base

import androidx.lifecycle.Observer

class EventObserver<T>(private val onUnhandledEvent: (T) -> Unit) :
    Observer<Event<T>> {

    override fun onChanged(event: Event<T>?) {
        event?.getContent()?.let {
            onUnhandledEvent.invoke(it)
        }
    }

}
