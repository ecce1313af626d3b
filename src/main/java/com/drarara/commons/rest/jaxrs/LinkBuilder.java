/*
 * Adapts the shared link builder to JAX-RS metadata: it takes the path template and the query
 * parameter names from an Endpoint or an EndpointChain. It narrows the fluent setters' return type
 * so chained calls keep this class.
 */
package com.drarara.commons.rest.jaxrs;

import java.net.URI;
import java.util.Map;
import java.util.Optional;

import com.drarara.commons.rest.jaxrs.meta.Endpoint;
import com.drarara.commons.rest.jaxrs.meta.EndpointChain;

import jakarta.ws.rs.ext.ParamConverterProvider;

/**
 * Builds links to an {@link Endpoint} or an {@link EndpointChain} (a resource method reached through
 * sub-resource locators).
 */
public class LinkBuilder extends com.drarara.commons.rest.LinkBuilder {

    /** A parameter value that leaves its query parameter out of the link. */
    public static final Object QUERY_PARAM_EXCLUSION_VALUE = new Object() {
        // Gives the marker a readable name instead of an anonymous class's default string.
        @Override
        public String toString() {
            return "QUERY_PARAM_EXCLUSION_VALUE";
        }
    };

    public LinkBuilder(final Optional<ParamConverterProvider> pConverterProvider, final URI pBaseUri,
            final Endpoint pEndpoint) {
        super(pConverterProvider, pBaseUri, pEndpoint.getPathTemplate(), pEndpoint.getQueryParamNames());
    }

    public LinkBuilder(final Optional<ParamConverterProvider> pConverterProvider, final URI pBaseUri,
            final EndpointChain pChain) {
        super(pConverterProvider, pBaseUri, pChain.getPathTemplate(), pChain.getQueryParamNames());
        // A chain carries the values of each endpoint's path parameters, so they are preset;
        // further parameters can still be set on the returned builder.
        withParameters(pChain.getParameters());
    }

    @Override
    public LinkBuilder withParameters(final Map<String, ?> pParameters) {
        super.withParameters(pParameters);
        return this;
    }

    @Override
    public LinkBuilder withParameter(final String pName, final Object pValue) {
        super.withParameter(pName, pValue);
        return this;
    }
}
