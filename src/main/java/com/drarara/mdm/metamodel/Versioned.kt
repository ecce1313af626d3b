/*
 * Marks types that expose a Version through _specVersion.
 */
package com.drarara.mdm.metamodel

interface Versioned {
    val _specVersion: Version;
}
