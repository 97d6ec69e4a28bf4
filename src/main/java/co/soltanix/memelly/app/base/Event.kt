/*
 * A one-shot wrapper whose getContent returns the value on its first call and null afterwards.
 */
package co.soltanix.memelly.app.base

import androidx.lifecycle.MutableLiveData

open class Event<out T>(private val content: T) {

    var handled = false
        private set

    fun getContent(): T? {
        return if (handled) {
            null
        } else {
            handled = true
            content
        }
    }
}

fun <T> MutableLiveData<Event<T>>.postEvent(value: T) {
    postValue(Event(value))
}

fun <T> MutableLiveData<Event<T>>.postActiveEvent(value: T) {
    // With no active observer, the event is dropped instead of being kept for later.
    if (hasActiveObservers())
        postValue(Event(value))
}
