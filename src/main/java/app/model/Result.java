/*
 * Carries an outcome: a success flag with an optional message and exception, all final. SUCCESS is
 * a shared instance with both null; failure and failureWithCause build unsuccessful results, the
 * first with no exception.
 */
package app.model;

public class Result {
    public static final Result SUCCESS = new Result(true, null, null);
    public final boolean success;
    public final String message;
    public final Exception exception;

    public Result(boolean success, String message, Exception exception) {
        this.success = success;
        this.message = message;
        this.exception = exception;
    }

    public static Result failure(String message) {
        return new Result(false, message, null);
    }

    public static Result failureWithCause(String message, Exception exception) {
        return new Result(false, message, exception);
    }

    public String getMessage() {
        return message;
    }
}
