/*
 * Unchecked wrapper for a failed cluster or client operation, keeping the cause.
 */
package io.dravefen.common.exception;

public class ClientException extends RuntimeException {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
