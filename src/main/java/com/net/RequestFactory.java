package com.net;

import com.annotations.NonNullParam;
import com.rentarex.HttpRequest;
import com.nornezo.bridge.PageLoader;

public interface RequestFactory {
    HttpRequest parameters(@NonNullParam String... parameters);
    /**
     * Each headers argument is itself a String array, while parameters are flat strings.
     */
    HttpRequest headers(@NonNullParam String[]... headers);
    PageLoader client();
}
