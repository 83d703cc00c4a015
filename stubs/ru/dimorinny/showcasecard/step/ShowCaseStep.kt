// Replacement for the showcasecard library (not served here), written from the app's calls alone.
package ru.dimorinny.showcasecard.step

import android.view.View
import ru.dimorinny.showcasecard.position.TopRightToolbar

/** One step of a tour: a text shown beside a view, or beside the top right corner when view is null. */
class ShowCaseStep(internal val view: View?, internal val text: String) {
    constructor(position: TopRightToolbar, text: String) : this(null, text)
}
