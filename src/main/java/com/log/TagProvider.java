/*
 * Supplies a MarkerSupport tag together with a name.
 */
package com.log;

import com.log.marker.MarkerSupport;

public interface TagProvider {

    public MarkerSupport getTag();

    public String getName();

}
