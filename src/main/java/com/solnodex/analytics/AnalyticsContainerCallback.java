package com.solnodex.analytics;

/**
 * Hands an adapter or view holder the page's {@link AnalyticsContainer}, so its events carry the
 * page's info. Java, so that Kotlin users can both override getContainer() and read .container.
 */
public interface AnalyticsContainerCallback {
    AnalyticsContainer getContainer();
}
