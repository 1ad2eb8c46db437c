/*
 * Marker interface declaring no methods; it only tags implementing types.
 */
package com.melsabex.assistant.dadapter.common;

public interface ItemMarker
{
}
