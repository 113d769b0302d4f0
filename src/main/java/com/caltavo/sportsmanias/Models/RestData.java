package com.caltavo.sportsmanias.Models;

/**
 * The envelope of almost every backend answer read through Gson:
 * {"result": {...}, "errors": {"message": "..."}}. Either part may be absent, so both getters can
 * return null.
 */
public class RestData {

    private Result result;
    private Errors errors;

    public RestData() {
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Errors getErrors() {
        return errors;
    }

    /**
     * The error part of the envelope. Callers show getMessage() in a toast.
     */
    public static class Errors {

        private String message;

        public Errors() {
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
