/*
 * A single Robolectric test starts MainActivity on a fixed 360 x 640 dp xhdpi screen and waits
 * until both the current temperature and the five-day forecast are present. It then writes the
 * drawn window to a PNG and prints the visible text views as an indented tree. NATIVE graphics
 * mode makes the drawing produce real pixels.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * `mvn -Pstart test`: boots the app as a launcher would on the device of stubs/device.properties,
 * waits for the weather, prints what the screen shows and writes target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [DeviceGeocoder::class])
class StartApp : AppTest() {
    @Test fun start() {
        Device.boot()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the temperature text is not empty and the five-day state holds a success,
        // allowing up to 60 seconds.
        idleUntil(60_000) {
            activity.findViewById<TextView>(R.id.tvTempCurrent)?.text?.isNotEmpty() == true &&
                activity.viewModel.fiveDayState.value.success != null
        }
        // Lets pending layout and draw passes run before the capture.
        idleMain()
        val png = File("target/screenshots/start.png")
        capture(activity, png)
        println("===== screen of ${activity.javaClass.name} at ${Device.latitude},${Device.longitude} =====")
        print(dump(activity.window.decorView, 0))
        println("===== screenshot: ${png.absolutePath} =====")
    }

    private fun capture(activity: Activity, file: File) {
        val root = activity.window.decorView
        // The bitmap matches the decor view's pixel size; xhdpi is 2 px per dp, so the screen is
        // 720 x 1280 px.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality argument of 100 has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The views on screen that show text, indented by depth. */
    private fun dump(v: View, depth: Int): String {
        // A hidden or clipped view is skipped together with all of its children.
        if (v.visibility != View.VISIBLE || !v.getGlobalVisibleRect(Rect())) return ""
        // Only ids whose top byte is set come from resources; generated ids have none, and
        // runCatching turns a failed lookup into no id.
        val id = if (v.id != View.NO_ID && (v.id ushr 24) != 0) runCatching { "#" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val text = when (v) {
            is TextView -> v.text?.takeIf { it.isNotBlank() }?.let { "\"$it\"" }
            is BottomNavigationView -> (0 until v.menu.size()).joinToString(" | ") {
                // The checked item is shown in brackets, for example "a | [b] | c".
                v.menu.getItem(it).run { if (isChecked) "[$title]" else "$title" } }
            else -> null
        }
        val line = if (text != null) "  ".repeat(depth) + v.javaClass.simpleName + id + " " + text + "\n" else ""
        // The children of a BottomNavigationView are not visited, because its menu line already
        // covers them.
        val children = if (v is ViewGroup && v !is BottomNavigationView) (0 until v.childCount).joinToString("") { dump(v.getChildAt(it), depth + 1) } else ""
        return line + children
    }
}
