package com.drarara.commons.rest.jaxrs.meta;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.drarara.commons.rest.LinkBuilder;

/**
 * A resource method reached through sub-resource locators: the first endpoint is a root resource's
 * locator, the next ones are methods of the sub-resources, the last one the target. The path
 * template is the first endpoint's full path followed by the method paths of the others (the
 * class paths of sub-resources are not used by JAX-RS). Each endpoint comes with the parameter
 * values of its part of the path; the query parameters are those of the last endpoint.
 */
public final class EndpointChain {

    private final List<Endpoint> endpoints;
    private final Map<String, Object> parameters;

    private EndpointChain(final List<Endpoint> pEndpoints, final Map<String, Object> pParameters) {
        this.endpoints = Collections.unmodifiableList(pEndpoints);
        this.parameters = Collections.unmodifiableMap(pParameters);
    }

    public static EndpointChain of(final Endpoint pLocator, final Map<String, ?> pLocatorParameters,
            final Endpoint pTarget, final Map<String, ?> pTargetParameters) {
        return builder().append(pLocator, pLocatorParameters).append(pTarget, pTargetParameters).build();
    }

    public static EndpointChain of(final Endpoint pLocator, final Map<String, ?> pLocatorParameters,
            final Endpoint pSubLocator, final Map<String, ?> pSubLocatorParameters, final Endpoint pTarget,
            final Map<String, ?> pTargetParameters) {
        return builder().append(pLocator, pLocatorParameters).append(pSubLocator, pSubLocatorParameters)
                .append(pTarget, pTargetParameters).build();
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Builds a chain endpoint by endpoint, from the root resource to the target. */
    public static final class Builder {

        private final List<Endpoint> endpoints = new ArrayList<>();
        private final Map<String, Object> parameters = new LinkedHashMap<>();

        private Builder() {
        }

        public Builder append(final Endpoint pEndpoint) {
            return append(pEndpoint, Collections.emptyMap());
        }

        public Builder append(final Endpoint pEndpoint, final Map<String, ?> pParameters) {
            endpoints.add(pEndpoint);
            parameters.putAll(pParameters);
            return this;
        }

        /**
         * @throws IllegalStateException when no endpoint was appended
         */
        public EndpointChain build() {
            if (endpoints.isEmpty()) {
                throw new IllegalStateException("An endpoint chain needs at least one endpoint");
            }
            return new EndpointChain(new ArrayList<>(endpoints), new LinkedHashMap<>(parameters));
        }
    }

    public List<Endpoint> getEndpoints() {
        return endpoints;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public String getPathTemplate() {
        String path = endpoints.get(0).getPathTemplate();
        for (final Endpoint endpoint : endpoints.subList(1, endpoints.size())) {
            path = joinPaths(path, endpoint.methodPath());
        }
        return path;
    }

    public List<String> getQueryParamNames() {
        return endpoints.get(endpoints.size() - 1).getQueryParamNames();
    }

    static String joinPaths(final String pLeft, final String pRight) {
        return LinkBuilder.joinPaths(pLeft, pRight);
    }

    static List<String> queryParamNames(final Method pMethod) {
        return LinkBuilder.queryParamNames(pMethod);
    }
}
