/*
 * Unchecked exception carrying a server message; a null message becomes empty.
 */
package com.bravovio.horseman.rx;

public class ServerException extends RuntimeException {

    public ServerException(String message) {
        super(message == null ? "" : message);
    }


}
