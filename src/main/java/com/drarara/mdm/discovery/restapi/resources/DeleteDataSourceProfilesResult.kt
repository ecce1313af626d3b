/*
 * Response holding two counts, one of deleted profiles and one of profiles still in progress.
 */
package com.drarara.mdm.discovery.restapi.resources

data class DeleteDataSourceProfilesResult(val deletedProfiles: Int, val inProgressProfiles: Int)
