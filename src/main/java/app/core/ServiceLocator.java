package app.core;

/** Finds a service by its type. */
public interface ServiceLocator {
    Object get(Class<?> type);
}
