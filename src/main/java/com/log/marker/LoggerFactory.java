package com.log.marker;

/**
 * Returns loggers by name.
 */
public interface LoggerFactory {

    LogBase getLogger (String name);
}
