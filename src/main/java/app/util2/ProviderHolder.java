package app.util2;

public interface ProviderHolder {
    ProvidedValue provide();
}
