package com.melsabex.android.app.framework.base.assistant;

/**
 * Marker interface for classes that the code shrinker must keep.
 */
public interface IKeep {}
