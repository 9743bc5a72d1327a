package app.thread

import android.os.Handler
import java.util.concurrent.Executor

/** Runs tasks on the handler's thread. */
class MainHandler(val handler: Handler) : Executor {
    override fun execute(task: Runnable) {
        handler.post(task)
    }
}
