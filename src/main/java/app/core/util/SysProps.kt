package app.core.util

/** Reads Android system properties (set with `setprop`, e.g. by a tester over adb). */
object SysProps {
    /** The property's value, or null when it is not set or cannot be read. */
    @JvmStatic
    fun get(key: String): String? = try {
        val systemProperties = Class.forName("android.os.SystemProperties")
        val value = systemProperties.getMethod("get", String::class.java).invoke(null, key) as String?
        value?.takeIf { it.isNotEmpty() }
    } catch (e: ReflectiveOperationException) {
        null
    } catch (e: RuntimeException) {
        null
    }
}
