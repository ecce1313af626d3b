package com.drarara.mdm.api.rest.doc.openapi

/**
 * Base type for documented path schemas.
 */
interface Schema
