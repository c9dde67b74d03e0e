package com.galrarel.lib.http;

/**
 * Classes of HTTP status codes, as APIErrorHandler.getRange sorts them.
 */
public enum HttpStatusCodeRange {
    SUCCESS_RANGE,
    CLIENT_ERROR_RANGE,
    SERVER_ERROR_RANGE,
    UNKNOWN
}
