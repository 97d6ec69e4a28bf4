/*
 * Loads one image, from a URL string or a content Uri given in the intent, into the photo editor
 * view, and lets the user lay text over it and then save or share the result. New text goes
 * through AddTextActivity under the add request code. Tapping existing text records that view and
 * reopens AddTextActivity under the edit request code. onActivityResult then adds the text or
 * applies the change to the recorded view. Save and share each render the editor to a bitmap and
 * pass it to the view model. The view model's events then either finish the screen with RESULT_OK
 * or start sharing.
 */
package co.soltanix.memelly.app.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import co.soltanix.memelly.app.R
import co.soltanix.memelly.app.base.BaseActivity
import co.soltanix.memelly.app.base.EventObserver
import co.soltanix.memelly.app.memes.di.MyMemesInjection
import co.soltanix.memelly.app.util.AdMobManager
import co.soltanix.memelly.app.util.AppUtil
import co.soltanix.memelly.app.util.ViewUtil

import com.google.android.material.floatingactionbutton.FloatingActionButton

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener
import ja.burhanrashid52.photoeditor.OnSaveBitmap
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoEditorView
import ja.burhanrashid52.photoeditor.SaveSettings
import ja.burhanrashid52.photoeditor.ViewType

/**
 * Acts as the editor's listener, but only the edit-text callback does any work; the other
 * callbacks are empty.
 */
class EditorActivity : BaseActivity<EditorViewModel>(), OnPhotoEditorListener {

    companion object {
        private const val ADD_TEXT_REQUEST_CODE = 100
        private const val EDIT_TEXT_REQUEST_CODE = 101
        private const val IMAGE_URL_EXTRA_KEY = "image_url_extra_key"
        private const val IMAGE_URI_EXTRA_KEY = "image_uri_extra_key"

        /**
         * onCreate checks the URL extra first, so the Uri extra is read only when no URL extra is
         * present.
         */
        fun newIntent(context: Context, url: String): Intent {
            return Intent(context, EditorActivity::class.java)
                .putExtra(IMAGE_URL_EXTRA_KEY, url)
        }

        fun newIntent(context: Context, uri: Uri): Intent {
            return Intent(context, EditorActivity::class.java)
                .putExtra(IMAGE_URI_EXTRA_KEY, uri)
        }
    }

    private lateinit var photoEditor: PhotoEditor
    /**
     * This one flag is shared by the done and share buttons. Once the ad callback for either
     * button has run, both buttons save directly for the rest of this activity instance.
     */
    var wasInterstitialAdShown = false
    /**
     * Set when the user taps existing text and cleared after an accepted edit. If the edit is
     * cancelled it stays set until the next tap overwrites it.
     */
    private var viewToEdit: View? = null

    /**
     * ViewModelProvider returns the existing view model for this activity if there is one, so the
     * factory only builds it the first time.
     */
    override fun initViewModel(savedInstanceState: Bundle?): EditorViewModel {
        val factory =
            EditorViewModel.EditorViewModelFactory(MyMemesInjection.provideSavedImagesRepository())
        return ViewModelProvider(this, factory).get(EditorViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_editor)

        // Built before any listeners or clicks can reach it, since the lateinit field is used in
        // onActivityResult and in both save methods.
        photoEditor = PhotoEditor.Builder(this, findViewById(R.id.photo_editor_view))
            .build()
        photoEditor.setOnPhotoEditorListener(this)

        val url = intent.getStringExtra(IMAGE_URL_EXTRA_KEY)
        if (url != null) {
            // The sizing is chosen from the loaded bitmap. For example, 1080x1920 is portrait, so
            // the source wraps its width and matches the parent's height. 1920x1080, or a square
            // 1000x1000, takes the else branch and matches the parent's width.
            ViewUtil.urlToBitmap(this, url) {
                findViewById<PhotoEditorView>(R.id.photo_editor_view).source.setImageBitmap(it)
                // Portrait images fill the height, landscape images fill the width
                if (it.height > it.width) {
                    val params = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )

                    findViewById<PhotoEditorView>(R.id.photo_editor_view).source.layoutParams = params
                } else {
                    val params = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    findViewById<PhotoEditorView>(R.id.photo_editor_view).source.layoutParams = params
                }
            }
        } else {
            // The Uri path decodes the bitmap inline through MediaStore and then applies the same
            // portrait/landscape sizing as the URL path.
            val uri = intent.getParcelableExtra<Uri>(IMAGE_URI_EXTRA_KEY)
            val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
            findViewById<PhotoEditorView>(R.id.photo_editor_view).source.setImageBitmap(bitmap)
            if (bitmap.height > bitmap.width) {
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                findViewById<PhotoEditorView>(R.id.photo_editor_view).source.layoutParams = params
            } else {
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                findViewById<PhotoEditorView>(R.id.photo_editor_view).source.layoutParams = params
            }
        }

        // The result comes back in onActivityResult under ADD_TEXT_REQUEST_CODE.
        findViewById<FloatingActionButton>(R.id.fab_add_text).setOnClickListener {
            startActivityForResult(AddTextActivity.newIntent(this), ADD_TEXT_REQUEST_CODE)
        }

        findViewById<ImageButton>(R.id.ib_back).setOnClickListener {
            finish()
        }

        // The interstitial ad is shown only before the first save
        findViewById<ImageButton>(R.id.ib_done).setOnClickListener {
            if (!wasInterstitialAdShown) {
                // The save runs inside the ad callback, so the flag turns true only once that
                // callback fires.
                AdMobManager.showInterstitialAd(this) {
                    wasInterstitialAdShown = true
                    saveImage()
                }
            } else {
                saveImage()
            }
        }

        findViewById<ImageButton>(R.id.ib_share).setOnClickListener {
            if (!wasInterstitialAdShown) {
                AdMobManager.showInterstitialAd(this) {
                    wasInterstitialAdShown = true
                    saveImageForSharing()
                }
            } else {
                saveImageForSharing()
            }
        }

        // The finish happens only after the view model reports the save, not when the button is
        // pressed.
        viewModel.onImageSaved.observe(this, EventObserver {
            setResult(Activity.RESULT_OK)
            finish()
        })

        // The activity stays open after sharing, so the user can keep editing or share again.
        viewModel.onImageSavedForSharing.observe(this, Observer {
            AppUtil.shareImage(this, it)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so a cancelled add or edit leaves the editor
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                ADD_TEXT_REQUEST_CODE -> {
                    // The cast is to a non-null type. AddTextActivity must therefore return this
                    // extra, or the cast throws.
                    val textCustomData =
                        data?.getSerializableExtra(AddTextActivity.TEXT_CUSTOM_DATA_EXTRA) as AddTextActivity.TextCustomData
                    // The returned data carries an asset path rather than a Typeface, so the font
                    // is loaded from the app's assets here.
                    val typeface = Typeface.createFromAsset(assets, textCustomData.typefacePath)
                    photoEditor.addText(
                        typeface,
                        textCustomData.text,
                        textCustomData.textColor,
                        textCustomData.backgroundColor,
                        textCustomData.isBold,
                        textCustomData.isItalic
                    )
                }
                EDIT_TEXT_REQUEST_CODE -> {
                    val textCustomData =
                        data?.getSerializableExtra(AddTextActivity.TEXT_CUSTOM_DATA_EXTRA) as AddTextActivity.TextCustomData
                    val typeface = Typeface.createFromAsset(assets, textCustomData.typefacePath)
                    // Copies each field into the editor's own data type, because editText takes
                    // that type rather than AddTextActivity's.
                    val customData = PhotoEditor.TextCustomData().apply {
                        this.typeface = typeface
                        this.text = textCustomData.text
                        this.textColor = textCustomData.textColor
                        this.backgroundColor = textCustomData.backgroundColor
                        this.isBold = textCustomData.isBold
                        this.isItalic = textCustomData.isItalic
                    }
                    // Applies the change to the view recorded in onEditTextChangeListener, then
                    // clears it so it is not reused by a later result.
                    photoEditor.editText(viewToEdit, customData)
                    viewToEdit = null
                }
            }
        }
    }

    /**
     * Keeping the views (clear disabled) leaves the text overlays on screen after rendering. The
     * user can then keep editing or save again. A failure shows the exception message, or an empty
     * string if it has none.
     */
    fun saveImage() {
        val saveSettings = SaveSettings.Builder()
            .setClearViewsEnabled(false)
            .build()
        photoEditor.saveAsBitmap(saveSettings, object : OnSaveBitmap {
            override fun onBitmapReady(saveBitmap: Bitmap) {
                viewModel.saveImage(saveBitmap)
            }

            override fun onFailure(e: Exception) {
                showError(e.message.orEmpty())
            }
        })
    }

    /**
     * Renders exactly like saveImage; only the view model call that receives the bitmap differs.
     */
    fun saveImageForSharing() {
        val saveSettings = SaveSettings.Builder()
            .setClearViewsEnabled(false)
            .build()
        photoEditor.saveAsBitmap(saveSettings, object : OnSaveBitmap {
            override fun onBitmapReady(saveBitmap: Bitmap) {
                viewModel.saveImageForSharing(saveBitmap)
            }

            override fun onFailure(e: Exception) {
                showError(e.message.orEmpty())
            }
        })
    }

    /**
     * The callbacks from here on are required by the listener interface; all but the edit-text one
     * are left empty.
     */
    override fun onAddViewListener(viewType: ViewType, numberOfAddedViews: Int) {
        // Nothing
    }

    override fun onRemoveViewListener(numberOfAddedViews: Int) {
        // Nothing
    }

    override fun onRemoveViewListener(viewType: ViewType, numberOfAddedViews: Int) {
        // Nothing
    }

    override fun onStartViewChangeListener(viewType: ViewType) {
        // Nothing
    }

    override fun onStopViewChangeListener(viewType: ViewType) {
        // Nothing
    }

    /**
     * The tapped view is stored before launching AddTextActivity, because the result arrives later
     * in onActivityResult. There it is the only link back to the text being edited. Text, colours,
     * bold and italic are copied into AddTextActivity's data for the edit screen.
     */
    override fun onEditTextChangeListener(rootView: View, textCustomData: PhotoEditor.TextCustomData) {
        viewToEdit = rootView
        val addTextTextCustomData = AddTextActivity.TextCustomData().apply {
            this.text = textCustomData.text
            this.textColor = textCustomData.textColor
            this.backgroundColor = textCustomData.backgroundColor
            this.isBold = textCustomData.isBold
            this.isItalic = textCustomData.isItalic
        }
        startActivityForResult(
            AddTextActivity.newEditIntent(this, addTextTextCustomData),
            EDIT_TEXT_REQUEST_CODE
        )
    }
}
