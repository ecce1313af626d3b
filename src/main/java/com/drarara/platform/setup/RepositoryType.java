package com.drarara.platform.setup;

/**
 * Kind of repository, stored in MTA_REPOSITORY.REPOTYPE: a design repository edits models, a
 * deployment repository only receives deployed model editions.
 */
public enum RepositoryType {
    DESIGN,
    DEPLOYMENT
}
