/*
 * Shows a web page in a WebView, with the URL passed as an Intent extra built by newIntent and a
 * back button that closes the activity. Link taps stay inside the same WebView, and JavaScript is
 * enabled.
 */
package co.soltanix.memelly.app.browser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import co.soltanix.memelly.app.R

class BrowserActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)

        findViewById<ImageButton>(R.id.btn_back).setOnClickListener {
            finish()
        }

        findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
            // The String overload serves older API levels and the WebResourceRequest overload
            // serves newer ones. Both load the link here, and returning false lets the WebView
            // carry on loading it rather than handing it to another app.
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                webView.loadUrl(url)
                return false
            }
            override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
                webView.loadUrl(request.url.toString())
                return false
            }
        }

        val webSettings = findViewById<WebView>(R.id.web_view).settings
        webSettings.javaScriptEnabled = true

        // A missing extra falls back to an empty string.
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra(URL_EXTRA_KEY) ?: "")
    }

    companion object {
        private const val URL_EXTRA_KEY = "url_extra_key"

        fun newIntent(context: Context, url: String): Intent {
            return Intent(context, BrowserActivity::class.java)
                .putExtra(URL_EXTRA_KEY, url)
        }
    }
}
