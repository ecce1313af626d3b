/*
 * Wraps a nullable client id string in its own inline type.
 */
package com.drarara.mdm.appbuilder.backend.adapter.restapi.utils

@JvmInline value class ClientId(val value: String?)
