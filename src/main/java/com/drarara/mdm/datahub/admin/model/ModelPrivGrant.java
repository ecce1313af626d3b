/*
 * Holds a privilege grant for a role as a mutable bean extending ModelElement. It has five boolean
 * permissions, a nullable role name and a list of per-entity grants. All five permissions start
 * false, so a new grant allows none of them until a setter turns one on. The list starts empty,
 * the getter returns the live list, and the setter swaps the reference without copying.
 */
package com.drarara.mdm.datahub.admin.model;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ModelPrivGrant extends ModelElement {
	/**
	 * Starts the five permission flags, each defaulting to false.
	 */
	protected boolean allowApiPublishingAsUser = false;
	protected boolean allowDataQualityDocumentation = false;
	protected boolean allowEnrichmentDocumentation = false;
	protected boolean dataAdminRole = false;
	protected boolean integrationWsRole = false;
	/**
	 * Null until set, since it has no default and no check.
	 */
	protected String roleName;
	/**
	 * Starts empty rather than null, so callers can add entries through the getter without a null
	 * check.
	 */
	protected List<EntityPrivGrant> entityPrivGrants = new ArrayList<>();

	public boolean isAllowApiPublishingAsUser() {
		return this.allowApiPublishingAsUser;
	}
	public void setAllowApiPublishingAsUser(boolean allowApiPublishingAsUser) {
		this.allowApiPublishingAsUser = allowApiPublishingAsUser;
	}
	public boolean isAllowDataQualityDocumentation() {
		return this.allowDataQualityDocumentation;
	}
	public void setAllowDataQualityDocumentation(boolean allowDataQualityDocumentation) {
		this.allowDataQualityDocumentation = allowDataQualityDocumentation;
	}
	public boolean isAllowEnrichmentDocumentation() {
		return this.allowEnrichmentDocumentation;
	}
	public void setAllowEnrichmentDocumentation(boolean allowEnrichmentDocumentation) {
		this.allowEnrichmentDocumentation = allowEnrichmentDocumentation;
	}
	public boolean isDataAdminRole() {
		return this.dataAdminRole;
	}
	public void setDataAdminRole(boolean dataAdminRole) {
		this.dataAdminRole = dataAdminRole;
	}
	public boolean isIntegrationWsRole() {
		return this.integrationWsRole;
	}
	public void setIntegrationWsRole(boolean integrationWsRole) {
		this.integrationWsRole = integrationWsRole;
	}
	@Nullable
	public String getRoleName() {
		return this.roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public List<EntityPrivGrant> getEntityPrivGrants() {
		return this.entityPrivGrants;
	}
	public void setEntityPrivGrants(List<EntityPrivGrant> entityPrivGrants) {
		this.entityPrivGrants = entityPrivGrants;
	}
}
