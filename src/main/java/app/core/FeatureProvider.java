package app.core;

/** Provides a value made from the services that the locator holds. */
public interface FeatureProvider {
    Object provide(ServiceLocator locator);
}
