/*
 * Hosts the settings screen: a preference fragment with a theme list, a switch keyed "keyHepatic",
 * about and remove-ads entries, and an adaptive banner ad below it. onCreate applies the saved
 * theme, puts MyPreferenceFragment into R.id.content, then adds an AdView to its container and
 * loads it through loadBanner, which sizes it with getAdSize. onResume, onPause and onDestroy
 * forward to the AdView. The fragment copies preference values into App's keys and refreshes
 * summaries. Changing the theme stores the new index and recreates the activity, so onCreate
 * reapplies it.
 */
package com.lanlano.hoursminutescalculator

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.lanlano.hoursminutescalculator.utils.App

class SettingsActivity : AppCompatActivity() {


    /**
     * Created in onCreate, so the lifecycle overrides below rely on onCreate having run first.
     */
    private lateinit var adView: AdView

    /**
     * Converts the container width from pixels to dp for the adaptive banner. For example, 1080 px
     * at density 2.75 gives 392.7, which truncates to 392 dp. The SDK then picks the banner height
     * for the current orientation.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        // The width stays 0 until the container has been measured.
        var adWidthPixels = findViewById<FrameLayout>(R.id.adViewContainer).width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        val adWidth = (adWidthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        App.setTheme(this, PreferenceManager.getDefaultSharedPreferences(this).getInt(App.PREFS_THEME, 0), false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

            val ab = supportActionBar!!
            ab.setDisplayShowHomeEnabled(true)
            ab.setDisplayHomeAsUpEnabled(true)


            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.content,
                    MyPreferenceFragment()
                )
                .commit()

        // loadBanner sets the unit ID and size on this AdView before its first loadAd call.
        adView = AdView(this)
        val adViewContainer = findViewById<FrameLayout>(R.id.adViewContainer)

        adViewContainer.addView(adView)

        // Inside onCreate the container has normally not been laid out yet, so getAdSize usually
        // falls back to the full screen width.
        loadBanner()

        // Every failed load immediately sends a fresh request with the ad size already set.
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                adView.loadAd(AdRequest.Builder().build())
            }
        }

        }


        private fun loadBanner() {

            adView.adUnitId = resources.getString(R.string.banner_ad_unit_id)
            adView.adSize = getAdSize()


            val adRequest = AdRequest.Builder().build()


            adView.loadAd(adRequest)
        }

    override fun onResume() {

        if (adView != null) {
            adView.resume()
        }
        super.onResume()
    }

    public override fun onPause() {

        if (adView != null) {
            adView.pause()
        }
        super.onPause()
    }

    public override fun onDestroy() {

        if (adView != null) {
            adView.destroy()
        }
        super.onDestroy()
    }

        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            return when (item.itemId) {
                android.R.id.home -> {
                    finish()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }
        }


        /**
         * A nested class rather than an inner one, so it holds no reference to the activity and
         * reaches it through activity and requireActivity.
         */
        class MyPreferenceFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {


            override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

                setPreferencesFromResource(R.xml.settings, rootKey)
                // This listener is unregistered when the theme changes, just before the activity is
                // recreated, and when the fragment is destroyed.
                preferenceManager
                    .sharedPreferences
                    .registerOnSharedPreferenceChangeListener(this)
                // findPreference returns null for a key that is not in R.xml.settings, and
                // updatePreference ignores null.
                updatePreference(findPreference("keyTheme"))
                updatePreference(findPreference("keyHepatic"))
                updatePreference(findPreference("keyAbout"))

            }


            override fun onResume() {

                super.onResume()

                // Refreshing on resume re-syncs summaries and the switch with values that may have
                // changed while the fragment was paused.
                updatePreference(findPreference("keyTheme"))
                updatePreference(findPreference("keyHepatic"))
                updatePreference(findPreference("keyAbout"))
            }

            override fun onDestroy() {
                preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
                super.onDestroy()
            }

            /**
             * This fires for every key written to these preferences, including App's keys. Those
             * have no matching Preference, so findPreference gives null and nothing happens.
             */
            override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {

                updatePreference(findPreference(key))
            }


            /**
             * "keyAbout" opens AboutActivity and "keyRemoveAds" opens a store listing. Every click
             * still goes to super. The !! throws on a null preference.
             */
            override fun onPreferenceTreeClick(preference: Preference?): Boolean {

                val key = preference!!.key

                if (key == "keyAbout")
                    startActivity(Intent(activity, AboutActivity::class.java))

                if (key == "keyRemoveAds")
                    startActivity(Intent(
                        Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lanlano.hoursminutescalculator.noads")
                    ))


                return super.onPreferenceTreeClick(preference)
            }

            /**
             * Each call reinstalls the change listener and then syncs the displayed state from
             * App's keys. That makes repeated calls from onCreatePreferences, onResume and change
             * events idempotent.
             */
            private fun updatePreference(preference: Preference?) {

                if (preference == null) return

                if (preference is SwitchPreference) {
                    preference.setOnPreferenceChangeListener { pref, newValue ->
                        if (pref.key == "keyHepatic") {
                            // Copies the switch value into App.PREFS_HAPTIC_FEEDBACK. Returning
                            // true lets the framework also save it under the preference's own key.
                            val value = newValue as Boolean
                            pref.sharedPreferences.edit().putBoolean(App.PREFS_HAPTIC_FEEDBACK, value).apply()
                        }
                        true
                    }
                    if (preference.key == "keyHepatic") {
                        val pref = preference.getPreferenceManager().sharedPreferences
                        // The switch shows App's key, and reads as off when that key is unset.
                        preference.isChecked = pref.getBoolean(App.PREFS_HAPTIC_FEEDBACK, false)
                    }
                } else if (preference is ListPreference) {
                    preference.setOnPreferenceChangeListener { pref, newValue ->
                        if (pref.key == "keyTheme") {
                            // Unregistering first keeps this write, and the framework's save of
                            // "keyTheme", from calling onSharedPreferenceChanged while recreate()
                            // tears the fragment down.
                            preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
                            // newValue is the entry value as a string. For example, "1" becomes 1
                            // and is stored under PREFS_THEME, and the summary then becomes
                            // themeArray[1]. A non-numeric value throws NumberFormatException.
                            val value = Integer.valueOf(newValue.toString())
                            pref.sharedPreferences.edit().putInt(App.PREFS_THEME, value).apply()
                            pref.summary =
                                requireActivity().resources.getStringArray(R.array.themeArray)[PreferenceManager.getDefaultSharedPreferences(activity).getInt(App.PREFS_THEME, 0)]
                            // recreate reruns onCreate, and App.setTheme there reads the new
                            // PREFS_THEME.
                            requireActivity().recreate()
                        }
                        true
                    }
                    if (preference.key == "keyTheme") {
                        val pref = preference.getPreferenceManager().sharedPreferences
                        // The stored index 0 shows "Light Theme" and any other index shows "Dark
                        // Theme".
                        if (pref.getInt(App.PREFS_THEME, 0) == 0) {
                            preference.setSummary("Light Theme")
                        } else {
                            preference.setSummary("Dark Theme")
                        }
                    }
                } else {

                    // The summary is a fixed string, the same text AboutActivity shows as its
                    // version.
                    if (preference.key == "keyAbout")
                        preference.setSummary("v1.9.1-free")

                }
            }
        }
    }
