/*
 * Supplies a LoggerFactory together with a name.
 */
package com.log;

import com.log.marker.LoggerFactory;

public interface LoggerProvider {

    public LoggerFactory getLogger();

    public String getName();

}
