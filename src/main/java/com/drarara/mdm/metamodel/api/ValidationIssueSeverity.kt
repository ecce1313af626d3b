package com.drarara.mdm.metamodel.api

/**
 * WARNING is declared first, so by ordinal ERROR ranks higher.
 */
enum class ValidationIssueSeverity {
    /**
     * Warning : issue is added as warning
     */
    WARNING,

    /**
     * Error : issue is added as an error (aka default)
     */
    ERROR;
}
