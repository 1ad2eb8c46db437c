package app.util2;

public interface ValueHolder {
    Object get2();
}
