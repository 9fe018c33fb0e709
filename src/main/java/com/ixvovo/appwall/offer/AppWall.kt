/*
 * Gathers the apps and games that DataHandler loads and shows them in an OfferDialog. Both lists
 * load once in the constructor; the setters only change state that showAppWall reads, so they take
 * effect only if called before it.
 */
package com.ixvovo.appwall.offer

import android.content.Context
import com.ixvovo.appwall.offer.data.DataHandler
import com.ixvovo.appwall.offer.model.App
import com.ixvovo.appwall.offer.model.AppType
import com.ixvovo.appwall.offer.presentation.view.offer.OfferDialog

class AppWall(private val context: Context, appId: String) {

    private var onlyChildrenAppropriate = false
    private var appTypes = arrayListOf(AppType.APP, AppType.GAME)
    private var apps = arrayListOf<App>()
    private var games = arrayListOf<App>()

    init {
        // Assigned before loading, because DataHandler drops the entry whose appId matches this
        // value.
        DataHandler.currentApp = appId
        apps = DataHandler.getAllApps(context)
        games = DataHandler.getAllGames(context)
    }

    fun setOnlyChildrenAppropriateContent() {
        onlyChildrenAppropriate = true
    }

    fun showAppWall() {
        var apps = arrayListOf<App>()
        // Games come before apps in the shown order; an empty type list gives the dialog no
        // entries.
        if (appTypes.contains(AppType.GAME))
            apps.addAll(games)
        if (appTypes.contains(AppType.APP))
            apps.addAll(this.apps)
        if (onlyChildrenAppropriate)
            apps = apps.filter { !it.isContentChildrenUnfriendly } as ArrayList<App>
        OfferDialog(context, apps).show()
    }

    fun setTypes(typesToShow: ArrayList<AppType>) {
        appTypes = typesToShow
    }


}
