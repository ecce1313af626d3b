/*
 * Holds the privileges a model grants to one role: a grant name, the role name, a data-admin flag,
 * several permission flags and a set of per-entity grants. The name and role are fixed by the
 * constructor. The flags and entity grants are filled in later through setters, and until then
 * they are false or empty. The entity grants live in an immutable map keyed by grant name, and
 * both entity-grant getters read whatever map setEntityPrivGrants last stored.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.drarara.mdm.runtime.model.logical.IEntityPrivGrant;
import com.drarara.mdm.runtime.model.logical.IModelPrivGrant;

import java.util.List;

public class ModelPrivGrantImpl implements IModelPrivGrant {
    
    private String mName;
    private String mRoleName;
    private boolean mDataAdmin;
    /**
     * Starts as an empty immutable map, so lookups return null and the list is empty until
     * setEntityPrivGrants is called.
     */
    private ImmutableMap<String, IEntityPrivGrant> entityPrivGrants = ImmutableMap.of();
    private boolean integrationWebServiceAuthorized;
    private boolean allowApiPublishingAsUser;
    private boolean allowEnrichmentDocumentation;
    private boolean allowDataQualityDocumentation;
    
    
    public ModelPrivGrantImpl(ModelImpl pModelImpl,
                              String pName,
                              String pRoleName) {
        mName = pName;
        mRoleName = pRoleName;
    }
    
    @Override
    public String getUniqueName() {
        return this.getName();
    }

    @Override
    public String getName() {
        return mName;
    }
    
    @Override
    public String getRoleName() {
        return mRoleName;
    }
    
    @Override
    public boolean isDataAdmin() {
        return mDataAdmin;
    }
    
    @Override
    public List<IEntityPrivGrant> getEntityPrivGrants() {
        // Returns the map values as a list in the map's iteration order, which is the name order
        // set up by setEntityPrivGrants.
        return this.entityPrivGrants.values().asList();
    }

    /**
     * Set to true if the role has dataadmin privileges
     */
    public void setDataAdmin(boolean pDataAdmin) {
      this.mDataAdmin = pDataAdmin;
    }

    /**
     * Set the priv grants on entities the role has privileges over.
     */
    public void setEntityPrivGrants(List<IEntityPrivGrant> pEntityPrivGrants) {
        
        // Sorts a copy by grant name so that the map, which keeps insertion order, iterates
        // alphabetically; grants named Customer and Address come back as Address, Customer. A null
        // name makes the sort throw.
        List<IEntityPrivGrant> sorted = Ordering.natural().onResultOf(IEntityPrivGrant::getName).sortedCopy(pEntityPrivGrants);
        
        // uniqueIndex throws IllegalArgumentException when two grants share a name. The field is
        // assigned only after that call succeeds, so a failed call leaves the previous grants in
        // place. A successful call replaces the whole map rather than merging.
        this.entityPrivGrants = Maps.uniqueIndex(sorted, IEntityPrivGrant::getName);
        
    }

    @Override
    public IEntityPrivGrant getEntityPrivGrant(final String pPrivGrantName) {
        // Returns null when no grant has that name.
        return this.entityPrivGrants.get(pPrivGrantName);
    }

    @Override
    public String getPrefixedUniqueName() {
        return "ModelPrivGrant" + "." + getUniqueName();
    }
    
    @Override
    public String toString() {
        return this.getUniqueName();
    }

    @Override
    public boolean isIntegrationWebServiceAuthorized() {
        return this.integrationWebServiceAuthorized;
    }

    /**
     * @param integrationWebServiceAuthorized the integrationWebServiceAuthorized to set
     */
    public void setIntegrationWebServiceAuthorized(boolean integrationWebServiceAuthorized) {
        this.integrationWebServiceAuthorized = integrationWebServiceAuthorized;
    }

    @Override
    public boolean isAllowApiPublishingAsUser() {
        return allowApiPublishingAsUser;
    }

    /**
     * @param allowApiPublishingAsUser the allowApiPublishingAsUser to set
     */
    public void setAllowApiPublishingAsUser(boolean allowApiPublishingAsUser) {
        this.allowApiPublishingAsUser = allowApiPublishingAsUser;
    }

    @Override
    public boolean isAllowEnrichmentDocumentation() {
        return this.allowEnrichmentDocumentation;
    }

    public void setAllowEnrichmentDocumentation(boolean isAllowEnrichment) {
        this.allowEnrichmentDocumentation = isAllowEnrichment;
    }

    @Override
    public boolean isAllowDataQualityDocumentation() {
        return this.allowDataQualityDocumentation;
    }

    /**
     * @param allowDataQualityDocumentation the allowDataQualityDocumentation to set
     */
    public void setAllowDataQualityDocumentation(boolean allowDataQualityDocumentation) {
        this.allowDataQualityDocumentation = allowDataQualityDocumentation;
    }
}
