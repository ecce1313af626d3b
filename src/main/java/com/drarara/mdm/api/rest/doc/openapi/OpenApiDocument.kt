/*
 * Declares an empty marker interface with no required members.
 */
package com.drarara.mdm.api.rest.doc.openapi

interface OpenApiDocument
