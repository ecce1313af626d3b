/*
 * A privilege grant owned by a Model, whose properties and links are all kept in a shared object
 * manager rather than in fields. Getters and setters read and write named properties through
 * mObjectMgr. The owning model and the child EntityPrivGrants are reached through the named
 * references "ModelOwnsModelPrivGrants" and "ModelPrivGrantOwnsEntityPrivGrants". When the
 * auto-calc flag is on, setting the role name also sets the name, and setting the name also sets a
 * label derived from it. Children made with addEntityPrivGrant(Entity) get a name that no existing
 * child uses.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ModelPrivGrant implements IDomainSubject {
    /**
     * The object manager that stores every property value and reference for this instance; all
     * accessors delegate to it, so it must be set before any getter or setter runs.
     */
    protected ObjMgr mObjectMgr;

    /**
     * Creates an instance bound to the object manager without registering it.
     *
     */
    protected ModelPrivGrant(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        mObjectMgr = pObjectMgr;
    }

    /**
     * Registers the instance before writing any values, since property and reference writes are
     * keyed by the registered object. The two role flags start as false so their boolean getters
     * have a value to unbox. The owning model is linked last.
     */
    ModelPrivGrant(ObjMgr pObjectMgr, Model pModel) {
        mObjectMgr = pObjectMgr;
        mObjectMgr.registerObject(this);
        mObjectMgr.setPropVal(this, "DataAdminRole", false); 
        mObjectMgr.setPropVal(this, "IntegrationWsRole", false); 
        mObjectMgr.setReference(this, "ModelOwnsModelPrivGrants", pModel);
    }

    public UUID getInternalID() {
        UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    public Long getInternalBranchID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    public Long getInternalFromEdition() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
        return retValue;
    }

    public Long getInternalToEdition() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
        return retValue;
    }

    public Long getInternalRevisionID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    public Date getInternalCreationDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    public Date getInternalUpdateDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    public String getInternalCreationUser() {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    public String getInternalUpdateUser() {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    public String getName() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    public void setName(String pName) {
        // With auto-calc on, the derived label is stored before the name, and only when the
        // derivation returns non-null; a name with no derivable label leaves the current label
        // unchanged.
        if (isAutoCalc()) {
            String label = NameUtil.getLabelFromName(pName);
            if (label != null) {
                setLabel(label);
            }
        }
        
        mObjectMgr.setPropVal(this, "Name", pName);
    }

    public String getLabel() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Label");
        return retValue;
    }

    public void setLabel(String pLabel) {
        mObjectMgr.setPropVal(this, "Label", pLabel);
    }

    public String getDescription() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }

    public void setDescription(String pDescription) {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }

    public boolean isDataAdminRole() {
        // The stored Boolean is unboxed to a primitive, so this depends on the constructor or a
        // setter having stored a value.
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "DataAdminRole");
        return retValue;
    }

    public void setDataAdminRole(boolean pDataAdminRole) {
        mObjectMgr.setPropVal(this, "DataAdminRole", pDataAdminRole); 
    }

    public boolean isIntegrationWsRole() {
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "IntegrationWsRole");
        return retValue;
    }

    public void setIntegrationWsRole(boolean pIntegrationWsRole) {
        mObjectMgr.setPropVal(this, "IntegrationWsRole", pIntegrationWsRole); 
    }

    public String getRoleName() {
        String retValue = (String) mObjectMgr.getPropVal(this, "RoleName");
        return retValue;
    }

    public void setRoleName(String pRoleName) {
        
        // With auto-calc on, the role name is copied into the name, and setName may in turn set
        // the label derived from it, so one call can update three properties.
        if (isAutoCalc()) {
            setName(pRoleName);
        }
        
        mObjectMgr.setPropVal(this, "RoleName", pRoleName);
    }

    public Model getModel() {
        Model retValue;
        // Resolves the owner through the reference written by the constructor.
        retValue = (Model) mObjectMgr.getReferencedObject("ModelOwnsModelPrivGrants", this);
        return retValue;
    }

    public EntityPrivGrant addEntityPrivGrant() {
        EntityPrivGrant child;
        child = new EntityPrivGrant(mObjectMgr, this);

        return child;
    }

    public void removeEntityPrivGrant(EntityPrivGrant child) {
        if (child != null) {
            // Only a child owned by this grant is removed; null and children of other grants are
            // ignored without error.
            if (child.getModelPrivGrant() == this) {
                mObjectMgr.removeObject(child);
            }
        }
    }

    public Collection<EntityPrivGrant> getEntityPrivGrants() {
        @SuppressWarnings("unchecked")
        Collection<EntityPrivGrant> retList = mObjectMgr.getReferencingObjects("ModelPrivGrantOwnsEntityPrivGrants", this);
        return retList;
    }

    @Override
    @ComputedProperty(dependencies = {"name"} )
    public String getDisplayName() {
        String retval = "";
        retval = getName();
        // A null name falls back to a fixed placeholder, so toString never returns null; an empty
        // name is returned as it is.
        retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
        return retval;
    }

    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }

    @Override
    public IDomainSubject getOwner() {
        // Uses the same reference as getModel, returned as the owning domain subject.
        return (IDomainSubject)mObjectMgr.getReferencedObject("ModelOwnsModelPrivGrants", this);
    }

    /**
     * When true, setting the role name also sets the name, and setting the
     * name also sets the label derived from it. The default value is false.
     * 
     * @see #setAutoCalc(boolean)
     */
    private boolean mAutoCalc = false;
    
    /**
     * Enables or disables the automatic derivation of the name and label.
     */
    public void setAutoCalc(boolean pAutoCalc) {
        // Affects only later calls to setName and setRoleName; values already stored are not
        // recomputed.
        mAutoCalc = pAutoCalc;
    }
    
    /**
     * @return the mAutoCalc
     */
    public boolean isAutoCalc() {
        return mAutoCalc;
    }
    
    public EntityPrivGrant getEntityPrivGrant(String pName) {
        // Linear scan in collection order; null-safe equality lets a null pName match a child with
        // no name. Returns the first match, or null when none matches.
        for (EntityPrivGrant privGrant : getEntityPrivGrants()) {
            if (ObjectUtils.nullSafeEquals(privGrant.getName(), pName)) {
                return privGrant;
            }
        }
        return null;
    }
    

    /**
     * Create a new EntityPrivGrant for the passed Entity.
     * The name is generated using the entity name.
     * 
     * @param pEntity The source Entity.
     * @return The new EntityPrivGrant.
     */
    public EntityPrivGrant addEntityPrivGrant(Entity pEntity) {
    	// Collects the current children's names so the new name avoids them. For example, if a
    	// child named "Customer" already exists, an entity named "Customer" gets a different name
    	// from createUnusedName, bounded by the 128 passed in.
    	Set<String> usedNames = new HashSet<String>();
    	for (EntityPrivGrant entPrivGRant : getEntityPrivGrants()) {
    		usedNames.add(entPrivGRant.getName());
    	}
    	String name = NameUtil.createUnusedName(pEntity.getName(), usedNames, 128);
    	// The child is created only after the names were gathered, so its own name is not in
    	// usedNames. Its entity is set before its name.
    	EntityPrivGrant privGrant = addEntityPrivGrant();
    	privGrant.setEntity(pEntity);
    	privGrant.setName(name);
    	
    	return privGrant;
    }
}
