package com.rentarex;

/**
 * A request that a com.zalvilix.Dispatcher handles, and its builder; the interface is all that
 * names them.
 */
public class DispatchRequest {
    public static class Builder {
    }
}
