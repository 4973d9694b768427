// Stand-in for the xUtils HTTP download bundled with the LeCloud SDK: a plain java.net download that runs the RequestCallBack callbacks.
package com.lecloud.xutils.http;

/**
 * The outcome of a request that succeeded; for a download, result is the saved file.
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
