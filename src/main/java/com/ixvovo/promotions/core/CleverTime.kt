/*
 * Splits a millisecond duration into whole hours, minutes and seconds, then formats them as
 * zero-padded HH:MM:SS, either as the elapsed time or as the time left before 23:59:59.
 */
package com.ixvovo.promotions.core

class CleverTime(millis: Long) {
    internal val hours:Int
    internal val minutes:Int
    internal val seconds:Int

    init {
        // Hours are not wrapped at 24, so 90,000,000 ms gives 25 hours, 0 minutes and 0 seconds.
        hours = (millis / (1000 * 60 * 60)).toInt()
        minutes = (millis % (1000 * 60 * 60) / (1000 * 60)).toInt()
        seconds = (millis % (1000 * 60) / 1000).toInt()
    }

    override fun toString(): String {
        var hoursToString = hours.toString()
        if (hours < 10) hoursToString = "0$hours"
        var minutesToString = minutes.toString()
        if (minutes < 10) minutesToString = "0$minutes"
        var secondsToString = seconds.toString()
        if (seconds < 10) secondsToString = "0$seconds"
        return "$hoursToString:$minutesToString:$secondsToString"
    }

    /**
     * Subtracts each field from 23:59:59, so 1 h 0 m 30 s gives 22:59:29.
     */
    internal fun countDownString(): String {
        var hoursToString = (23 - hours).toString()
        if (23 - hours < 10) hoursToString = "0${23 - hours}"
        var minutesToString = (59 - minutes).toString()
        if (59 - minutes < 10) minutesToString = "0${59 - minutes}"
        var secondsToString = (59 - seconds).toString()
        if (59 - seconds < 10) secondsToString = "0${59 - seconds}"
        return "$hoursToString:$minutesToString:$secondsToString"
    }
}
