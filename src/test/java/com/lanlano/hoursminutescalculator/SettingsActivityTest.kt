/*
 * Robolectric tests of the settings screen, opened from the main screen's settings action as a
 * user opens it, and of how far the chosen theme reaches other screens. Preference rows are
 * clicked through the fragment's own list views, and the main looper is idled after each click so
 * that whatever the click posted has run. Results are read from the default preferences, the queue
 * of started intents and the theme each activity resolves.
 */
package com.lanlano.hoursminutescalculator

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.TypedValue
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Test
    fun chosenThemeIsStoredAndShownOnEveryScreen() {
        val main = launch()
        for ((theme, summary) in listOf(1 to "Dark Theme", 0 to "Light Theme")) {
            val settings = openSettings(main.get())
            // The main screen is sent to the background as settings covers it, so its later
            // restart replays a real return.
            main.pause().stop()
            clickPreference(settings, "keyTheme")
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, theme, theme.toLong())
            // Idling runs whatever the choice posted before its effects are checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(theme, prefs.getInt("theme", -1))
            assertTrue(shows(settings.get().window, summary))
            assertEquals(theme == 1, isDark(settings.get()))
            shadowOf(settings.get()).clickMenuItem(android.R.id.home)
            // restart, start and resume replay the return from settings; the main screen must come
            // back in the chosen theme.
            main.restart().start().resume()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(theme == 1, isDark(main.get()))
            assertEquals(theme == 1, isDark(Robolectric.buildActivity(AboutActivity::class.java).setup().get()))
        }
    }

    @Test
    fun hapticSwitchMirrorsIntoHapticFeedback() {
        var settings = openSettings(launch().get())
        // Clicking the keyHepatic switch must also set hepatic_feedback, the value that
        // MainActivityTest's vibration check reads.
        clickPreference(settings, "keyHepatic")
        assertTrue(prefs.getBoolean("hepatic_feedback", false))
        prefs.edit().putBoolean("keyHepatic", false).commit()
        settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        // With keyHepatic false but hepatic_feedback still true, the new screen shows the switch
        // on, so the switch follows hepatic_feedback.
        assertTrue(fragment(settings).findPreference<SwitchPreference>("keyHepatic")!!.isChecked)
        clickPreference(settings, "keyHepatic")
        assertFalse(prefs.getBoolean("hepatic_feedback", true))
    }

    @Test
    fun aboutAndRemoveAdsOpenTheirPagesAndUpCloses() {
        val settings = openSettings(launch().get())
        (settings.get().findViewById<FrameLayout>(R.id.adViewContainer).getChildAt(0) as AdView).adListener.onAdFailedToLoad(LoadAdError("offline"))
        assertTrue(shows(settings.get().window, "v1.9.1-free"))
        clickPreference(settings, "keyAbout")
        assertEquals(AboutActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        clickPreference(settings, "keyRemoveAds")
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(
            Uri.parse("https://play.google.com/store/apps/details?id=com.lanlano.hoursminutescalculator.noads"),
            store.data
        )
        shadowOf(settings.get()).clickMenuItem(android.R.id.home)
        assertTrue(settings.get().isFinishing)
    }

    /** The main screen's settings action, and the screen it starts. */
    private fun openSettings(main: MainActivity): ActivityController<SettingsActivity> {
        shadowOf(main).clickMenuItem(R.id.actionSettings)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        // Built with the very intent that the main screen started.
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()
    }

    private fun fragment(settings: ActivityController<SettingsActivity>) =
        settings.get().supportFragmentManager.findFragmentById(R.id.content) as PreferenceFragmentCompat

    /** Taps the row of the preference with this key. */
    private fun clickPreference(settings: ActivityController<SettingsActivity>, key: String) {
        val list = fragment(settings).listView
        // The list's adapter implements PreferencePositionCallback, which maps a preference key to
        // its row position.
        val position = (list.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(key)
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
        // on screen can be clicked this way.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Whether the activity's theme is a dark one. */
fun isDark(activity: Activity): Boolean {
    val value = TypedValue()
    // isLightTheme resolves to a boolean whose data is 0 when false, so data 0 marks a dark theme.
    activity.theme.resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true)
    return value.data == 0
}
