package com.drarara.platform.datasource.adapter.restapi.usage

/**
 * The service that a resource of a platform data source's usage is given to read the structure of
 * its database. The callers construct it and pass it on; they call none of its members yet.
 */
class DatabaseReverseEngineeringService
