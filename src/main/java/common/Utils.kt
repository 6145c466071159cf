/*
 * String helpers: a null-or-empty test, and a throwable's stack trace rendered as text.
 */
package common

import java.io.PrintWriter
import java.io.StringWriter

/** Small string helpers. */
object Utils {

    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean = value == null || value.isEmpty()

    @JvmStatic
    fun getStackTraceString(throwable: Throwable?): String {
        // A null throwable yields an empty string.
        if (throwable == null) return ""
        val writer = StringWriter()
        throwable.printStackTrace(PrintWriter(writer))
        return writer.toString()
    }
}
