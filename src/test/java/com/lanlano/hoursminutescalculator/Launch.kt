/*
 * Helpers shared by the Robolectric tests: launch starts the screen that the manifest marks as
 * launcher, and press, text and shows drive and read any activity or window by view id or by
 * displayed text.
 */
package com.lanlano.hoursminutescalculator

import android.app.Activity
import android.view.View
import android.view.Window
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Starts the activity that the manifest names as the launcher, with the intent that starts it. */
fun launch(): ActivityController<MainActivity> {
    val context = RuntimeEnvironment.getApplication()
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val launcher = Class.forName(intent.component!!.className) as Class<MainActivity>
    return Robolectric.buildActivity(launcher, intent).setup()
}

/** Clicks the views with these ids, in turn. */
fun press(activity: Activity, vararg ids: Int) {
    for (id in ids) activity.findViewById<View>(id).performClick()
}

fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

/** Whether a visible view of the window shows this text. */
fun shows(window: Window, text: String): Boolean {
    val found = ArrayList<View>()
    // findViewsWithText matches, ignoring case, any text that contains the given one and skips
    // children that are not visible, so a longer text that includes it also counts.
    window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found.isNotEmpty()
}
