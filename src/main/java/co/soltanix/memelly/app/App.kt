/*
 * Sets up process-wide state on start: records the singleton instance, builds the Room database,
 * starts OneSignal notifications and initialises in-app purchases.
 */
package co.soltanix.memelly.app

import android.app.Application
import android.content.Context

import androidx.room.Room

import co.soltanix.memelly.app.data.AppDatabase
import co.soltanix.memelly.app.util.InAppPurchasesHelper

import com.onesignal.OneSignal

class App : Application() {

    val context: Context
        get() = applicationContext

    override fun onCreate() {
        super.onCreate()

        instance = this
        App.database = Room.databaseBuilder(this, AppDatabase::class.java, "database").build()

        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()

        InAppPurchasesHelper.init(this)
    }

    val database: AppDatabase?
        get() = App.database

    companion object {
        /**
         * Both fields are filled only in onCreate, so the getInstance and database accessors
         * return null before it runs.
         */
        private var database: AppDatabase? = null
        private var instance: App? = null

        fun getInstance(): App? {
            return instance
        }
    }

}
