package app.client.shared.base.core.diagnostics

/**
 * Builds the diagnostic code shown with a network error, e.g. "NET-1"; the cause's own class is
 * appended when there is one ("NET-404-HttpException").
 */
class NoNetErrorCode(private val prefix: String) {
    var code: Int = 0
    private var cause: Throwable? = null

    fun withCause(cause: Throwable?): NoNetErrorCode {
        this.cause = cause
        return this
    }

    fun build(): String {
        val base = "$prefix-$code"
        val causeName = cause?.javaClass?.simpleName
        return if (causeName.isNullOrEmpty()) base else "$base-$causeName"
    }
}
