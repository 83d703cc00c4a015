/*
 * Shows an about screen with a version label and tappable entries that open a store listing, a
 * share chooser, a second store page and a licenses dialog. onCreate applies the saved theme,
 * inflates the layout and attaches a click listener to each entry. The licenses entry calls
 * openDialog, which gets HTML from readAssetFile and renders it in a WebView inside an
 * AlertDialog. The action bar's up arrow finishes the activity through onOptionsItemSelected.
 */
package com.lanlano.hoursminutescalculator

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuItem
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.lanlano.hoursminutescalculator.utils.App
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class AboutActivity: AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView so that inflated views
        // pick it up. An unset preference falls back to theme index 0.
        App.setTheme(this, PreferenceManager.getDefaultSharedPreferences(this).getInt(App.PREFS_THEME, 0), false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        // The !! throws if the activity theme supplies no action bar.
        val ab = supportActionBar!!
        ab.setDisplayShowHomeEnabled(true)
        ab.setDisplayHomeAsUpEnabled(true)

        val appVersionTV = findViewById<TextView>(R.id.appVersion)
        appVersionTV.text = "v1.9.1-free"

        val rate = findViewById<TextView>(R.id.rate)

        rate.setOnClickListener {
            startActivity(Intent(
                Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lanlano.hoursminutescalculator")
            ))
        }

        val share = findViewById<TextView>(R.id.share)

        share.setOnClickListener {
            // ACTION_SEND with type text/plain offers the message to any app that accepts plain
            // text. Wrapping it in createChooser shows the picker every time instead of reusing a
            // default app.
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, "Download! Hours & Minutes Calculator for Android. https://play.google.com/store/apps/details?id=com.lanlano.hoursminutescalculator")
                type = "text/plain"
            }
            startActivity(Intent.createChooser(sendIntent, "Share with..."))
        }

        val legalLicenses = findViewById<TextView>(R.id.legalLicenses)
        legalLicenses.setOnClickListener {
            openDialog("licenses")
        }

        findViewById<ImageView>(R.id.appstoreLink).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.apple.com/app/id1516818747")))
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            } else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * The key must be "licenses": any other key leaves the title empty and the message null, and
     * message!! further down then throws.
     */
    private fun openDialog(key: String) {
        val builder: AlertDialog.Builder
        val context: Context = this@AboutActivity
        var title = ""
        var message: String? = null

        // The view is inflated without a parent because setView hands it to the dialog.
        val layout = LayoutInflater
            .from(context)
                .inflate(R.layout.activity_settings_dialog,null)

        val webView = layout.findViewById<WebView>(R.id.webView)

        when (key) {
            "licenses" -> {
                title = "Third Party Licenses"
                message = readAssetFile("third_party_licenses.html")
            }
        }

        // ContextThemeWrapper styles the dialog with R.style.AppTheme, not with the activity's
        // current theme.
        builder = AlertDialog
            .Builder(
                ContextThemeWrapper(
                    context,
                    R.style.AppTheme
                )
            )
            .setTitle(title)
            .setView(layout)
            .setPositiveButton(
                "Ok"
            ) { di: DialogInterface, _: Int -> di.dismiss() }

        when (key) {
            "licenses" -> {
                // A null base URL makes the WebView render the string as standalone HTML, decoded
                // as UTF-8.
                webView.loadDataWithBaseURL(null, message!!, "text/html", "UTF-8", null)
            }
        }

        val alert = builder.create()
        alert.show()

    }


    /**
     * Lines are appended one after another with no separator. If an IOException occurs, for
     * example because the asset is missing, its message is appended as a red HTML paragraph, so
     * the dialog shows the error instead of crashing. Any lines read before the failure stay in
     * the result.
     */
    private fun readAssetFile(file: String): String {
        val builder = StringBuilder()

        var reader: BufferedReader? = null

        try {
            val inputStream: InputStream = resources.assets.open(file)
            reader = BufferedReader(InputStreamReader(inputStream))

            var line: String?
            while (reader.readLine().also { line = it } != null) {
                builder.append(line)
            }
        } catch (io: IOException) {
            builder.append("<p><font color='red'>").append(io.message).append("</font></p>")
        } finally {
            try {
                // The reader is still null if open itself threw. Errors raised while closing are
                // ignored.
                reader?.close()
            } catch (e: IOException) { }
        }

        return builder.toString()
    }
}
