/*
 * Declares two string-keyed SLF4J Marker lookups and two boolean checks, one taking a marker
 * string and one a message.
 */
package com.log.marker;

import org.slf4j.Marker;

/**
 * Marker lookup and level/message filtering checks.
 */
public interface MarkerSupport {

    Marker getMarker (final String marker);

    Marker getNamedMarker (final String name);

    boolean isLevelEnabled (final String marker);

    boolean isFilterEnabled (final String msg);
}
