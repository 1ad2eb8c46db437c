package common;

/**
 * Stand-in for the sign-in SDK object the authorize screen holds as a lock.
 */
public class CallFactory {
}
