/*
 * Media type names for annotations such as @Produces, each paired with its parsed MediaType for
 * building responses.
 */
package com.drarara.commons.rest.jaxrs;

import jakarta.ws.rs.core.MediaType;

/**
 * Media types that {@link MediaType} lacks.
 */
public final class AdditionalMediaTypes {

    public static final String APPLICATION_HAL_JSON = "application/hal+json";
    public static final MediaType APPLICATION_HAL_JSON_TYPE = MediaType.valueOf(APPLICATION_HAL_JSON);

    public static final String APPLICATION_VND_ERROR = "application/vnd.error+json";
    /**
     * ToVndErrorMapper.toResponse sets this type on the error responses it builds.
     */
    public static final MediaType APPLICATION_VND_ERROR_TYPE = MediaType.valueOf(APPLICATION_VND_ERROR);

    private AdditionalMediaTypes() {
    }
}
