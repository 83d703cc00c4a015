package com.lanlano.hoursminutescalculator

import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsWithKeypadEmptyInputAndTourOnFirstStart() {
        val activity = launch().get()
        assertEquals("00:00", activity.findViewById<TextView>(R.id.input).text.toString())
        assertEquals("00", activity.findViewById<TextView>(R.id.d00).text.toString())
        assertNotNull(activity.findViewById<FrameLayout>(R.id.adViewContainer).getChildAt(0))
        assertTrue(shows(activity, "This is the Input field. Type your times to be calculated here"))
    }
}
