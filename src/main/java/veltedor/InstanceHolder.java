/*
 * Holds the shared HostWhitelist that getInstance creates and locks on.
 */
package veltedor;

public final class InstanceHolder {
    public volatile HostWhitelist instance;
}
