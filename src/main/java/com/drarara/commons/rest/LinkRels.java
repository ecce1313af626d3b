package com.drarara.commons.rest;

/**
 * Link relations of the HAL representations; subclasses add the relations of an API.
 */
public class LinkRels {

    public static final String SELF = "self";

    public static final String PROFILE = "profile";

    protected LinkRels() {
    }
}
