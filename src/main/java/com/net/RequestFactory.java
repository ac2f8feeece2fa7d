/*
 * Contract for producing HttpRequest objects from parameter strings or header arrays, and for
 * exposing a PageLoader.
 */
package com.net;

import android.support.annotation.NonNull;
import com.rentarex.HttpRequest;
import com.nornezo.bridge.PageLoader;

public interface RequestFactory {
    HttpRequest parameters(@NonNull String... parameters);
    HttpRequest headers(@NonNull String[]... headers);
    PageLoader client();
}
