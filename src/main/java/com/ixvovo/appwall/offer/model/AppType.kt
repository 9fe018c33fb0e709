/*
 * Entry kinds; Gson matches JSON type values to these constant names.
 */
package com.ixvovo.appwall.offer.model

enum class AppType(type: String){
    APP("APP"),
    GAME("GAME")
}
