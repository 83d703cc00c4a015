// Replacement for the showcasecard library (not served here), written from the app's calls alone.
package ru.dimorinny.showcasecard.position

/** A step target: the top right corner, just below the action bar, where its actions stand. */
class TopRightToolbar
