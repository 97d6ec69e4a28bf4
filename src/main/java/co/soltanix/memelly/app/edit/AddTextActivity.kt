/*
 * Screen where the user writes a text overlay, picks its text and background colours from
 * colour-wheel dialogs, chooses a font from a four-column grid of asset fonts, and toggles bold
 * and italic. Every choice is stored in one mutable TextCustomData. That object can arrive as an
 * intent extra for editing, and it is returned with RESULT_OK when the user confirms. onCreate
 * wires the listeners, then builds the font list, which seeds the default font path, and only then
 * applies any incoming data. That order matters, because initFromTextCustomData reads the
 * adapter's first font.
 */
package co.soltanix.memelly.app.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.soltanix.memelly.app.R
import co.soltanix.memelly.app.util.ResourcesUtil
import co.soltanix.memelly.app.util.adapter.DefaultGeneralAdapter
import co.soltanix.memelly.app.util.adapter.GeneralViewHolder

import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder

import java.io.Serializable

class AddTextActivity : AppCompatActivity() {

    private lateinit var fontsAdapter: DefaultGeneralAdapter<String>
    /**
     * Collects the user's choices as they are made. The text itself is copied in only by onDone,
     * so until then this object still holds its default or incoming text.
     */
    var textCustomData = TextCustomData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_text)
        findViewById<ImageButton>(R.id.ib_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_color).setOnClickListener { showTextColorPicker() }
        findViewById<TextView>(R.id.tv_background).setOnClickListener { showBackgroundColorPicker() }
        initFonts()
        findViewById<ToggleButton>(R.id.toggle_bold).setOnCheckedChangeListener { _, isChecked ->
            makeTextBold(isChecked, findViewById<ToggleButton>(R.id.toggle_italic).isChecked)
        }
        findViewById<ToggleButton>(R.id.toggle_italic).setOnCheckedChangeListener { _, isChecked ->
            makeTextItalic(isChecked, findViewById<ToggleButton>(R.id.toggle_bold).isChecked)
        }
        findViewById<ImageButton>(R.id.ib_done).setOnClickListener { onDone() }
        // A new entry starts with black text, which overrides TextCustomData's white default. Any
        // incoming data applied just below replaces it.
        findViewById<EditText>(R.id.et_text).setTextColor(Color.BLACK)
        textCustomData.textColor = Color.BLACK

        (intent.getSerializableExtra(TEXT_CUSTOM_DATA_EXTRA) as? TextCustomData)?.apply {
            initFromTextCustomData(this)
        }
    }

    /**
     * The font list must have at least one entry, because index 0 is read here and again in
     * initFromTextCustomData. An empty list throws IndexOutOfBoundsException.
     */
    private fun initFonts() {
        findViewById<RecyclerView>(R.id.rv_fonts).layoutManager = GridLayoutManager(this, 4)
        val fonts = ResourcesUtil.loadFonts(applicationContext).toMutableList()
        textCustomData.typefacePath = fonts[0]
        fontsAdapter = DefaultGeneralAdapter(items = fonts) { parent, _ ->
            FontViewHolder(layoutInflater, parent!!) {
                textCustomData.typefacePath = it ?: ""
                val typeface = Typeface.createFromAsset(assets, textCustomData.typefacePath)
                if (textCustomData.isBold && textCustomData.isItalic) {
                    findViewById<EditText>(R.id.et_text).setTypeface(typeface, Typeface.BOLD_ITALIC)
                } else if (textCustomData.isBold) {
                    findViewById<EditText>(R.id.et_text).setTypeface(typeface, Typeface.BOLD)
                } else if (textCustomData.isItalic) {
                    findViewById<EditText>(R.id.et_text).setTypeface(typeface, Typeface.ITALIC)
                } else {
                    findViewById<EditText>(R.id.et_text).setTypeface(typeface, Typeface.NORMAL)
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_fonts).adapter = fontsAdapter
    }

    /**
     * Swaps in the received object, so all later changes mutate it rather than the object built in
     * onCreate.
     */
    private fun initFromTextCustomData(textCustomData: TextCustomData) {
        this.textCustomData = textCustomData

        // An empty path means no font was recorded, so the first asset font is used, the same
        // default initFonts sets for new text.
        if (textCustomData.typefacePath.isEmpty()) {
            textCustomData.typefacePath = fontsAdapter.getItems()[0]
        }

        findViewById<EditText>(R.id.et_text).setText(textCustomData.text)
        findViewById<EditText>(R.id.et_text).setTextColor(textCustomData.textColor)
        // White is the default background and is taken to mean that no background was chosen, so
        // the EditText keeps its layout background. Any other colour is painted behind the text.
        if (textCustomData.backgroundColor!=Color.WHITE){
            findViewById<EditText>(R.id.et_text).setBackgroundColor(textCustomData.backgroundColor)
        }
        // Setting isChecked fires the checked-change listeners only when the state actually
        // changes, and they reapply the typeface. For example, with bold and italic both true, the
        // bold listener applies BOLD while the italic toggle is still unchecked. The italic
        // listener then sees bold checked and applies BOLD_ITALIC.
        findViewById<ToggleButton>(R.id.toggle_bold).isChecked = textCustomData.isBold
        findViewById<ToggleButton>(R.id.toggle_italic).isChecked = textCustomData.isItalic
    }

    /**
     * The dialog opens at the current text colour. Only the positive button changes the EditText
     * and the stored colour, so cancelling leaves both as they were.
     */
    private fun showTextColorPicker() {
        ColorPickerDialogBuilder
            .with(ContextThemeWrapper(this, R.style.AlertDialogTheme))
            .setTitle(R.string.select_font_color)
            .initialColor(textCustomData.textColor)
            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
            .density(12)
            .setPositiveButton(R.string.ok) { _, selectedColor, _ ->
                findViewById<EditText>(R.id.et_text).setTextColor(selectedColor)
                textCustomData.textColor = selectedColor
            }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .build()
            .show()
    }

    /**
     * Works like the text colour picker but for the background. Its initial colour comes from
     * textCustomData.backgroundColor, which stays white until a background is chosen.
     */
    private fun showBackgroundColorPicker() {
        ColorPickerDialogBuilder
            .with(ContextThemeWrapper(this, R.style.AlertDialogTheme))
            .setTitle(R.string.select_font_background_color)
            .initialColor(textCustomData.backgroundColor)
            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
            .density(12)
            .setPositiveButton(R.string.ok) { _, selectedColor, _ ->
                findViewById<EditText>(R.id.et_text).setBackgroundColor(selectedColor)
                textCustomData.backgroundColor = selectedColor
            }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .build()
            .show()
    }

    /**
     * The new bold state comes in as a parameter, while the italic state is read from the other
     * toggle at call time. The two flags together pick one of four styles. When no font path is
     * set, the EditText's current typeface is used as the base.
     */
    private fun makeTextBold(isBold: Boolean, isItalic: Boolean) {
        val typeface = if (textCustomData.typefacePath.isNotEmpty()) {
            Typeface.createFromAsset(
                assets,
                textCustomData.typefacePath
            )
        } else {
            findViewById<EditText>(R.id.et_text).typeface
        }
        textCustomData.isBold = isBold
        if (isBold) {
            if (isItalic) {
                findViewById<EditText>(R.id.et_text).setTypeface(typeface, Typeface.BOLD_ITALIC)
            } else {
                findViewById<EditText>(R.id.et_text).setTypeface(typeface, Typeface.BOLD)
            }
        } else {
            if (isItalic) {
                findViewById<EditText>(R.id.et_text).setTypeface(typeface, Typeface.ITALIC)
            } else {
                findViewById<EditText>(R.id.et_text).setTypeface(typeface, Typeface.NORMAL)
            }
        }
    }

    /**
     * Mirror of makeTextBold with the roles swapped: the italic state comes from the parameter and
     * the bold state from the bold toggle.
     */
    private fun makeTextItalic(isItalic: Boolean, isBold: Boolean) {
        val typeface = if (textCustomData.typefacePath.isNotEmpty()) {
            Typeface.createFromAsset(
                assets,
                textCustomData.typefacePath
            )
        } else {
            findViewById<EditText>(R.id.et_text).typeface
        }
        textCustomData.isItalic = isItalic
        if (isItalic) {
            if (isBold) {
                findViewById<EditText>(R.id.et_text).setTypeface(typeface, Typeface.BOLD_ITALIC)
            } else {
                findViewById<EditText>(R.id.et_text).setTypeface(typeface, Typeface.ITALIC)
            }
        } else {
            if (isBold) {
                findViewById<EditText>(R.id.et_text).setTypeface(typeface, Typeface.BOLD)
            } else {
                findViewById<EditText>(R.id.et_text).setTypeface(typeface, Typeface.NORMAL)
            }
        }
    }

    private fun onDone() {
        // Empty text is rejected with a toast and the screen stays open. Nothing is returned until
        // some text is entered.
        if (findViewById<EditText>(R.id.et_text).text.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_enter_text_to_be_added), Toast.LENGTH_LONG)
                .show()
            return
        }
        textCustomData.text = findViewById<EditText>(R.id.et_text).text.toString()
        // The same mutable object is sent back as the Serializable result under the key it was
        // received with.
        setResult(Activity.RESULT_OK, Intent().putExtra(TEXT_CUSTOM_DATA_EXTRA, textCustomData))
        finish()
    }

    /**
     * Serializable so it can travel as an intent extra in both directions. Every field is mutable
     * and has a default, so a bare TextCustomData() is a valid starting point.
     */
    class TextCustomData(
        var text: String = "Text",
        var typefacePath: String = "",
        var isBold: Boolean = false,
        var isItalic: Boolean = false,
        var textColor: Int = Color.WHITE,
        var backgroundColor: Int = Color.WHITE
    ) : Serializable

    private class FontViewHolder(
        layoutInflater: LayoutInflater, parent: ViewGroup,
        private val onViewHolderClickListener: (String?) -> Unit
    ) : GeneralViewHolder<String>(layoutInflater, parent, R.layout.item_font) {

        /**
         * Asset path of the bound font. It is null until bind runs, so a click before binding
         * passes null to the listener.
         */
        private var typeface: String? = null

        init {
            itemView.setOnClickListener {
                onViewHolderClickListener(typeface)
            }
        }

        override fun bind(item: String) {
            typeface = item
            // Every grid cell shows the same label string, rendered in its own font as a preview.
            itemView.findViewById<TextView>(R.id.tv_font).text = itemView.context.getString(R.string.name)
            itemView.findViewById<TextView>(R.id.tv_font).typeface =
                Typeface.createFromAsset(itemView.context.assets, typeface)
        }
    }

    companion object {
        const val TEXT_CUSTOM_DATA_EXTRA = "text_custom_data_extra"

        /**
         * Starts the screen for new text with default settings.
         */
        fun newIntent(context: Context) = Intent(context, AddTextActivity::class.java)

        /**
         * Starts the screen prefilled from existing settings, so that confirming returns an edited
         * copy.
         */
        fun newEditIntent(context: Context, textCustomData: TextCustomData) = Intent(context, AddTextActivity::class.java)
            .putExtra(TEXT_CUSTOM_DATA_EXTRA, textCustomData)
    }
}
