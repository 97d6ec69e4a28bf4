/*
 * Callback run once an edited image has been saved.
 */
package co.soltanix.memelly.app

interface OnImageSavedListener {
    fun onImageSaved()
}
