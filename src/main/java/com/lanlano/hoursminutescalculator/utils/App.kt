/*
 * Holds shared preference key names and applies the light or dark app style to an activity,
 * optionally recreating the activity so the newly chosen style is shown.
 */
package com.lanlano.hoursminutescalculator.utils

import android.app.Activity
import com.lanlano.hoursminutescalculator.R

object App {
    const val PREFS_APP_CLOSED_COUNT = "closed_count"
    const val PREFS_APP_RESUMED_COUNT = "resumed_count"
    const val PREFS_HAPTIC_FEEDBACK = "hepatic_feedback"
    const val PREFS_THEME = "theme"
    const val PREFS_TUTORIAL_VIEW = "tutorial_viewed"

    // 0 selects the light theme, any other value the dark one
    fun setTheme(activity: Activity, themeValue: Int, recreate: Boolean) {
        if (themeValue == 0)
            activity.setTheme(R.style.AppTheme)
        else
            activity.setTheme(R.style.AppTheme_Dark)

        // A style set after the activity's views exist does not restyle them, so recreating
        // rebuilds the views with the new theme.
        if (recreate) activity.recreate()
    }
}
