package app.errors.http.parsing

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.symerex.platform.identity.dto.ErrorWrapper
import retrofit2.HttpException
import java.io.IOException

/**
 * Reads the identity service's error bodies ({"code", "error_message", "error_detail"}).
 */
object ErrorConverter {

    private val gson = Gson()

    /** The error code, message and HTTP status of a refused request. */
    class ParsedError(val errorCode: String?, val errorMessage: String?, val httpCode: Int)

    /** The text to show for an error body: its message, else its code, else "". */
    @JvmStatic
    fun convert(error: ErrorWrapper?): String = error?.errorMessage ?: error?.code ?: ""

    @JvmStatic
    fun parseError(exception: HttpException): ParsedError {
        val body = exception.response()?.errorBody()
        val wrapper: ErrorWrapper? = try {
            body?.let { gson.fromJson(it.string(), ErrorWrapper::class.java) }
        } catch (e: IOException) {
            null
        } catch (e: JsonParseException) {
            null
        }
        return ParsedError(wrapper?.code, wrapper?.errorMessage ?: exception.message(), exception.code())
    }

    /** 401 and 403 mean the token was refused. */
    @JvmStatic
    fun isUnauthorized(exception: HttpException): Boolean = exception.code() == 401 || exception.code() == 403
}
