package com.symerex.client.rest;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.symerex.client.rest.diagcodes.DiagnosticCodeProvider;
import com.symerex.platform.core.dto.ErrorWrapper;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.functions.Func1;

/**
 * A REST error as the platform reports it: the message and error code from the error body and the
 * HTTP status. The translate functions turn a Retrofit {@link HttpException} into one; any other
 * error passes through unchanged.
 */
public class MobiErrorException extends RuntimeException implements DiagnosticCodeProvider {
    private static final Gson gson = new Gson();

    private final String errorMessage;
    private final ErrorWrapper error;
    private int httpErrorCode = -1;

    public MobiErrorException(String errorMessage, ErrorWrapper error) {
        super(errorMessage);
        this.errorMessage = errorMessage;
        this.error = error;
    }

    public MobiErrorException(String errorMessage, ErrorWrapper error, Throwable cause) {
        super(errorMessage, cause);
        this.errorMessage = errorMessage;
        this.error = error;
    }

    /** Sets the HTTP status and returns this exception. */
    public MobiErrorException httpErrorCode(int code) {
        this.httpErrorCode = code;
        return this;
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** The platform error code (e.g. "CORE4004"), or null when the body had none. */
    public String getErrorCode() {
        return error != null ? error.code : null;
    }

    public ErrorWrapper getError() {
        return error;
    }

    /** The HTTP status is the diagnostic code. */
    @Override
    public int getDiagnosticCode() {
        return httpErrorCode;
    }

    @Override
    public String toString() {
        return "MobiErrorException(" + httpErrorCode + ", " + getErrorCode() + ", " + errorMessage + ")";
    }

    /** Turns an HTTP error into a MobiErrorException read from its error body. */
    public static Throwable translate(Throwable throwable) {
        if (!(throwable instanceof HttpException)) {
            return throwable;
        }
        HttpException httpException = (HttpException) throwable;
        ErrorWrapper wrapper = null;
        retrofit2.Response<?> response = httpException.response();
        ResponseBody body = response != null ? response.errorBody() : null;
        if (body != null) {
            try {
                wrapper = gson.fromJson(body.string(), ErrorWrapper.class);
            } catch (IOException | JsonParseException e) {
                wrapper = null;
            }
        }
        String message = wrapper != null && wrapper.errorMessage != null ? wrapper.errorMessage : httpException.message();
        return new MobiErrorException(message, wrapper, httpException).httpErrorCode(httpException.code());
    }

    public static <T> Func1<Throwable, Single<T>> translateHttpExceptionSingle(Class<?> type) {
        return throwable -> Single.error(translate(throwable));
    }

    public static <T> Func1<Throwable, Observable<T>> translateHttpExceptionObservable(Class<?> type) {
        return throwable -> Observable.error(translate(throwable));
    }

    public static Func1<Throwable, Completable> translateHttpExceptionCompleteable() {
        return throwable -> Completable.error(translate(throwable));
    }
}
