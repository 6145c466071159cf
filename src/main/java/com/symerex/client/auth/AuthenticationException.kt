package com.symerex.client.auth

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.symerex.platform.identity.dto.ErrorWrapper
import java.io.IOException
import retrofit2.Response

/**
 * A sign-in or token request that the identity service refused: the HTTP status and the error code,
 * message and detail read from the error body (e.g. code "IDM4013" for wrong credentials).
 */
class AuthenticationException(response: Response<*>) : Exception() {

    val httpCode: Int = response.code()
    val errorCode: String?
    val errorMessage: String?
    val errorDetail: String?

    init {
        val error = readError(response)
        errorCode = error?.code
        errorMessage = error?.errorMessage ?: response.message()
        errorDetail = error?.errorDetail
    }

    override val message: String?
        get() = errorMessage

    override fun toString(): String =
            "AuthenticationException(httpCode=$httpCode, errorCode=$errorCode, errorMessage=$errorMessage, errorDetail=$errorDetail)"

    private companion object {
        private val gson = Gson()

        private fun readError(response: Response<*>): ErrorWrapper? {
            val body = response.errorBody() ?: return null
            return try {
                gson.fromJson(body.string(), ErrorWrapper::class.java)
            } catch (e: IOException) {
                null
            } catch (e: JsonParseException) {
                null
            }
        }
    }
}
