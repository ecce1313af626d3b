package com.drarara.platform.md.domain.model;

/**
 * Order used to sort the list of applications: by label or by position.
 */
public enum ApplicationSortStrategy
{
    /** 
     * Indique que le tri de la liste des applications se fera sur l'étiquette.
     */
    LABEL,
    /**
     * Indique que le tri de la liste des applications se fera sur la 
     * position des applications.
     */
    POSITION;
}
