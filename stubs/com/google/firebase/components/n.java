package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for a Firebase component (Firebase's runtime is not served here): the type it provides,
 * the dependencies it asks for and the factory that builds it from a container. a(Class) starts a
 * builder: b(u) adds a dependency, e(factory) sets the factory, c() builds the component.
 */
public final class n<T> {
    private final Class<T> type;
    private final Set<u> dependencies;
    private final ComponentFactory<T> factory;

    private n(Class<T> type, Set<u> dependencies, ComponentFactory<T> factory) {
        this.type = type;
        this.dependencies = Collections.unmodifiableSet(dependencies);
        this.factory = factory;
    }

    public static <T> Builder<T> a(Class<T> type) {
        return new Builder<>(type);
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    public static final class Builder<T> {
        private final Class<T> type;
        private final Set<u> dependencies = new HashSet<>();
        private ComponentFactory<T> factory;

        private Builder(Class<T> type) {
            this.type = type;
        }

        public Builder<T> b(u dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> e(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public n<T> c() {
            return new n<>(type, dependencies, factory);
        }
    }
}
