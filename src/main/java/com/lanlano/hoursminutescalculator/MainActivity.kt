/*
 * Runs an hours-and-minutes calculator screen: keypad digits build an H:MM value in the input
 * field, and plus or minus commits that value to two parallel expressions. One is readable text
 * and the other is the same sum in milliseconds. A text watcher evaluates the millisecond
 * expression plus the current input on every input change to show a live answer. Equals collapses
 * the result into both expressions so the next operator continues from it. Alongside this, the
 * activity loads a banner and an interstitial ad, shows the interstitial from counters kept in
 * SharedPreferences on resume and finish, runs a one-time tutorial and applies the stored theme.
 */
package com.lanlano.hoursminutescalculator

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.udojava.evalex.Expression
import com.lanlano.hoursminutescalculator.utils.App

import hotchemi.android.rate.AppRate
import hotchemi.android.rate.StoreType

import java.math.MathContext

import kotlin.math.hypot

import ru.dimorinny.showcasecard.position.TopRightToolbar
import ru.dimorinny.showcasecard.step.ShowCaseStep
import ru.dimorinny.showcasecard.step.ShowCaseStepDisplayer

/**
 * Keypad state lives in three fields that must stay in step: typed (raw digits), sExpression (text
 * shown in the expression view) and evaluExpression (the same expression in milliseconds).
 */
class MainActivity : AppCompatActivity(), View.OnClickListener, View.OnLongClickListener {
    var mInterstitialAd: InterstitialAd? = null
    var mFullScreenContentCallback: FullScreenContentCallback? = null
    /**
     * Readable committed expression, e.g. "01:30 + " after typing 1,3,0 and pressing plus.
     */
    var sExpression: String = ""
    var valueChangesWatcher: TextWatcher? = null
    /**
     * Raw digits typed since the input was last cleared, at most 12; resolvePressedButton formats
     * them into H:MM.
     */
    var typed: String = ""
    /**
     * Millisecond twin of sExpression, e.g. "5400000+" for "01:30 + "; the expression library
     * evaluates it.
     */
    var evaluExpression: String = ""
    /**
     * Rebuilt by the text watcher on every input change as the committed expression plus the
     * current input; the equals branch reads fullEvalExpression and then resets both.
     */
    var fullExpression: String = ""
    var fullEvalExpression: String = ""
    var vibrator: Vibrator? = null
    var prefs: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    /**
     * Starts at 0, so setAppTheme(0) on a first launch skips App.setTheme entirely.
     */
    var currentTheme: Int = 0
    var activity: Activity? = null

    private lateinit var adView: AdView
    /**
     * Width for the adaptive banner in dp, from the container's pixel width; before layout the
     * container width is 0, so the screen width is used instead, e.g. 1080 px at density 2.75
     * gives 392 dp.
     */
    private val adSize: AdSize
        get() {
            val display =
                windowManager.defaultDisplay
            val outMetrics =
                DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            var adWidthPixels =
                findViewById<FrameLayout>(R.id.adViewContainer)
                    .width.toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // This single editor is shared by onResume and finish for the ad counters.
        editor = prefs!!.edit()
        // activity is assigned first because setAppTheme dereferences it with !!.
        setAppTheme(prefs!!.getInt(App.PREFS_THEME, 0))
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        setContentView(R.layout.activity_main)

        // Only the on-screen keypad buttons feed the field; the system keyboard is not raised when
        // it gains focus.
        findViewById<EditText>(R.id.input).showSoftInputOnFocus = false
        findViewById<EditText>(R.id.input)
            .setSelection(findViewById<EditText>(R.id.input).text.toString().length)
        // 13 characters is 12 digits plus the colon, matching the 12-digit cap on typed in
        // resolvePressedButton.
        findViewById<EditText>(R.id.input).filters += InputFilter.LengthFilter(13)

        findViewById<EditText>(R.id.input).requestFocus()

        MobileAds.initialize(this) {}
        adView = AdView(this)
        findViewById<FrameLayout>(R.id.adViewContainer).addView(adView)
        loadBanner()
        loadInterstitialAd()

        mFullScreenContentCallback =
            object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d("TAG", "The ad was dismissed.")
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.
                    Log.d("TAG", "The ad failed to show.")
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    mInterstitialAd = null
                    // The shown ad is dropped and a new one is requested, so the next counter
                    // threshold has an ad ready.
                    loadInterstitialAd()
                    Log.d("TAG", "The ad was shown.")
                }
            }
        adView.adListener =
            object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // A failed banner load is retried at once with a new request.
                    adView.loadAd(AdRequest.Builder().build())
                }
            }

        valueChangesWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Example: evaluExpression "5400000+" and input "00:45" give "5400000+2700000" =
            // 8100000, shown as "02:15". The answer is blank only when the input is 00:00 and the
            // expression view is empty.
            override fun afterTextChanged(s: Editable) {
                fullExpression = sExpression + findViewById<EditText>(R.id.input).text.toString()
                // timeToMilliseconds needs an "H:MM" string; the field is only written by code in
                // that form.
                fullEvalExpression = evaluExpression + timeToMilliseconds(findViewById<EditText>(R.id.input).text.toString())
                Log.e("Full Expression (Time)", fullExpression)
                Log.e("Full Expression (Value)", fullEvalExpression)
                // UNLIMITED precision keeps the integer sums exact before toLong.
                val expression = Expression(fullEvalExpression, MathContext.UNLIMITED)
                val answer = milliSecondsToTime(expression.eval().toLong())
                if (s.toString() != "00:00") {
                    findViewById<TextView>(R.id.answer).text = answer
                } else {
                    if (findViewById<TextView>(R.id.expression).text.toString().trim().isNotEmpty()) {
                        findViewById<TextView>(R.id.answer).text = answer
                    } else {
                        findViewById<TextView>(R.id.answer).text = ""
                    }
                }
            }
        }
        findViewById<EditText>(R.id.input).addTextChangedListener(valueChangesWatcher)

        findViewById<TextView>(R.id.d0).setOnClickListener(this)
        findViewById<TextView>(R.id.d1).setOnClickListener(this)
        findViewById<TextView>(R.id.d2).setOnClickListener(this)
        findViewById<TextView>(R.id.d3).setOnClickListener(this)
        findViewById<TextView>(R.id.d4).setOnClickListener(this)
        findViewById<TextView>(R.id.d5).setOnClickListener(this)
        findViewById<TextView>(R.id.d6).setOnClickListener(this)
        findViewById<TextView>(R.id.d7).setOnClickListener(this)
        findViewById<TextView>(R.id.d8).setOnClickListener(this)
        findViewById<TextView>(R.id.d9).setOnClickListener(this)
        findViewById<TextView>(R.id.d00).setOnClickListener(this)
        findViewById<TextView>(R.id.clear).setOnClickListener(this)
        // A long press on clear runs the reveal animation in onLongClick, which wipes every field.
        findViewById<TextView>(R.id.clear).setOnLongClickListener(this)  //clear all fields
        findViewById<TextView>(R.id.del).setOnClickListener(this)
        findViewById<TextView>(R.id.plus).setOnClickListener(this)
        findViewById<TextView>(R.id.minus).setOnClickListener(this)
        findViewById<TextView>(R.id.equals).setOnClickListener(this)

        // The tutorial flag is saved right after the sequence starts, so leaving midway still
        // marks it as seen.
        if (!prefs!!.getBoolean(App.PREFS_TUTORIAL_VIEW, false)) {
            val sequence = ShowCaseStepDisplayer.Builder(this)
                .addStep(
                    ShowCaseStep(
                        findViewById<EditText>(R.id.input),
                        "This is the Input field. Type your times to be calculated here"
                    )
                )
                .addStep(
                    ShowCaseStep(
                        findViewById<TextView>(R.id.del),
                        "Click this to delete a single digit"
                    )
                )
                .addStep(
                    ShowCaseStep(
                        findViewById<TextView>(R.id.clear),
                        "Click once to clear your Input field"
                    )
                )
                .addStep(
                    ShowCaseStep(
                        findViewById<TextView>(R.id.clear),
                        "Press and Hold to clear all fields"
                    )
                ).addStep(
                    ShowCaseStep(
                        TopRightToolbar(),
                        "Click here to view app settings and change theme"
                    )
                )
                .build()
            sequence.start()
            prefs!!.edit().putBoolean(App.PREFS_TUTORIAL_VIEW, true).apply()
        }
        // The thresholds given to monitor are checked by showRateDialogIfMeetsConditions on each
        // onCreate.
        setAppRatingDialog()
    }

    /**
     * Must run after the content view is set and adView is added, because adSize looks up
     * adViewContainer.
     */
    private fun loadBanner() {
        adView.adUnitId = resources.getString(R.string.banner_ad_unit_id)
        adView.setAdSize(adSize)

        // Create an ad request.
        val adRequest = AdRequest.Builder().build()

        // Start loading the ad in the background.
        adView.loadAd(adRequest)
    }

    private fun loadInterstitialAd() {
        InterstitialAd.load(
            this,
            resources.getString(R.string.interstitial_ad_unit_id),
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                // The full-screen callback is attached to each newly loaded ad, so
                // onAdShowedFullScreenContent clears the reference and reloads.
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    Log.i("InterstitialAd", "onAdLoaded")
                    mInterstitialAd!!.fullScreenContentCallback = mFullScreenContentCallback
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.i("InterstitialAd", loadAdError.message)
                    mInterstitialAd = null
                }
            },
        )
    }

    /**
     * App.setTheme is only called when the value differs from the last applied theme.
     */
    private fun setAppTheme(themeValue: Int) {
        if (currentTheme != themeValue) {
            currentTheme = themeValue
            App.setTheme(activity!!, themeValue, false)
        }
    }

    private fun setAppRatingDialog() {
        AppRate.with(this)
            .setStoreType(StoreType.GOOGLEPLAY)
            .setInstallDays(14)
            .setLaunchTimes(20)
            .setRemindInterval(5)
            .setShowLaterButton(true)
            .setShowNeverButton(true)
            .setDebug(false)
            .setCancelable(false)
            .setOnClickButtonListener { which -> Log.d(MainActivity::class.java.name, which.toString()) }
            .setTitle("Rate")
            .setMessage("Please rate your experience with this application.")
            .setTextLater("Later")
            .setTextNever("No Thanks")
            .setTextRateNow("Rate")
            .monitor()

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this)
    }

    override fun onResume() {
        // A theme chosen in Settings while this screen was on show is applied by recreating it.
        val storedTheme = prefs!!.getInt(App.PREFS_THEME, 0)
        if (currentTheme != storedTheme) App.setTheme(this, storedTheme, true)
        adView.resume()
        // The counter only changes while an ad is loaded: stored values 0 to 3 are incremented,
        // and the resume that finds 4 shows the ad and resets to 0. So it shows on the fifth
        // loaded-ad resume.
        var resumed_count = prefs!!.getInt(App.PREFS_APP_RESUMED_COUNT, 0)
        if (mInterstitialAd != null) {
            if (resumed_count >= 4){
                mInterstitialAd!!.show(this)
                editor!!.putInt(App.PREFS_APP_RESUMED_COUNT, 0)
            } else {
                editor!!.putInt(App.PREFS_APP_RESUMED_COUNT, ++resumed_count)
            }
            // commit writes synchronously, so a later finish reads the updated values.
            editor!!.commit()
        } else {
            Log.e("TAG", "The interstitial wasn't loaded yet.")
        }
        Log.e("Resume Count", resumed_count.toString())
        super.onResume()
    }

    /** Called when leaving the activity  */
    public override fun onPause() {
        adView.pause()
        super.onPause()
    }

    /** Called before the activity is destroyed  */
    public override fun onDestroy() {
        adView.destroy()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (R.id.actionSettings == item.itemId) {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun finish() {
        // With a threshold of 1, a finish at 0 only increments, and the next finish with a loaded
        // ad shows it and resets. That is every second such finish.
        var closed_count = prefs!!.getInt(App.PREFS_APP_CLOSED_COUNT, 0)
        if (mInterstitialAd != null) {
            if (closed_count >= 1){
                mInterstitialAd!!.show(this)
                editor!!.putInt(App.PREFS_APP_CLOSED_COUNT, 0)
            } else {
                editor!!.putInt(App.PREFS_APP_CLOSED_COUNT, ++closed_count)
            }
            editor!!.commit()
        } else {
            Log.e("TAG", "The interstitial wasn't loaded yet.")
        }
        Log.e("Close Count", closed_count.toString())
        super.finish()
    }

    override fun onClick(v: View) {
        // Read on every click, so a change in Settings applies without restarting.
        val hasVibrate = prefs!!.getBoolean(App.PREFS_HAPTIC_FEEDBACK, false)
        when (v.id) {
            R.id.d0 -> {
                type("0")
            }
            R.id.d1 -> {
                type("1")
            }
            R.id.d2 -> {
                type("2")
            }
            R.id.d3 -> {
                type("3")
            }
            R.id.d4 -> {
                type("4")
            }
            R.id.d5 -> {
                type("5")
            }
            R.id.d6 -> {
                type("6")
            }
            R.id.d7 -> {
                type("7")
            }
            R.id.d8 -> {
                type("8")
            }
            R.id.d9 -> {
                type("9")
            }
            R.id.d00 -> {
                type("00")
            }
            R.id.clear ->                 //clear input field
                clearInput()
            // typed is shortened before type(""), which appends nothing and re-renders the input
            // from the shorter digit string.
            R.id.del ->{
                if(typed.isNotEmpty()){
                    typed = typed.substring(0, typed.length-1)
                }
                type("")
            }
            R.id.plus ->
                type("+")
            R.id.minus ->
                type("-")
            R.id.equals ->
                type("=")
        }
        if (hasVibrate) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A 10 ms pulse at amplitude 10 on the 1–255 scale; older releases take only a
                // duration.
                vibrator!!.vibrate(VibrationEffect.createOneShot(10, 10))
            } else {
                vibrator!!.vibrate(10)
            }
        }
    }

    // true if the callback consumed the long click, false otherwise
    override fun onLongClick(v: View): Boolean {
        // The reveal starts at the bottom edge, centred horizontally on where the clear button
        // sits. Its final radius is the view's diagonal so it covers the whole container, e.g.
        // 1080×600 gives about 1235.
        if (v.id == R.id.clear) {
            val myView = findViewById<LinearLayout>(R.id.topContainer)
            val width = myView.width

            val cy = myView.bottom
            val finalRadius = hypot(myView.width.toDouble(), myView.height.toDouble()).toFloat()
            // create the animator for this view (the start radius is zero)
            val anim =
                ViewAnimationUtils.createCircularReveal(
                    myView,
                    width - (findViewById<TextView>(R.id.clear).right / 2),
                    cy,
                    0f,
                    finalRadius,
                )
            // A translucent grey for theme 0 and a faint white for every other theme.
            val startColor = Color.parseColor(if (currentTheme == 0) "#80cccccc" else "#10ffffff")
            // Set up the animation callbacks
            anim.addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        findViewById<EditText>(R.id.input).alpha = 0f
                        myView.setBackgroundColor(startColor)
                        // Fields are wiped as the reveal begins, with the input hidden, so the
                        // cleared state appears under the flash.
                        clearAll()
                    }

                    // After the 800 ms reveal, the input reappears and the flash colour fades to
                    // transparent over 250 ms.
                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<EditText>(R.id.input).alpha = 1f
                        val anim: ValueAnimator =
                            ValueAnimator.ofObject(ArgbEvaluator(), startColor, Color.TRANSPARENT)
                        anim.duration = 250
                        anim.addUpdateListener { animator ->
                            val color = animator.animatedValue as Int
                            myView.setBackgroundColor(color)
                        }
                        anim.start()
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                },
            )
            // start the animation
            anim.duration = 800
            anim.start()
        }
        // Returning false leaves the long press unconsumed, so releasing the button also delivers
        // the ordinary clear click.
        return false
    }

    /**
     * Gates each key against the expression state before resolvePressedButton sees it. When the
     * expression view has text not ending in an operator, only + or - get through; digits and =
     * are refused. An operator after a trailing operator is refused while the input is 00:00. With
     * an empty expression, an operator on a 00:00 input is refused.
     */
    private fun type(str: String) {
        if (findViewById<TextView>(R.id.expression).text.toString().trim().isNotEmpty()) {
            if (findViewById<TextView>(R.id.expression).text.toString().trim()
                    .endsWith("+") ||
                findViewById<TextView>(R.id.expression).text.toString().trim()
                    .endsWith("-") || str == "+" || str == "-"
            ) {
                if ((findViewById<TextView>(R.id.expression).text.toString().trim()
                        .endsWith("+") ||
                            findViewById<TextView>(R.id.expression).text.toString().trim()
                                .endsWith("-")) &&
                    (str == "+" || str == "-") && findViewById<EditText>(R.id.input).text
                        .toString().trim() == "00:00"
                ) {
                    Toast
                        .makeText(
                            this,
                            "Expression ends with '+' or '-'. A time input is expected",
                            Toast.LENGTH_SHORT,
                        ).show()
                } else {
                    resolvePressedButton(str)
                }
            } else {
                Toast.makeText(this, "'+' or '-' expected", Toast.LENGTH_SHORT).show()
            }
        } else {
            if ((str == "+" || str == "-") && findViewById<EditText>(R.id.input).text
                    .toString().trim() == "00:00"
            ) {
                Toast
                    .makeText(
                        this,
                        "Expression is empty, first input must be a time",
                        Toast.LENGTH_SHORT,
                    ).show()
            } else {
                resolvePressedButton(str)
            }
        }
    }

    /**
     * Handles three cases: an operator commits the input, equals collapses to the result, and
     * anything else is digits added to typed.
     */
    private fun resolvePressedButton(str: String) {
        if (str == "+" || str == "-") {
            // Example: input "01:30" with "+" appends "01:30 + " to sExpression and "5400000+" to
            // evaluExpression.
            if (findViewById<EditText>(R.id.input).text.toString() != "00:00") {
                sExpression += findViewById<EditText>(R.id.input).text.toString() + " " + str + " "
                Log.e(this::class.java.simpleName, timeToMilliseconds(findViewById<EditText>(R.id.input).text.toString()))
                evaluExpression += timeToMilliseconds(findViewById<EditText>(R.id.input).text.toString()) + str
            } else {
                sExpression += " $str "
                evaluExpression += str
            }
            findViewById<TextView>(R.id.expression).text = sExpression
            scrollFullDown()
            // Clearing fires the watcher with "00:00", which appends "0" to evaluExpression for
            // the live answer.
            clearInput()
        } else if (str == "=") {
            Log.e("Full Expression (=Time)", fullExpression)
            Log.e("Full Expression (=Valu)", fullEvalExpression)
            // Empty when no input change has happened since the last equals, so pressing equals
            // twice leaves the second press with no evaluation.
            if (fullEvalExpression.isNotEmpty()) {
                val expression = Expression(fullEvalExpression, MathContext.UNLIMITED)
                val textAnswer = milliSecondsToTime(expression.eval().toLong())
                findViewById<TextView>(R.id.answer).text = textAnswer
                findViewById<TextView>(R.id.expression).text = textAnswer
                // Both expressions become the result, the millisecond one as a bare number such as
                // "8100000", so a following operator continues from it.
                sExpression = textAnswer
                evaluExpression = expression.eval().toLong().toString()
            }
            fullExpression = ""
            fullEvalExpression = ""
            scrollFullDown()
            // With the watcher attached, clearing would rebuild fullEvalExpression as the result
            // followed directly by "0", e.g. "8100000" + "0" = "81000000".
            findViewById<EditText>(R.id.input).removeTextChangedListener(valueChangesWatcher)
            clearInput()
            findViewById<EditText>(R.id.input).addTextChangedListener(valueChangesWatcher)
        } else {
            // A two-digit "00" is refused whole when only one digit of room is left.
            if (typed.length + str.length <= 12) {
                typed += str
                var formattedTime = "00:00"
                if (typed.isNotEmpty()) {
                    // Examples: "5" → "00:05", "45" → "00:45", "130" → "0130" → "01:30", "12345" →
                    // "123:45". Minutes are not capped, so "99" gives "00:99", counted as 99
                    // minutes.
                    if (typed.length == 1) {
                        formattedTime = "00:0$typed"
                    } else if (typed.length == 2) {
                        formattedTime = "00:$typed"
                    } else if (typed.length == 3) {
                        formattedTime = StringBuilder("0$typed")
                            .insert(("0$typed").length - 2, ":")
                            .toString()
                    } else {
                        formattedTime = StringBuilder(typed)
                            .insert(typed.length - 2, ":")
                            .toString()
                    }
                }
                // setText fires the watcher, which refreshes the live answer.
                findViewById<EditText>(R.id.input).setText(formattedTime)
                findViewById<EditText>(R.id.input)
                    .setSelection(findViewById<EditText>(R.id.input).text.toString().length)
            }
        }
    }

    private fun scrollFullDown() {
        findViewById<ScrollView>(R.id.scrollView).post {
            // The scroll is posted so it runs after the new expression text is laid out.
            findViewById<ScrollView>(R.id.scrollView).fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * Example: "01:30" gives 1×3600000 + 30×60000 = 5400000. Extra minutes simply add up, e.g.
     * "00:99" = 5940000.
     */
    private fun timeToMilliseconds(time: String): String {
        val hoursMinutes = time.split(":")
        var milliSeconds = 0L
        milliSeconds += (hoursMinutes[0].toLong() * 1000 * 60 * 60)
        milliSeconds += (hoursMinutes[1].toLong() * 1000 * 60)

        return milliSeconds.toString()
    }

    /**
     * Resets only the digits and the input; the committed expressions are kept.
     */
    private fun clearInput() {
        typed = ""
        findViewById<EditText>(R.id.input).setText("00:00")
        findViewById<EditText>(R.id.input)
            .setSelection(findViewById<EditText>(R.id.input).text.toString().length)
    }

    /**
     * The expressions are emptied before setText, so the watcher evaluates just "0".
     */
    fun clearAll() {
        typed = ""
        sExpression = ""
        evaluExpression = ""
        findViewById<EditText>(R.id.input).setText("00:00")
        findViewById<EditText>(R.id.input)
            .setSelection(findViewById<EditText>(R.id.input).text.toString().length)
        // The views are cleared after setText because the watcher sees the old expression text
        // still present and writes "00:00" into the answer; the next line blanks it.
        findViewById<TextView>(R.id.expression).text = ""
        findViewById<TextView>(R.id.answer).text = ""
    }

    companion object {
        /**
         * Seconds and smaller are dropped. Examples: 8100000 → "02:15", -5400000 → "-01:30",
         * 360000000 → "100:00", since hours have no upper bound.
         */
        fun milliSecondsToTime(milliseconds: Long): String {
            var positive = true
            if (milliseconds < 0) {
                positive = false
            }
            val mills = Math.abs(milliseconds)
            val hours = (mills / (1000 * 60 * 60)).toInt()
            val minutes = Math.abs(mills % (1000 * 60 * 60)).toInt() / (1000 * 60)
            return ((if (!positive) "-" else "") + // If milliseconds were negative
                    (if (hours < 10) "0" else "") +
                    hours +
                    ":" +
                    (if (minutes < 10) "0" else "") +
                    minutes)
        }
    }
}
