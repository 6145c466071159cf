/*
 * Closes startup by making sure a session exists and handing its id to the app and the REST
 * client.
 */
package app.client.shared.base.core.sequence.tasks

import android.content.Context
import app.core.session.SessionManager
import app.logging.Logger2
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.rest.MobiRestConnector

/** Last step of the sequence: the session that startup ran in becomes the app's session. */
class FinalizeTask(context: Context) : ContextTask(context) {

    /**
     * Never counts as already done.
     */
    override fun isCompleted(): Boolean = false

    override fun execute() {
        val session = SessionManager.getInstance()
        // A session is started only when none exists, so an existing session id is kept.
        if (session.sessionId == null) {
            session.startSession()
        }
        // AppManager and the REST connector get the same id, the one the log line reports.
        AppManager.sessionId = session.sessionId
        MobiRestConnector.setSessionId(session.sessionId)
        Logger2.getInstance().log("FinalizeTask", LogLevel.INFO, "Startup finished in session {}", session.sessionId)
        taskComplete()
    }
}
