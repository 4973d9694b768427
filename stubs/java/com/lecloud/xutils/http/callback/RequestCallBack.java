// Stand-in for the xUtils HTTP download bundled with the LeCloud SDK: a plain java.net download that runs the RequestCallBack callbacks.
package com.lecloud.xutils.http.callback;

import com.lecloud.xutils.exception.HttpException;
import com.lecloud.xutils.http.ResponseInfo;

/**
 * Hears a request on the main thread: onLoading as the body arrives (total is the body's length
 * in bytes, told only when the server gives it), then onSuccess or onFailure.
 */
public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onLoading(long total, long current, boolean isUploading) {
    }
}
