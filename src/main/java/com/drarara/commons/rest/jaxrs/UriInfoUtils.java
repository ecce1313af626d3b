package com.drarara.commons.rest.jaxrs;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Pattern;

import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.UriInfo;

/**
 * Helpers on {@link UriInfo}.
 */
public final class UriInfoUtils {

    private static final Pattern VARIABLE = Pattern.compile("\\{[^{}]*\\}");

    private UriInfoUtils() {
    }

    /**
     * The absolute URI of the resource instance that serves the request, without the path of the
     * resource method or sub-resource locator being run, for example
     * {@code http://host/api/dlocs/D/apps/A/direct-authorings/7} for a locator
     * {@code @Path("stepper")} of that resource.
     */
    public static String getCurrentResourceClassInstanceUri(final UriInfo pUriInfo) {
        final List<String> matched = pUriInfo.getMatchedURIs(false);
        String path = matched.isEmpty() ? pUriInfo.getPath(false) : matched.get(0);
        final List<Object> resources = pUriInfo.getMatchedResources();
        if (!resources.isEmpty() && matched.size() > resources.size()) {
            // The JAX-RS runtime may list the matched resources' classes rather than their instances.
            final Object resource = resources.get(0);
            for (final Method method : (resource instanceof Class ? (Class<?>) resource : resource.getClass()).getMethods()) {
                final Path methodPath = method.getAnnotation(Path.class);
                if (methodPath == null) {
                    continue;
                }
                final String template = methodPath.value().replaceAll("^/+|/+$", "");
                final String regex = "(.*?)/+" + VARIABLE.matcher(Pattern.quote(template))
                        .replaceAll("\\\\E[^/]+\\\\Q") + "/*";
                final java.util.regex.Matcher matcher = Pattern.compile(regex).matcher(path);
                if (!template.isEmpty() && matcher.matches()) {
                    path = matcher.group(1);
                    break;
                }
            }
        }
        return com.drarara.commons.rest.LinkBuilder.joinPaths(pUriInfo.getBaseUri().toString(), path);
    }
}
