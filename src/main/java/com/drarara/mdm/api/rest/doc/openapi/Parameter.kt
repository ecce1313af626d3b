package com.drarara.mdm.api.rest.doc.openapi

/**
 * Base type for OpenApi paths definition elements.
 */
interface Parameter
