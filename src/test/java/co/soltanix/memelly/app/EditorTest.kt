/*
 * Drives the meme editor and its add-text screen under Robolectric, using helpers inherited from
 * AppTestBase. Each editor is built from an intent carrying an image URL and is handed over only
 * once its source image has a drawable. Adding text is a round trip: the editor's button starts
 * AddTextActivity for a result, the test builds that screen from the captured intent and fills it
 * in, then feeds the screen's result intent back to the editor with receiveResult. Further tests
 * check how tall and wide images are laid out, the text handles, saving and sharing, and the two
 * colour dialogs.
 */
package co.soltanix.memelly.app

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.soltanix.memelly.app.data.Injection
import co.soltanix.memelly.app.edit.AddTextActivity
import co.soltanix.memelly.app.edit.EditorActivity
import co.soltanix.memelly.app.util.FileUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import ja.burhanrashid52.photoeditor.PhotoEditorView
import java.io.ByteArrayInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class EditorTest : AppTestBase() {

    /**
     * Defaults to the served m1.png. setup() runs the activity through create, start and resume.
     * The waitUntil keeps the editor from being returned before its image is set, because later
     * steps measure, drag over or save that image.
     */
    private fun editor(intent: Intent = EditorActivity.newIntent(RuntimeEnvironment.getApplication(), url("m1.png"))) =
        Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get().also { editor ->
            waitUntil { editorView(editor).source.drawable != null }
        }

    private fun editorView(editor: Activity) = editor.findViewById<PhotoEditorView>(R.id.photo_editor_view)

    private fun addText(intent: Intent) = Robolectric.buildActivity(AddTextActivity::class.java, intent).setup().get()

    /**
     * The tests take child 1 of the editor view as the frame holding the added text. Its child 0
     * is the TextView, and its children 1 and 2 are the handles dragged in
     * handlesTurnAndResizeTheText.
     */
    private fun addedText(editor: Activity) = (editorView(editor).getChildAt(1) as FrameLayout)

    /** Opens AddTextActivity from the editor's button and returns what it hands back for [text]. */
    private fun addTextFromEditor(editor: EditorActivity, text: String) {
        editor.findViewById<View>(R.id.fab_add_text).performClick()
        // nextStartedActivityForResult pops the latest request. The same intent is then handed to
        // receiveResult, which uses it to match the request code.
        val request = shadowOf(editor).nextStartedActivityForResult.intent
        val screen = addText(request)
        screen.findViewById<EditText>(R.id.et_text).setText(text)
        screen.findViewById<View>(R.id.ib_done).performClick()
        // Robolectric does not carry a result from one built activity to another, so the screen's
        // result intent is delivered to the editor by hand.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).resultIntent)
    }

    @Test
    fun opensTemplateUrlAndPickedImageSizedToTheirShape() {
        // The image from tall.png gets full height and wrapped width. The picked landscape image
        // below gets full width instead, so each image is fitted along its longer side.
        val portrait = editorView(editor(EditorActivity.newIntent(RuntimeEnvironment.getApplication(), url("tall.png")))).source
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, portrait.layoutParams.height)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, portrait.layoutParams.width)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Choosing upload starts a picker for a result rather than turning a page. Registering a
        // stream for the content URI lets the app read the picked bytes through its
        // contentResolver.
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.nav_upload
        val pick = shadowOf(main).nextStartedActivityForResult.intent
        val picked = Uri.parse("content://media/external/images/media/7")
        shadowOf(main.contentResolver).registerInputStream(picked, ByteArrayInputStream(png(80, 40)))
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        // After the pick, MainActivity starts the editor for a result on the picked image, and the
        // test builds that editor like any other.
        val edit = shadowOf(main).nextStartedActivityForResult.intent
        val landscape = editorView(editor(edit)).source
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, landscape.layoutParams.width)
        // Width becomes positive only after layout, so this waits until the wide image has
        // actually been measured.
        waitUntil { landscape.width > 0 }

        // An OK result from the editor, even with no data, turns the pager to page 2, the page
        // LocalDataTest uses for MyMemesFragment.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null)
        assertEquals(2, main.findViewById<ViewPager>(R.id.vp_main).currentItem)
    }

    @Test
    fun addTextChecksInputAndShowsTheTextOverTheImage() {
        val editor = editor()
        editor.findViewById<View>(R.id.fab_add_text).performClick()
        val request = shadowOf(editor).nextStartedActivityForResult.intent
        val screen = addText(request)
        val fonts = screen.findViewById<RecyclerView>(R.id.rv_fonts)
        // The font list fills asynchronously and should end with two rows. The first font is
        // already chosen before any tap.
        waitUntil { fonts.childCount == 2 }
        assertEquals("fonts/DejaVuSansMono.ttf", screen.textCustomData.typefacePath)
        fonts.getChildAt(1).performClick()
        screen.findViewById<View>(R.id.toggle_bold).performClick()
        screen.findViewById<View>(R.id.toggle_italic).performClick()
        // The toggles restyle the preview at once, before done is pressed, and leave it both bold
        // and italic after a font change.
        assertTrue(screen.findViewById<EditText>(R.id.et_text).typeface.isBold && screen.findViewById<EditText>(R.id.et_text).typeface.isItalic)

        // Done with empty text only shows a toast and keeps the screen open. Only non-empty text
        // finishes the screen with a result.
        screen.findViewById<View>(R.id.ib_done).performClick()
        assertEquals(screen.getString(R.string.please_enter_text_to_be_added), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        screen.findViewById<EditText>(R.id.et_text).setText("Hello")
        screen.findViewById<View>(R.id.ib_done).performClick()
        assertTrue(screen.isFinishing)
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        // The returned data carries the style as well as the words, so the TextView placed over
        // the image is also bold and italic.
        val text = addedText(editor).getChildAt(0) as TextView
        assertEquals("Hello", text.text.toString())
        assertTrue(text.typeface.isBold && text.typeface.isItalic)
    }

    @Test
    fun tapOnTextOpensItsDataAndDoneUpdatesIt() {
        val editor = editor()
        addTextFromEditor(editor, "Hello")
        val text = addedText(editor).getChildAt(0) as TextView
        // Tapping the added text reopens AddTextActivity prefilled with it. Done then changes this
        // same TextView in place rather than adding a new one.
        text.performClick()
        val request = shadowOf(editor).nextStartedActivityForResult.intent
        val screen = addText(request)
        assertEquals("Hello", screen.findViewById<EditText>(R.id.et_text).text.toString())
        screen.findViewById<EditText>(R.id.et_text).setText("Bye")
        screen.findViewById<View>(R.id.ib_done).performClick()
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        assertEquals("Bye", text.text.toString())
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun handlesTurnAndResizeTheText() {
        val editor = editor()
        addTextFromEditor(editor, "Hello")
        val root = addedText(editor)
        waitUntil { root.width > 0 }
        // Dragging the turn handle three frame widths to the right must leave the whole frame with
        // a non-zero rotation.
        drag(root.getChildAt(1), 0f, 0f, root.width * 3f, 0f)
        assertNotEquals(0f, root.rotation)

        val width = root.width
        val image = editorView(editor).source
        // y is the frame's vertical centre, found by adding the frame's y inside the editor view,
        // the editor view's own y, and half the frame's height.
        val y = root.y + editorView(editor).y + root.height / 2f
        // Dragging the resize handle right by the image width must widen the frame by exactly that
        // much. For example, a 300 px frame over a 1000 px image becomes 1300 px.
        drag(root.getChildAt(2), 1000f, y, 1000f + image.width, y)
        assertEquals(width + image.width, root.layoutParams.width)
        waitUntil { !root.isLayoutRequested }
        // Once layout settles, the editor view must still match the image size, even though the
        // frame now reaches past the image.
        assertEquals(image.width to image.height, editorView(editor).width to editorView(editor).height)
    }

    /**
     * Sends down, move and up 10 ms apart. With a single move, the handle sees the whole
     * displacement in one step.
     */
    private fun drag(handle: View, fromX: Float, fromY: Float, toX: Float, toY: Float) {
        val now = SystemClock.uptimeMillis()
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0))
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0))
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0))
    }

    @Test
    fun doneSavesTheMemeAndShareOffersIt() {
        val editor = editor()
        addTextFromEditor(editor, "Hello")
        val image = editorView(editor).source
        editor.findViewById<View>(R.id.ib_done).performClick()
        waitUntil { editor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        // single() also requires that Saved holds exactly one file. That file must decode to the
        // source image's size, and saved_images must gain exactly one row.
        val saved = BitmapFactory.decodeFile(FileUtil.getFileDir("Saved").listFiles()!!.single().path)
        assertEquals(image.width to image.height, saved.width to saved.height)
        assertEquals(1, io { Injection.provideAppDatabase().query("SELECT * FROM saved_images", null).count })

        // Share on a fresh editor saves another copy first, so Saved ends with two files. The copy
        // is then sent as image/jpeg through a chooser.
        val sharing = editor()
        sharing.findViewById<View>(R.id.ib_share).performClick()
        var chooser: Intent? = null
        // The chooser can start only after saving finishes, so each poll takes the next started
        // activity until one is a chooser.
        waitUntil { chooser = shadowOf(sharing).nextStartedActivity; chooser?.action == Intent.ACTION_CHOOSER }
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/jpeg", send.type)
        assertEquals(2, FileUtil.getFileDir("Saved").listFiles()!!.size)
    }

    @Test
    fun colourPickersSetTextAndBackgroundColours() {
        // An intent with no earlier text data opens the screen blank, with no editor behind it.
        val screen = addText(AddTextActivity.newIntent(RuntimeEnvironment.getApplication()))
        val text = screen.findViewById<EditText>(R.id.et_text)
        screen.findViewById<View>(R.id.tv_color).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(screen.getString(R.string.select_font_color), shadowOf(dialog).title)
        // With the stub builder, 13 rows means the initial colour plus 12 hues, so the screen asks
        // for density 12. Row 1 has hue 0, which is pure red, 0xFFFF0000.
        assertEquals(13, dialog.listView.adapter.count)
        shadowOf(dialog).clickOnItem(1)
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { text.currentTextColor == 0xFFFF0000.toInt() }

        screen.findViewById<View>(R.id.tv_background).performClick()
        val background = ShadowAlertDialog.getLatestAlertDialog()
        // Cancelling the background dialog keeps the default background, which the result below
        // shows as white.
        background.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil { !background.isShowing }
        text.setText("Hi")
        screen.findViewById<View>(R.id.ib_done).performClick()
        val data = shadowOf(screen).resultIntent.getSerializableExtra(AddTextActivity.TEXT_CUSTOM_DATA_EXTRA) as AddTextActivity.TextCustomData
        assertEquals(0xFFFF0000.toInt(), data.textColor)
        assertEquals(android.graphics.Color.WHITE, data.backgroundColor)
    }
}
