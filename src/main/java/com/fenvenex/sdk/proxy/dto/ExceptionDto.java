/*
 * Holds the body of an error answer: a code, a message and a list of field and message pairs kept
 * in the nested ErrorDto. All fields are final and set once in a constructor. The two-argument
 * constructor passes an empty list to the three-argument one, so only a caller passing null itself
 * can make getErrors return null.
 */
package com.fenvenex.sdk.proxy.dto;

import java.util.Collections;
import java.util.List;

/**
 * DTO object sent as the body of every error response.
 *
 */
public class ExceptionDto {

    private final String code;
    private final String message;
    private final List<ErrorDto> errors;

    public ExceptionDto(String code, String message) {
        this(code, message, Collections.emptyList());
    }

    public ExceptionDto(String code, String message, List<ErrorDto> errors) {
        this.code = code;
        this.message = message;
        // The list is stored as passed, so later changes the caller makes to it show in getErrors.
        this.errors = errors;
    }

    public static class ErrorDto {

        private final String field;
        private final String message;

        public ErrorDto(String field, String message) {
            this.field = field;
            this.message = message;
        }

        public String getField() {
            return field;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "ErrorDto{" +
                    "field='" + field + '\'' +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ErrorDto> getErrors() {
        return errors;
    }

    @Override
    public String toString() {
        // Leaves out errors, so logged output shows only code and message.
        return "ExceptionDto{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
