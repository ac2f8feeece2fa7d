/*
 * Contract for creating, submitting and dispatching DispatchRequest objects. createRequest may
 * return null, so callers must check its result.
 */
package com.zalvilix;

import android.support.annotation.Nullable;
import com.rentarex.DispatchRequest;

/**
 * @desc 请求处理员
 */
public interface Dispatcher {

    void dispatch(DispatchRequest request);

    @Nullable
    DispatchRequest createRequest(DispatchRequest.Builder builder);

    void submit(DispatchRequest request);
}
