/*
 * A callback with no arguments that marks the given registration task complete when invoked.
 */
package com.symerex.client.connect.core.sequencer.tasks

import app.startup.tasks.DeviceRegistrationTask

class DeviceRegistrationAlertCallback(private val task: DeviceRegistrationTask): () -> Unit {
    override fun invoke() {
        task.taskComplete()
    }
}
