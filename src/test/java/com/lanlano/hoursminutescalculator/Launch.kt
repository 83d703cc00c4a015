package com.lanlano.hoursminutescalculator

import android.app.Activity
import android.view.View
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

/** Whether a visible view of the activity's window shows this text. */
fun shows(activity: Activity, text: String): Boolean {
    val found = ArrayList<View>()
    activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found.isNotEmpty()
}
