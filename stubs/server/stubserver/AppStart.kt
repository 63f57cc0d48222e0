// The host's part of the start (see README): runs the app from its launcher in Robolectric with the
// backend replacement on loopback; not a test of the app, and skipped by the plain test run.
package stubserver

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalrolin.xtips.SplashActivity
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The start: `mvn test -Dtest=AppStart` runs the app in Robolectric from its launcher activity
 * with the stand-in backend on loopback, prints the texts of the screen it reaches and writes
 * target/start-screen.png. Only the host's part is here; the app's classes do the rest.
 * NATIVE graphics, because Robolectric's default LEGACY mode draws a blank picture.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val backend = BackendServer.startShared()
        println("stand-in backend on 127.0.0.1:${backend.port} for ${backend.hosts.sorted()}")

        // Follow the activities each screen starts (Splash → Intro, or → Main when signed in).
        var activity = launch(SplashActivity::class.java, null)
        for (hop in 1..10) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            val name = next.component?.className ?: continue
            activity = launch(Class.forName(name).asSubclass(Activity::class.java), next)
        }

        println("=== screen: ${activity.javaClass.name} ===")
        texts(activity.window.decorView).forEach { println(it) }
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        println("=== backend requests ===")
        backend.requests.forEach { println(it) }
        println("picture: ${writePng(activity.window.decorView, File("target/start-screen.png")).path}")
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(type: Class<out Activity>, intent: Intent?): Activity =
        Robolectric.buildActivity(type as Class<Activity>, intent).setup().get().also { settle() }

    /** Runs the main looper while network callbacks (OkHttp, AsyncTask, Glide) come back. */
    private fun settle() = repeat(30) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun writePng(root: View, file: File): File {
        if (root.width <= 0 || root.height <= 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 480, 800)
        }
        val (w, h) = root.width to root.height
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        val image = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB).apply { setRGB(0, 0, w, h, pixels, 0, w) }
        file.parentFile.mkdirs()
        System.setProperty("java.awt.headless", "true")
        ImageIO.write(image, "png", file)
        return file
    }
}
