/*
 * Signals a lookup by name that found no stored discovery data source.
 */
package com.drarara.mdm.discovery.core.exceptions

class DiscoveryDataSourceDoesNotExistException(val name: String) : Exception("Discovery data source '$name' does not exist")
