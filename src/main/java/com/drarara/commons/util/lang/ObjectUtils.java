/*
 * Equality, hashing and ordering helpers that treat null as a value and compare arrays by content.
 * defaultCompare is the base ordering, and propertyComparator applies it to each bean property,
 * read through introspection, in turn. numberToBigDecimal picks its conversion by the number's
 * concrete type.
 */
package com.drarara.commons.util.lang;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;

/**
 * Null-safe equality and comparison helpers.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean nullSafeEquals(final Object pO1, final Object pO2) {
        // deepEquals compares arrays by content, nested arrays and primitive arrays included; two
        // nulls are equal.
        return Objects.deepEquals(pO1, pO2);
    }

    public static boolean nullSafeArrayEquals(final Object pA1, final Object pA2) {
        return Objects.deepEquals(pA1, pA2);
    }

    public static int arrayHashCode(final Object[] pArray) {
        return Arrays.deepHashCode(pArray);
    }

    /** Hash code of one value, by content when the value is an array (byte[], Object[], ...). */
    public static int arrayHashCode(final Object pValue) {
        // Wrapping the value lets deepHashCode choose the matching array hash even for primitive
        // arrays; a null value gives 31 * 1 + 0 = 31.
        return Arrays.deepHashCode(new Object[] { pValue });
    }

    /** Compares two comparables, null coming first. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static int defaultCompare(final Comparable pO1, final Comparable pO2) {
        // Identity comes first, so two nulls give 0 without calling compareTo.
        if (pO1 == pO2) {
            return 0;
        }
        if (pO1 == null) {
            return -1;
        }
        if (pO2 == null) {
            return 1;
        }
        return pO1.compareTo(pO2);
    }

    /** A comparator of comparables, null coming first. */
    public static <T> Comparator<T> createNullSafeDefaultComparator() {
        // An element that is not Comparable fails the cast with ClassCastException when compared.
        return (o1, o2) -> defaultCompare((Comparable<?>) o1, (Comparable<?>) o2);
    }

    /**
     * A comparator on bean properties, compared in turn; a property name that starts with
     * {@code -} sorts in descending order.
     */
    public static <T> Comparator<T> propertyComparator(final String... pProperties) {
        return (o1, o2) -> {
            for (final String property : pProperties) {
                // e.g. "-date" sorts by date descending; later properties only break ties left by
                // earlier ones.
                final boolean descending = property.startsWith("-");
                final String name = descending ? property.substring(1) : property;
                final int result = defaultCompare((Comparable<?>) readProperty(o1, name),
                        (Comparable<?>) readProperty(o2, name));
                if (result != 0) {
                    // Negation flips nulls too: under "-name" a null name sorts last instead of
                    // first.
                    return descending ? -result : result;
                }
            }
            return 0;
        };
    }

    private static Object readProperty(final Object pBean, final String pProperty) {
        // A null bean reads as a null property value, so it sorts like one.
        if (pBean == null) {
            return null;
        }
        try {
            final BeanInfo info = Introspector.getBeanInfo(pBean.getClass());
            for (final PropertyDescriptor descriptor : info.getPropertyDescriptors()) {
                if (descriptor.getName().equals(pProperty) && descriptor.getReadMethod() != null) {
                    // setAccessible lets getters declared in non-public classes be invoked.
                    descriptor.getReadMethod().setAccessible(true);
                    return descriptor.getReadMethod().invoke(pBean);
                }
            }
        } catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalArgumentException("Cannot read property " + pProperty + " of " + pBean.getClass(), e);
        }
        // Reached when no property of that name has a getter, e.g. a setter-only property.
        throw new IllegalArgumentException("No property " + pProperty + " in " + pBean.getClass());
    }

    /** Converts any number to a {@link BigDecimal} without loss. */
    public static BigDecimal numberToBigDecimal(final Number pNumber) {
        if (pNumber == null) {
            return null;
        }
        if (pNumber instanceof BigDecimal) {
            return (BigDecimal) pNumber;
        }
        if (pNumber instanceof BigInteger) {
            return new BigDecimal((BigInteger) pNumber);
        }
        if (pNumber instanceof Double || pNumber instanceof Float) {
            // valueOf(double) goes through Double.toString, so 0.1 becomes 0.1 rather than its
            // exact binary expansion; a Float is first widened to double.
            return BigDecimal.valueOf(pNumber.doubleValue());
        }
        if (pNumber instanceof Long || pNumber instanceof Integer || pNumber instanceof Short
                || pNumber instanceof Byte) {
            // Every whole-number primitive wrapper fits in a long exactly.
            return BigDecimal.valueOf(pNumber.longValue());
        }
        // Other Number types, such as AtomicLong, go through their decimal string; a toString that
        // is not a decimal number throws NumberFormatException.
        return new BigDecimal(pNumber.toString());
    }
}
