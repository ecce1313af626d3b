package com.drarara.commons.rest.jaxrs;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.Map;
import java.util.Optional;

import com.drarara.commons.rest.jaxrs.meta.Endpoint;
import com.drarara.commons.rest.jaxrs.meta.EndpointChain;

import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.SecurityContext;
import jakarta.ws.rs.core.UriInfo;
import jakarta.ws.rs.ext.ParamConverter;
import jakarta.ws.rs.ext.ParamConverterProvider;
import jakarta.ws.rs.ext.Providers;

import org.apache.cxf.jaxrs.impl.UriInfoImpl;
import org.apache.cxf.jaxrs.provider.ProviderFactory;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.PhaseInterceptorChain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of JAX-RS resources that answer with HAL representations: it builds links to resources
 * from their {@code @Path} annotations, against the base URI of the current request and with the
 * application's parameter converters.
 */
public abstract class ResourceSupport {

    @Context
    private UriInfo uriInfo;

    @Context
    private Providers providers;

    @Context
    private SecurityContext securityContext;

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected UriInfo getUriInfo() {
        return uriInfo;
    }

    protected SecurityContext getSecurityContext() {
        return securityContext;
    }

    /** The name of the user who sent the current request. */
    protected String getUserName() {
        return securityContext.getUserPrincipal().getName();
    }

    /**
     * The parameter converters that the application registers, as the JAX-RS runtime of the current
     * request applies them to parameters, or null outside a request.
     */
    protected ParamConverterProvider lookupParamConverterProvider() {
        final Message message = PhaseInterceptorChain.getCurrentMessage();
        if (providers == null || message == null) {
            return null;
        }
        return new ParamConverterProvider() {
            @Override
            public <T> ParamConverter<T> getConverter(final Class<T> rawType, final Type genericType, final Annotation[] annotations) {
                return ProviderFactory.getInstance(message).createParameterHandler(rawType, genericType, annotations, message);
            }
        };
    }

    private Optional<ParamConverterProvider> converters() {
        return Optional.ofNullable(lookupParamConverterProvider());
    }

    protected com.drarara.commons.rest.LinkBuilder linkTo(final Class<?> pResourceClass) {
        return linkTo(Endpoint.of(pResourceClass));
    }

    protected com.drarara.commons.rest.LinkBuilder linkTo(final Class<?> pResourceClass, final String pMethodName) {
        return linkTo(pMethodName == null ? Endpoint.of(pResourceClass) : Endpoint.of(pResourceClass, pMethodName));
    }

    /**
     * A root resource's link, or a chain's from one, starts from the application's base URI, in a
     * sub-resource too (whose UriInfo answers its locator's URI as base URI).
     */
    protected LinkBuilder linkTo(final Endpoint pEndpoint) {
        return new LinkBuilder(converters(), baseUri(pEndpoint), pEndpoint);
    }

    private URI baseUri(final Endpoint pFirstEndpoint) {
        if (uriInfo == null) {
            return null;
        }
        final Message request = PhaseInterceptorChain.getCurrentMessage();
        return request != null && pFirstEndpoint.getResourceClass().isAnnotationPresent(Path.class)
                ? new UriInfoImpl(request).getBaseUri() : uriInfo.getBaseUri();
    }

    protected LinkBuilder linkTo(final Endpoint pEndpoint, final Map<String, ?> pParameters) {
        return linkTo(pEndpoint).withParameters(pParameters);
    }

    protected LinkBuilder linkTo(final EndpointChain pChain) {
        return new LinkBuilder(converters(), baseUri(pChain.getEndpoints().get(0)), pChain);
    }
}
