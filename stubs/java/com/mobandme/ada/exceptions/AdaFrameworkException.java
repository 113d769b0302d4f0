// Stand-in for the Ada ORM (com.mobandme.ada), which no package registry serves. Own code, written
// from the app's calls.
package com.mobandme.ada.exceptions;

/**
 * Thrown when a mapping, query or save fails. Checked, as the app's catch blocks expect.
 */
public class AdaFrameworkException extends Exception {

    private static final long serialVersionUID = 1L;

    public AdaFrameworkException(String message) {
        super(message);
    }

    public AdaFrameworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
