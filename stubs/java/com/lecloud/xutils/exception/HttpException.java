// Stand-in for the xUtils HTTP download bundled with the LeCloud SDK: a plain java.net download that runs the RequestCallBack callbacks.
package com.lecloud.xutils.exception;

/**
 * Why a request failed: an HTTP status that is not a success, or the I/O error met.
 */
public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
