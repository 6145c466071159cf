package com.symerex.client.rest.diagcodes

/**
 * An error that carries the numeric diagnostic code shown to the user (e.g. "NET-404").
 */
interface DiagnosticCodeProvider {
    val diagnosticCode: Int
}
