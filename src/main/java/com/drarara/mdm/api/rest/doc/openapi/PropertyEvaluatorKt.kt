@file:JvmName("PropertyEvaluatorKt")

package com.drarara.mdm.api.rest.doc.openapi

/**
 * A DLOC name.
 */
const val DLOC_NAME = "[[DLOC_NAME]]"

/**
 * An attribute name.
 */
const val ATTRIBUTE_NAME = "[[ATTRIBUTE_NAME]]"

/**
 * An entity name.
 */
const val ENTITY_NAME = "[[ENTITY_NAME]]"

/**
 * An entity label
 */
const val ENTITY_LABEL = "[[ENTITY_LABEL]]"

/**
 * An entity description
 */
const val ENTITY_DESCRIPTION = "[[ENTITY_DESCRIPTION]]"

/**
 * A view type name.
 */
const val VIEW_TYPE = "[[VIEW_TYPE]]"

/**
 * A view type label
 */
const val VIEW_TYPE_LABEL = "[[VIEW_TYPE_LABEL]]"

/**
 * A view type description
 */
const val VIEW_TYPE_DESCRIPTION = "[[VIEW_TYPE_DESCRIPTION]]"

/**
 * A named query name.
 */
const val NAMED_QUERY_NAME = "[[NAMED_QUERY_NAME]]"

/**
 * A named query description
 */
const val NAMED_QUERY_DESCRIPTION = "[[NAMED_QUERY_DESCRIPTION]]"

/**
 * 'load' or 'batch'
 */
const val LOAD_OR_BATCH = "[[LOAD_OR_BATCH]]"

/**
 * client code placeholder.
 */
const val CLIENT_CODE = "[[CLIENT_CODE]]"

/**
 * the entity value placeholder, will be replaced by the entity(ies) value(s).
 */
const val ENTITY_VALUE = "[[ENTITY_VALUE]]"

/**
 * The entity object placeholder.
 */
const val ENTITY_OBJECT = "[[ENTITY_OBJECT]]"
