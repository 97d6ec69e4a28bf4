/*
 * Runs an image search inside this WebView and turns the results page into templates.
 * performSearch loads the query URL, and onPageStarted reports the start. onPageFinished injects
 * JavaScript that hands the page's HTML to the ImageLoader bridge. That bridge parses the HTML
 * into image URLs, which are posted to the finished listener. init, run from the constructor,
 * enables JavaScript and registers the bridge before any page can load.
 */
package co.soltanix.memelly.app.search.data

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import co.soltanix.memelly.app.common.Template
import org.jsoup.Jsoup
import java.util.Locale

class DuckDuckGoImageLoader : WebView {

    var onSearchStartedListener: (() -> Unit)? = null
    var onSearchFinishedListener: ((List<Template>) -> Unit)? = null

    private val imageLoader = ImageLoader(DuckDuckGoImageParser()) { templates ->
        postDelayed({
            onSearchFinishedListener?.invoke(templates.map { Template(it, null, false) })
        }, 500)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        settings.javaScriptEnabled = true
        addJavascriptInterface(imageLoader, ImageLoader.JS_INTERFACE_NAME)

        webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                onSearchStartedListener?.invoke()
            }

            override fun onPageFinished(view: WebView, url: String) {
                parseHtml()
            }
        }
    }

    fun performSearch(query: String) {
        // For "drake" this gives "site:imgflip.com Blank Meme Templates + drake". Uri.encode then
        // escapes the spaces, colon and plus so the whole query fits in the q parameter.
        val searchQuery = String.format(Locale.getDefault(), DUCK_DUCK_GO_IMG_FLIP_IMAGES_QUERY_TEMPLATE, query)
        val encodedQuery = Uri.encode(searchQuery)
        val searchUrl = String.format(Locale.getDefault(), DUCK_DUCK_GO_SEARCH_URL_TEMPLATE, encodedQuery)
        loadUrl(searchUrl)
    }

    // Hands the loaded page's HTML back to the JavaScript interface for parsing
    private fun parseHtml() {
        // The html element's innerHTML leaves out the outer tag, so it is wrapped again before
        // being passed as one JavaScript string argument.
        loadUrl("javascript:${ImageLoader.JS_INTERFACE_NAME}.loadFromHtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');")
    }

    class ImageLoader(private val imageParser: DuckDuckGoImageParser, private val onTemplatesLoadedCallback: (List<String>) -> Unit) {

        companion object {
            const val JS_INTERFACE_NAME = "ImageLoader"
        }

        @JavascriptInterface
        fun loadFromHtml(html: String) {
            val urls = imageParser.parseImages(html)
            onTemplatesLoadedCallback(urls)
        }
    }

    class DuckDuckGoImageParser {
        fun parseImages(html: String): List<String> {
            val document = Jsoup.parse(html)
            val elements = document.select("img.tile--img__img")
            val urls = ArrayList<String>()
            for (element in elements) {
                val url = element.attr("src")
                if (url.isNotEmpty() && !url.contains("/assets/icons/footer/")) {
                    urls.add("https:$url")
                }
            }
            return urls
        }
    }

    companion object {
        private const val DUCK_DUCK_GO_SEARCH_URL_TEMPLATE = "https://duckduckgo.com/?q=%s&t=hk&iax=images&ia=images"
        private const val DUCK_DUCK_GO_IMG_FLIP_IMAGES_QUERY_TEMPLATE = "site:imgflip.com Blank Meme Templates + %s"
    }
}
