package com.zennolin.ProfileScheduler;

/**
 * Marker interface.
 */
public interface SelectionMarker {
}
