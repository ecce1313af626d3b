package com.drarara.commons.util.osgi;

import java.util.function.Supplier;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Helpers for code that runs either in an OSGi framework or on a plain class path.
 */
public final class OsgiUtil {

    private OsgiUtil() {
    }

    public static boolean isRunningInOsgi() {
        return FrameworkUtil.getBundle(OsgiUtil.class) != null;
    }

    /**
     * The symbolic name of the bundle that loaded the class; on a plain class path, the class's
     * package name.
     */
    public static String getBundleSymbolicName(final Class<?> pClass) {
        final Bundle bundle = FrameworkUtil.getBundle(pClass);
        return bundle != null ? bundle.getSymbolicName() : pClass.getPackageName();
    }

    /**
     * The class loader of the system bundle (the framework's own class path); on a plain class
     * path, the system class loader.
     */
    public static ClassLoader getSystemClassLoader() {
        final Bundle bundle = FrameworkUtil.getBundle(OsgiUtil.class);
        if (bundle != null && bundle.getBundleContext() != null) {
            final BundleWiring wiring = bundle.getBundleContext().getBundle(0).adapt(BundleWiring.class);
            if (wiring != null && wiring.getClassLoader() != null) {
                return wiring.getClassLoader();
            }
        }
        return ClassLoader.getSystemClassLoader();
    }

    /**
     * Runs the action with the system class loader as the thread's context class loader, as
     * services found by class name (JNDI, JMS providers) need, and restores the previous one.
     */
    public static <T> T systemThreadExec(final Supplier<T> pAction) {
        final Thread thread = Thread.currentThread();
        final ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(getSystemClassLoader());
        try {
            return pAction.get();
        } finally {
            thread.setContextClassLoader(previous);
        }
    }
}
