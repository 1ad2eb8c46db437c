package app.util;

/**
 * Supplies a ProvidedValue through its single method, provide().
 */
public interface ProviderHolder {
    ProvidedValue provide();
}
