/*
 * Fetches one ad description over HTTP and shows it in the given ImageView. loadAds starts
 * FetchAdTask, which reads the whole reply as text on a background thread. onPostExecute then
 * parses it on the UI thread as JSON, loads image_url into the view with Glide and stores
 * click_url in the view's tag.
 */
package com.dalrolin.xtips

import android.content.Context
import android.os.AsyncTask
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

class AdManager(private val context: Context, private val adImageView: ImageView) {

    /**
     * Set as soon as the task starts, not when it succeeds, so later loadAds calls start nothing
     * even if the first fetch failed.
     */
    private var adsLoaded = false

    fun loadAds() {
        if (!adsLoaded) {
            FetchAdTask().execute()
            adsLoaded = true
        }
    }



    inner class FetchAdTask : AsyncTask<Void, Void, String>() {
        /**
         * The reply lines are joined without their line breaks. Any failure while opening or
         * reading is logged and an empty string returned instead, so the user only sees an error
         * through the parse in onPostExecute.
         */
        override fun doInBackground(vararg params: Void?): String {
            try {
                val url = URL("https://samplehost.example/get_ad.php")
                val connection = url.openConnection() as HttpURLConnection
                try {
                    val reader = BufferedReader(InputStreamReader(connection.inputStream))
                    val response = StringBuilder()
                    var line: String?
                    reader.use {
                        while (reader.readLine().also { line = it } != null) {
                            response.append(line)
                        }
                    }
                    return response.toString()
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        override fun onPostExecute(result: String) {
            try {
                // A reply missing image_url or click_url also throws here and ends in the same
                // toast as an unreadable reply.
                val json = JSONObject(result)
                val imageUrl = json.getString("image_url")
                val clickUrl = json.getString("click_url")

                // Resmi Glide ile yükle ve genişliği 600px olarak ayarla
                Glide.with(adImageView)
                    .load(imageUrl)
                    .fitCenter()
                    .override(600, 0) // Genişliği 600px olarak ayarla
                    .into(adImageView)

                adImageView.tag = clickUrl // tag ile URL'yi sakla
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, "Reklam yüklenemedi.", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
