/*
 * One entry of the JSON asset; Gson fills fields by these property names.
 */
package com.ixvovo.appwall.offer.model

data class App (var name : String,
                var appId : String,
                var type : AppType,
                var iconName: String,
                var isContentChildrenUnfriendly: Boolean)
