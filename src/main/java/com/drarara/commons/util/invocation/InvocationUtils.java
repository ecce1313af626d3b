package com.drarara.commons.util.invocation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Reflective reads of bean properties and calls of methods by name. Failures are thrown as
 * {@link IllegalArgumentException}; an exception of the called method itself is rethrown as it
 * is when unchecked.
 */
public final class InvocationUtils {

    private InvocationUtils() {
    }

    /** The value of the property's getter ({@code getX()} or {@code isX()}). */
    public static Object getSimpleProperty(final Object pBean, final String pProperty) {
        final Method getter = findGetter(pBean.getClass(), pProperty);
        if (getter == null) {
            throw new IllegalArgumentException("No property " + pProperty + " in " + pBean.getClass().getName());
        }
        return invoke(pBean, getter);
    }

    /** The value of the property's getter or, without one, of the method of the property's name. */
    public static Object getSimpleOrComputedProperty(final Object pBean, final String pProperty) {
        final Method getter = findGetter(pBean.getClass(), pProperty);
        return getter != null ? invoke(pBean, getter) : invokeSimpleMethod(pBean, pProperty);
    }

    /** Calls the public method of that name that takes no argument. */
    public static Object invokeSimpleMethod(final Object pTarget, final String pMethodName) {
        return invokeMethod(pTarget, pMethodName, null);
    }

    /** Calls the public method of that name that takes as many arguments, of matching types. */
    public static Object invokeMethod(final Object pTarget, final String pMethodName, final Object[] pArgs) {
        final Object[] args = pArgs == null ? new Object[0] : pArgs;
        for (final Method method : pTarget.getClass().getMethods()) {
            if (method.getName().equals(pMethodName) && method.getParameterCount() == args.length
                    && acceptsArguments(method, args)) {
                return invoke(pTarget, method, args);
            }
        }
        throw new IllegalArgumentException("No method " + pMethodName + " with " + args.length + " argument(s) in "
                + pTarget.getClass().getName());
    }

    private static boolean acceptsArguments(final Method pMethod, final Object[] pArgs) {
        final Class<?>[] types = pMethod.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            if (pArgs[i] != null && (types[i].isPrimitive() ? !acceptsPrimitive(types[i], pArgs[i])
                    : !types[i].isInstance(pArgs[i]))) {
                return false;
            }
        }
        return true;
    }

    private static boolean acceptsPrimitive(final Class<?> pType, final Object pArg) {
        if (pType == boolean.class || pType == char.class) {
            return pType == boolean.class ? pArg instanceof Boolean : pArg instanceof Character;
        }
        final List<Class<?>> numeric = Arrays.asList(byte.class, short.class, int.class, long.class, float.class,
                double.class);
        final List<Class<?>> wrappers = Arrays.asList(Byte.class, Short.class, Integer.class, Long.class,
                Float.class, Double.class);
        final int argRank = pArg instanceof Character ? 2 : wrappers.indexOf(pArg.getClass());
        return argRank >= 0 && argRank <= numeric.indexOf(pType);
    }

    private static Method findGetter(final Class<?> pClass, final String pProperty) {
        final String suffix = Character.toUpperCase(pProperty.charAt(0)) + pProperty.substring(1);
        for (final String name : new String[] { "get" + suffix, "is" + suffix }) {
            try {
                return pClass.getMethod(name);
            } catch (final NoSuchMethodException e) {
                // try the next form
            }
        }
        return null;
    }

    private static Object invoke(final Object pTarget, final Method pMethod, final Object... pArgs) {
        try {
            pMethod.setAccessible(true);
            return pMethod.invoke(pTarget, pArgs);
        } catch (final IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot call " + pMethod, e);
        } catch (final InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new IllegalArgumentException("Call of " + pMethod + " failed", e.getCause());
        }
    }
}
