/*
 * Builds Handler objects that post asynchronously where the platform allows it. The companion's
 * initializer creates one for the main looper, wraps it in MainHandler and discards it, ignoring
 * any failure. createHandler is public, so it can also be called for other loopers.
 */
package app.thread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

abstract class MainThread {
    companion object {
        @Volatile private var choreographer: Choreographer? = null

        init {
            // Failures are swallowed; the created handler is not kept
            runCatching {
                MainHandler(createHandler(Looper.getMainLooper()))
            }.getOrNull()
        }

        // Builds an asynchronous handler where the platform allows it
        @JvmStatic
        fun createHandler(looper: Looper): Handler {
            // From API 28 on, Handler.createAsync is invoked by reflection as a static method.
            if (Build.VERSION.SDK_INT >= 28) {
                return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                        .invoke(null, looper) as Handler
            }
            val declaredConstructor: Constructor<Handler>
            try {
                declaredConstructor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                )
            } catch (e: NoSuchMethodException) {
                return Handler(looper)
            }
            // Below API 28 the constructor that takes an async flag is used with true. If that
            // constructor is missing, a plain Handler is returned instead.
            return declaredConstructor.newInstance(looper, null, true)
        }
    }
}
