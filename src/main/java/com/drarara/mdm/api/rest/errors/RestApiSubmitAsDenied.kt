package com.drarara.mdm.api.rest.errors

/**
 * Forbidden response with a fixed message pointing at the Model Privileges grant.
 */
class RestApiSubmitAsDenied : RestApiForbiddenException(
    "Permission denied: using SubmitAs requires special grant in Model Privileges"
)
