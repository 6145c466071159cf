/*
 * An exception that carries only a message and no cause.
 */
package com.symerex.client.connect.core.sequencer.tasks

class VendingUpdateException(message: String) : Exception(message)
