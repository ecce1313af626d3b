package com.drarara.commons.util.predicate;

/**
 * A test on values; it is also a Guava and a JDK predicate.
 */
@FunctionalInterface
public interface Predicate<T> extends com.google.common.base.Predicate<T> {

    @Override
    boolean apply(T pInput);
}
