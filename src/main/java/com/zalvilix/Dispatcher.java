package com.zalvilix;

import com.d.a0;
import com.rentarex.DispatchRequest;

/**
 * @desc 请求处理员
 */
public interface Dispatcher {

    void dispatch(DispatchRequest request);

    @a0
    DispatchRequest createRequest(DispatchRequest.Builder builder);

    void submit(DispatchRequest request);
}
