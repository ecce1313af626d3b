/*
 * Offers two mutually exclusive cardinalities: SINGLE_RECORD or MULTI_RECORD, nothing else.
 */
package com.drarara.mdm.metamodel.domain_01_010

enum class Cardinality { SINGLE_RECORD, MULTI_RECORD }
