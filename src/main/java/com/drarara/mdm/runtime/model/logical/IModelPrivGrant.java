/*
 * Grants a role model-wide privileges, including data admin, web-service and API publishing
 * options, and documentation access, along with per-entity grants that can be looked up by name.
 */
package com.drarara.mdm.runtime.model.logical;

import java.util.List;

public interface IModelPrivGrant extends IUniquelyNamed {

	String getName();

	String getRoleName();

	boolean isDataAdmin();

	List<IEntityPrivGrant> getEntityPrivGrants();

	IEntityPrivGrant getEntityPrivGrant(String pPrivGrantName);

	boolean isIntegrationWebServiceAuthorized();

	boolean isAllowApiPublishingAsUser();

	boolean isAllowEnrichmentDocumentation();

	boolean isAllowDataQualityDocumentation();
}
