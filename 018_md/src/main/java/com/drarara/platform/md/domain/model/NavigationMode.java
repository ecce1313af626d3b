package com.drarara.platform.md.domain.model;

/**
 * Represents the navigation mode of an entity.
 * 
 */
public enum NavigationMode {
    /**
     * The entity corresponds to the business object driven by this
     * application.
     */
    BUSINESS_OBJECT_VIEW,
    /**
     * Defines the management of an object by a modal form from another
     * BUSINESS_OBJECT_VIEW entity.
     */
    MODAL_DEFAULT_FORM, 
    /**
     * The entity is only editable through another page.
     */
    NOT_NAVIGABLE,
}
