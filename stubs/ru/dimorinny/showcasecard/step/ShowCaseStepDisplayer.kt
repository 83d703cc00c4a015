// Replacement for the showcasecard library (not served here), written from the app's calls alone.
package ru.dimorinny.showcasecard.step

import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Shows the steps one after another over the activity's content, each text beside its target; a
 * tap anywhere shows the next step, and the tap on the last one removes the tour.
 */
class ShowCaseStepDisplayer private constructor(private val activity: Activity, private val steps: List<ShowCaseStep>) {
    private var current = -1
    private val text = TextView(activity).apply {
        setTextColor(Color.WHITE)
        textSize = 18f
        setPadding(32, 32, 32, 32)
    }
    /**
     * Only a dimmed layer with the text is drawn, whereas the library also highlights a circle
     * around the target.
     */
    private val overlay = FrameLayout(activity).apply {
        setBackgroundColor(Color.argb(200, 0, 0, 0))
        addView(text, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        setOnClickListener { showNext() }
        addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> place() }
    }

    fun start() {
        activity.findViewById<ViewGroup>(android.R.id.content).addView(overlay, MATCH_PARENT, MATCH_PARENT)
        showNext()
    }

    private fun showNext() {
        if (++current == steps.size) {
            (overlay.parent as ViewGroup).removeView(overlay)
        } else {
            text.text = steps[current].text
        }
    }

    /** Below a target in the upper half of the screen, above one in the lower half. */
    private fun place() {
        val target = steps[current].view
        if (target == null) {
            // The content starts below the action bar, so its top right corner is just under it.
            text.x = (overlay.width - text.width).toFloat()
            text.y = 0f
            return
        }
        val at = IntArray(2)
        val origin = IntArray(2)
        target.getLocationInWindow(at)
        overlay.getLocationInWindow(origin)
        val top = at[1] - origin[1]
        text.x = 0f
        text.y = (if (top + target.height / 2 < overlay.height / 2) top + target.height else top - text.height).toFloat()
    }

    class Builder(private val activity: Activity) {
        private val steps = mutableListOf<ShowCaseStep>()

        fun addStep(step: ShowCaseStep): Builder {
            steps += step
            return this
        }

        fun build() = ShowCaseStepDisplayer(activity, steps)
    }
}
