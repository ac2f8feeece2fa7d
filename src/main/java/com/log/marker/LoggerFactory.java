package com.log.marker;

/**
 * Returns loggers by name.
 */
public interface LoggerFactory {

    org.slf4j.Logger getLogger (String name);
}
