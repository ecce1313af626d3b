/*
 * Retention is kept forever, not at all, or for a period.
 */
package com.drarara.mdm.metamodel.domain

enum class RetentionType {
    FOREVER, NO_RETENTION, PERIOD
}
