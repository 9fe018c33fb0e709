/*
 * Reads the bundled applications.json with Gson and hands out its entries split by AppType,
 * leaving out the one whose appId equals currentApp. All state sits in the companion object, so it
 * is shared across the process. currentApp must be assigned before the first getter call, since
 * getApps reads it. The first call parses the asset and fills allApps; later calls filter allApps
 * and cache the result.
 */
package com.ixvovo.appwall.offer.data

import android.content.Context
import com.ixvovo.appwall.offer.model.App
import com.ixvovo.appwall.offer.model.AppType
import com.google.gson.Gson
import java.io.InputStreamReader

class DataHandler {

    companion object {

        private const val APPLICATIONS_JSON = "applications.json"

        /**
         * Parsed list minus the current app; null until getApps first runs.
         */
        private var allApps: ArrayList<App>? = null
        private var apps: ArrayList<App>? = null
        private var games: ArrayList<App>? = null
        internal lateinit var currentApp: String

        fun getAllGames(context: Context): ArrayList<App> {
            // On this first-call path the result is not stored in games, so the next call filters
            // allApps again and caches that result.
            return if (allApps == null) {
                val apps = getApps(context)
                apps.filter { it.type == AppType.GAME } as ArrayList<App>
            } else {
                if (games == null) {
                    games = allApps?.filter { it.type == AppType.GAME } as ArrayList<App>
                    games!!
                } else {
                    games!!
                }

            }
        }

        fun getAllApps(context: Context): ArrayList<App> {
            return if (allApps == null) {
                val apps = getApps(context)
                apps.filter { it.type == AppType.APP } as ArrayList<App>
            } else {
                if (this.apps == null) {
                    this.apps = allApps?.filter { it.type == AppType.APP } as ArrayList<App>
                    this.apps!!
                } else {
                    this.apps!!
                }

            }
        }

        // Loads all apps from the bundled asset, excluding the current app
        private fun getApps(context: Context): ArrayList<App> {
            val assets = context.assets.open(APPLICATIONS_JSON)
            val inputStreamReader = InputStreamReader(assets)
            val gson = Gson()
            val listApps: Array<App> = inputStreamReader.use { gson.fromJson(it, Array<App>::class.java) }
            allApps = listApps.toCollection(arrayListOf()).filter { it.appId != currentApp } as ArrayList<App>
            return allApps!!
        }
    }
}
