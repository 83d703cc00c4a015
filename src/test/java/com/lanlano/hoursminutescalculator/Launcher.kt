/*
 * Drives the launcher screen from the keys system property and prints what it ends up showing; no
 * assertion is made, so the run is judged by reading the output.
 */
package com.lanlano.hoursminutescalculator

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Not a test: the start of the app as it runs here. It starts the manifest's launcher activity
 * under Robolectric, presses the keypad keys named in -Dkeys (for example
 * "d1 d3 d0 plus d4 d5 equals") and prints the screen's lines and the latest toast. The default
 * surefire run leaves it out; the README's start command names it.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val activity = launch().get()
        // Runs of spaces split into empty names, which are dropped.
        for (key in System.getProperty("keys", "").split(" ").filter { it.isNotEmpty() }) {
            // getIdentifier gives 0 for a name that is not an id resource of the app.
            press(activity, activity.resources.getIdentifier(key, "id", activity.packageName))
        }
        println("expression: " + text(activity, R.id.expression))
        println("answer: " + text(activity, R.id.answer))
        println("input: " + text(activity, R.id.input))
        println("toast: " + (ShadowToast.getTextOfLatestToast() ?: ""))
    }
}
