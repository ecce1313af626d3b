/*
 * Kinds an Entity can have; FUZZY_MATCHED, declared first, is Entity's default.
 */
package com.drarara.mdm.metamodel.domain_01_000

enum class EntityType {
    FUZZY_MATCHED,
    ID_MATCHED,
    BASIC,
}
