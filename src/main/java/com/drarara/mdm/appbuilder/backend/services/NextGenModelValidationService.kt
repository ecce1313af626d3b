/*
 * Marker interface extending ModelValidationService without adding any members.
 */
package com.drarara.mdm.appbuilder.backend.services

interface NextGenModelValidationService : ModelValidationService {

}
