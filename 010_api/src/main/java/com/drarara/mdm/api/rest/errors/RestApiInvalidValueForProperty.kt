package com.drarara.mdm.api.rest.errors

/**
 * Lists every accepted value comma-separated; an empty array leaves the list blank.
 */
class RestApiInvalidValueForProperty(propertyName: String, providedValue: String?, validValues: Array<Any>)
    : RestApiBadRequestException("$providedValue: invalid value for property '$propertyName', expecting one of ${validValues.str()}")
