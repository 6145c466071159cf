/*
 * Stand-in server (stubs/server): replaces the operator's REST services for runs and tests. See
 * StandInServer.
 */
package standin;

/** A refused request: the HTTP status and the platform error code and message of the error body. */
final class HttpError extends RuntimeException {
    final int status;
    final String code;

    HttpError(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    static HttpError badRequest(String message) {
        return new HttpError(400, "CORE4000", message);
    }

    static HttpError notFound(String what) {
        return new HttpError(404, "CORE4004", what + " not found");
    }

    static HttpError unauthorized(String code, String message) {
        return new HttpError(401, code, message);
    }
}
