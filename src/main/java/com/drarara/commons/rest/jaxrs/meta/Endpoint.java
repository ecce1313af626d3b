package com.drarara.commons.rest.jaxrs.meta;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.cxf.jaxrs.impl.UriInfoImpl;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.PhaseInterceptorChain;

import com.drarara.commons.rest.jaxrs.LinkBuilder;

import jakarta.ws.rs.HttpMethod;
import jakarta.ws.rs.Path;

/**
 * A JAX-RS resource class, or one of its resource methods or sub-resource locators, named by
 * method name. Its path template is the class's {@code @Path} followed by the method's.
 */
public final class Endpoint {

    private final Class<?> resourceClass;
    private final Method method;

    private Endpoint(final Class<?> pResourceClass, final Method pMethod) {
        this.resourceClass = pResourceClass;
        this.method = pMethod;
    }

    public static Endpoint of(final Class<?> pResourceClass) {
        return new Endpoint(pResourceClass, null);
    }

    /**
     * @throws IllegalArgumentException when the class has no public method of that name
     */
    public static Endpoint of(final Class<?> pResourceClass, final String pMethodName) {
        final Method method = Arrays.stream(pResourceClass.getMethods()).filter(m -> m.getName().equals(pMethodName))
                .min(Comparator.comparing(m -> isResourceMethod(m) ? 0 : 1))
                .orElseThrow(() -> new IllegalArgumentException(
                        "No method " + pMethodName + " in " + pResourceClass.getName()));
        return new Endpoint(pResourceClass, method);
    }

    private static boolean isResourceMethod(final Method pMethod) {
        return pMethod.isAnnotationPresent(Path.class) || Arrays.stream(pMethod.getAnnotations())
                .anyMatch(a -> a.annotationType().isAnnotationPresent(HttpMethod.class));
    }

    public Class<?> getResourceClass() {
        return resourceClass;
    }

    public Method getMethod() {
        return method;
    }

    /** The class's {@code @Path} (searched up the class hierarchy) followed by the method's. */
    public String getPathTemplate() {
        return EndpointChain.joinPaths(classPath(), methodPath());
    }

    String classPath() {
        for (Class<?> type = resourceClass; type != null; type = type.getSuperclass()) {
            final Path path = type.getAnnotation(Path.class);
            if (path != null) {
                return path.value();
            }
        }
        return "";
    }

    String methodPath() {
        final Path path = method == null ? null : method.getAnnotation(Path.class);
        return path == null ? "" : path.value();
    }

    public List<String> getQueryParamNames() {
        return EndpointChain.queryParamNames(method);
    }

    /** A link builder to this endpoint, relative to the base URI of the request being served. */
    public LinkBuilder linkTo() {
        return new LinkBuilder(Optional.empty(), currentBaseUri(), this);
    }

    /** The base URI of the request that the current thread serves, or null outside a request. */
    static URI currentBaseUri() {
        final Message message = PhaseInterceptorChain.getCurrentMessage();
        return message == null ? null : new UriInfoImpl(message).getBaseUri();
    }

    @Override
    public boolean equals(final Object pOther) {
        return pOther instanceof Endpoint && ((Endpoint) pOther).resourceClass.equals(resourceClass)
                && Objects.equals(((Endpoint) pOther).method, method);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resourceClass, method);
    }

    @Override
    public String toString() {
        return resourceClass.getSimpleName() + (method == null ? "" : "." + method.getName());
    }
}
