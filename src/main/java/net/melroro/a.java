/*
 * Declares an empty interface with no methods or constants.
 */
package net.melroro;

public interface a {}
