/*
 * A final class with only a no-argument constructor and no state.
 */
package com.eldabex;

public final class EmptyMarker {

    public EmptyMarker() {
        super();
    }

}
