/*
 * Robolectric tests of the calculator screen, each started through launch as the app is started
 * and driven by clicking keypad views by id. They read three display lines (the expression so far,
 * the running answer and the input being typed) and check refusal toasts, vibration, the
 * first-start tour, the rate prompt and the interstitial ad counters. Robolectric clears shared
 * preferences between tests, so every test begins as a first start, while launches within one test
 * share them.
 */
package com.lanlano.hoursminutescalculator

import android.os.Looper
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import hotchemi.android.rate.AppRate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Test
    fun startsWithKeypadEmptyInputAndTourOnFirstStart() {
        val activity = launch().get()
        assertEquals("00:00", text(activity, R.id.input))
        assertEquals("00", text(activity, R.id.d00))
        // A banner that fails to load, as when offline, is requested again.
        (activity.findViewById<FrameLayout>(R.id.adViewContainer).getChildAt(0) as AdView).adListener.onAdFailedToLoad(LoadAdError("offline"))
        assertTrue(shows(activity.window, "This is the Input field. Type your times to be calculated here"))
    }

    @Test
    fun digitsFillTheInputRightAligned() {
        val activity = launch().get()
        // Digits enter from the right: the last two are minutes and the rest are hours, so 5 gives
        // 00:05, and then 2 and 3 give 05:23.
        press(activity, R.id.d5)
        assertEquals("00:05", text(activity, R.id.input))
        press(activity, R.id.d2, R.id.d3)
        assertEquals("05:23", text(activity, R.id.input))
        // 00 adds two zeros at once, so the digits 52300 read as 523 hours, shown without padding
        // once past two digits.
        press(activity, R.id.d00)
        assertEquals("523:00", text(activity, R.id.input))
        // del drops the newest digit, so 52300 becomes 5230, shown as 52:30.
        press(activity, R.id.del)
        assertEquals("52:30", text(activity, R.id.input))
        press(activity, R.id.clear)
        assertEquals("00:00", text(activity, R.id.input))
    }

    @Test
    fun inputHoldsTwelveDigitsAtMost() {
        val activity = launch().get()
        repeat(11) { press(activity, R.id.d1) }
        // With eleven digits in, only one place is left, so 00, which needs two, changes nothing.
        press(activity, R.id.d00)
        assertEquals("111111111:11", text(activity, R.id.input))
        press(activity, R.id.d2)
        assertEquals("1111111111:12", text(activity, R.id.input))
        press(activity, R.id.d3)
        assertEquals("1111111111:12", text(activity, R.id.input))
    }

    @Test
    fun addsAndSubtractsWithRunningAnswer() {
        val activity = launch().get()
        // 1 3 0 is 01:30 and 4 5 is 00:45; the answer line shows their sum, 02:15, before equals
        // is pressed.
        press(activity, R.id.d1, R.id.d3, R.id.d0, R.id.plus, R.id.d4, R.id.d5)
        assertEquals("01:30 + ", text(activity, R.id.expression))
        assertEquals("02:15", text(activity, R.id.answer))
        press(activity, R.id.equals)
        assertEquals("02:15", text(activity, R.id.expression))
        assertEquals("02:15", text(activity, R.id.answer))
        assertEquals("00:00", text(activity, R.id.input))
        // 300 is 03:00, and 02:15 minus 03:00 gives -00:45, with the sign standing before the
        // hours.
        press(activity, R.id.minus, R.id.d3, R.id.d0, R.id.d0)
        assertEquals("-00:45", text(activity, R.id.answer))
        press(activity, R.id.equals)
        assertEquals("-00:45", text(activity, R.id.expression))
    }

    @Test
    fun equalsGivesTheRunningAnswerForLargeTimes() {
        val activity = launch().get()
        // 99999:58 plus 00:01: the minutes stay under 60, so nothing carries into the hours.
        press(activity, R.id.d9, R.id.d9, R.id.d9, R.id.d9, R.id.d9, R.id.d5, R.id.d8, R.id.plus, R.id.d1)
        assertEquals("99999:59", text(activity, R.id.answer))
        press(activity, R.id.equals)
        assertEquals("99999:59", text(activity, R.id.answer))
    }

    @Test
    fun refusesInputOutOfTurnWithAToast() {
        val activity = launch().get()
        press(activity, R.id.plus)
        assertEquals("Expression is empty, first input must be a time", ShadowToast.getTextOfLatestToast())
        press(activity, R.id.d1, R.id.plus, R.id.minus)
        assertEquals("Expression ends with '+' or '-'. A time input is expected", ShadowToast.getTextOfLatestToast())
        // 2 completes 00:01 + 00:02, so equals gives 00:03; the digit 3 after equals is refused
        // without touching the answer.
        press(activity, R.id.d2, R.id.equals, R.id.d3)
        assertEquals("'+' or '-' expected", ShadowToast.getTextOfLatestToast())
        assertEquals("00:03", text(activity, R.id.answer))
    }

    @Test
    fun longPressOnClearEmptiesEverything() {
        val activity = launch().get()
        press(activity, R.id.d1, R.id.plus, R.id.d2)
        activity.findViewById<TextView>(R.id.clear).performLongClick()
        // idleFor moves the paused main looper's clock a second ahead, so anything the long press
        // posted with up to that delay has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals("00:00", text(activity, R.id.input))
        assertEquals("", text(activity, R.id.expression))
        assertEquals("", text(activity, R.id.answer))
    }

    @Test
    fun keyPressesVibrateOnlyWithHapticFeedbackOn() {
        val activity = launch().get()
        val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
        press(activity, R.id.d1)
        assertFalse(vibrator.isVibrating)
        // commit writes at once; since the screen is already running, the next press must read the
        // switch anew.
        prefs.edit().putBoolean("hepatic_feedback", true).commit()
        press(activity, R.id.d2)
        assertTrue(vibrator.isVibrating)
        assertEquals(10L, vibrator.milliseconds)
    }

    @Test
    fun tourStepsAdvanceOnTapAndShowOnlyOnce() {
        val activity = launch().get()
        val steps = listOf(
            "This is the Input field. Type your times to be calculated here",
            "Click this to delete a single digit",
            "Click once to clear your Input field",
            "Press and Hold to clear all fields",
            "Click here to view app settings and change theme",
        )
        for (step in steps) {
            assertTrue(step, shows(activity.window, step))
            tap(activity)
        }
        assertFalse(shows(activity.window, steps.last()))
        // A second launch in the same test shares the stored state, and the tour does not start
        // again.
        assertFalse(shows(launch().get().window, steps.first()))
    }

    @Test
    fun ratePromptShowsAfterTwentyLaunchesAndFourteenDays() {
        // AppRate keeps its instance in a static field, which outlives a single test; clearing it
        // makes this test's launches set up a new one.
        ReflectionHelpers.setStaticField(AppRate::class.java, "singleton", null)
        val rate = RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", 0)
        val day = TimeUnit.DAYS.toMillis(1)
        // 13 days and 19 launches: this launch makes 20, but the install is under 14 days old, so
        // no dialog appears.
        rate.edit().putLong("android_rate_install_date", System.currentTimeMillis() - 13 * day)
            .putInt("android_rate_launch_times", 19).commit()
        launch()
        assertNull(ShadowDialog.getLatestDialog())
        // 15 days and 18 launches: this launch makes 19, one short of 20.
        rate.edit().putLong("android_rate_install_date", System.currentTimeMillis() - 15 * day)
            .putInt("android_rate_launch_times", 18).commit()
        launch()
        assertNull(ShadowDialog.getLatestDialog())
        launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        for (text in listOf("Please rate your experience with this application.", "Rate", "Later", "No Thanks")) {
            assertTrue(text, shows(dialog.window!!, text))
        }
    }

    @Test
    fun interstitialShowsOnFifthResumeAndSecondExit() {
        val controller = launch()
        val activity = controller.get()
        // The first resume comes before the ad has loaded, so it is not counted.
        val ad = activity.mInterstitialAd
        // The ad is loaded by now, so each of these four resumes counts, and none reaches the
        // fifth that shows it.
        repeat(4) { controller.pause().resume() }
        assertEquals(4, prefs.getInt("resumed_count", 0))
        assertSame(ad, activity.mInterstitialAd)
        // The fifth counted resume shows the ad; InterstitialAd.show reports it shown and at once
        // dismissed, and the count goes back to 0.
        controller.pause().resume()
        assertEquals(0, prefs.getInt("resumed_count", -1))
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.mInterstitialAd)
        assertNotSame(ad, activity.mInterstitialAd)

        activity.finish()
        assertEquals(1, prefs.getInt("closed_count", 0))
        val next = launch().get()
        assertNotNull(next.mInterstitialAd)
        next.finish()
        assertNull(next.mInterstitialAd)
        assertEquals(0, prefs.getInt("closed_count", -1))
    }

    /** A tap in the middle of the screen, as a finger gives it. */
    private fun tap(activity: MainActivity) {
        val decor = activity.window.decorView
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Sent to the decor view, the touch reaches the top view under the centre, which
            // during the tour is the overlay that advances it.
            decor.dispatchTouchEvent(MotionEvent.obtain(time, time, action, decor.width / 2f, decor.height / 2f, 0))
        }
        // A view runs its click handler from a post after ACTION_UP, so the looper must be idled
        // for the tap to take effect.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
