package com.drarara.commons.rest;

import com.drarara.commons.rest.jaxrs.ResourceSupport;

/**
 * Base of the REST controllers that answer with HAL {@link Representation}s.
 */
public abstract class AbstractRestResourceController extends ResourceSupport {
}
