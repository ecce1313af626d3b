package com.drarara.commons.util.function;

/**
 * A function of one value; it is also a Guava and a JDK function.
 */
@FunctionalInterface
public interface Function<F, T> extends com.google.common.base.Function<F, T> {

    @Override
    T apply(F pInput);
}
