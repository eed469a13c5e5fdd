package server;

/**
 * Replacement server: a refused request. The server answers it with the HTTP status and the body
 * {"success": false, "code": code, "message": message}; the app turns the code into its
 * NetworkException.NetExcep of the same name.
 */
public class ApiError extends RuntimeException {
    public final int status;
    public final String code;

    public ApiError(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    /** A missing or malformed value in the request. */
    public static ApiError badRequest(String code, String message) {
        return new ApiError(400, code, message);
    }

    /** A missing, unknown or expired token. */
    public static ApiError unauthorized(String code, String message) {
        return new ApiError(401, code, message);
    }

    public static ApiError forbidden(String code, String message) {
        return new ApiError(403, code, message);
    }

    public static ApiError notFound(String code, String message) {
        return new ApiError(404, code, message);
    }
}
