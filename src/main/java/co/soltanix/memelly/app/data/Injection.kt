/*
 * Returns the single database held by App, and throws if App or its database is still null.
 */
package co.soltanix.memelly.app.data

import co.soltanix.memelly.app.App

object Injection {

    fun provideAppDatabase(): AppDatabase = App.getInstance()!!.database!!
}
