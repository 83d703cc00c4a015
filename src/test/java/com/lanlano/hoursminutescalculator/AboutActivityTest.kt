/*
 * Robolectric tests of the About screen, each on a freshly built and resumed AboutActivity, since
 * JUnit makes a new instance of the class for every test. Views are pressed with the shared
 * helpers from the launch file. Results are read from what the activity hands to the system:
 * intents taken from the application's queue of started activities, and the latest dialog shown.
 */
package com.lanlano.hoursminutescalculator

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

    @Test
    fun showsVersionAndOpensStorePagesAndShare() {
        assertEquals("v1.9.1-free", text(about, R.id.appVersion))
        for ((id, page) in listOf(
            R.id.rate to "https://play.google.com/store/apps/details?id=com.lanlano.hoursminutescalculator",
            R.id.appstoreLink to "https://apps.apple.com/app/id1516818747",
        )) {
            press(about, id)
            // nextStartedActivity takes the intent off the queue, so each pass of the loop reads
            // only the intent that its own press started.
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(Uri.parse(page), intent.data)
        }
        press(about, R.id.share)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Download! Hours & Minutes Calculator for Android."))
    }

    @Test
    fun licensesDialogShowsTheAssetAndUpCloses() {
        press(about, R.id.legalLicenses)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(shows(dialog.window!!, "Third Party Licenses"))
        // The lines are joined with no line breaks, so the check below holds only if the dialog
        // loaded the asset's lines joined the same way.
        val html = app.assets.open("third_party_licenses.html").reader().readLines().joinToString("")
        assertTrue(html.contains("EvalEx"))
        assertEquals(html, shadowOf(dialog.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data)
        shadowOf(about).clickMenuItem(android.R.id.home)
        assertTrue(about.isFinishing)
    }
}
