package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * DocumentationConfig.
 * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
 * <div class="javadoc-block">    SEM
 *    Application Documentation Configuration.
 * </div>
 */

public class DocumentationConfig implements IDomainSubject {

    // Object Manager
    protected ObjMgr mObjectMgr;

    // Protected default constructor
    protected DocumentationConfig(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        // Keep a reference of the object manager
        mObjectMgr = pObjectMgr;
    }

    // Constructor ; it is package protected so that a DocumentationConfig's instance can only be created using an Application
    DocumentationConfig(ObjMgr pObjectMgr, Application pApplication) {
        // Keep a reference of the object manager
        mObjectMgr = pObjectMgr;


        // Register in object manager
        mObjectMgr.registerObject(this);


        // Create inverse references
        mObjectMgr.setReference(this, "ApplicationOwnsDocumentationConfig", pApplication);

    }


    //
    // PROPERTY ACCESSORS
    //

    /**
     * InternalID. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Internal ID
     */
    public UUID getInternalID() {
        // This class has no setters for the Internal* properties, so they can only be read through
        // it.
        UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }


    /**
     * InternalBranchID. Stores the branch ID the edition belongs to.
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Internal Branch ID
     */
    public Long getInternalBranchID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    /**
     * Internal Edition ID. Stores the internal edition ID the entity belongs to.
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Internal Edition ID
     */
    public Long getInternalEditionID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }
    /**
     * Internal Revision ID. Stores the revision ID the entity belongs to.
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Internal Revision ID
     */
    public Long getInternalRevisionID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }


    /**
     * InternalCreationDate. The creation date.
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Internal creation date
     */
    public Date getInternalCreationDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }


    /**
     * InternalUpdateDate. The last update date
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Internal update date
     */
    public Date getInternalUpdateDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }



    /**
     * InternalCreationUser. The user who created the object.
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Internal creation user
     */
    public String getInternalCreationUser() {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }


    /**
     * InternalUpdateUser. The user who last updated the object.
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Internal update user
     */
    public String getInternalUpdateUser() {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }



    /**
     * Documentation. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Documentation
     */
    public String getDocumentation() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Documentation");
        return retValue;
    }


    /**
     * Documentation. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pDocumentation Property Documentation
     */
    public void setDocumentation(String pDocumentation) {
        mObjectMgr.setPropVal(this, "Documentation", pDocumentation);
    }


    //
    // DIRECT REFERENCES
    //

    /**
     * Application. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Object Mandatory Direct Reference Application
     */
    public Application getApplication() {
        // Set by the constructor that takes the application; the protected constructor leaves it
        // unset.
        Application retValue = (Application) mObjectMgr.getReferencedObject("ApplicationOwnsDocumentationConfig", this);
        return retValue;
    }





    //
    // INVERSE REFERENCES
    //

    /**
     * Documentation Config Diagrams. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * <div  class="sem-note">
     *        Composition of Diagrams
     *    </div>
     * @return Collection of DocumentationConfigDiagram
     */
    public Collection<DocumentationConfigDiagram> getDocumentationConfigDiagrams() {
        Collection<DocumentationConfigDiagram> retList;
        // Diagrams are the objects whose composition reference points at this configuration.
        retList = mObjectMgr.getReferencingObjects("DocumentationConfigOwnsDocumentationConfigDiagrams", this);
        return retList;
    }




    /**
     * Create and add a new DocumentationConfigDiagram
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return New instance of DocumentationConfigDiagram
     * @see #removeDocumentationConfigDiagram(DocumentationConfigDiagram)
     */
    public DocumentationConfigDiagram addDocumentationConfigDiagram() {
        // _manual code start
        // find max existsing position
        int max = -1;
        // Starting at -1 gives the first diagram position 0. Positions 0, 3 and 1 give the new
        // diagram 4, so gaps are never filled. A diagram with a null position throws
        // NullPointerException here.
        for (DocumentationConfigDiagram diagram : getDocumentationConfigDiagrams()) {
            max = Math.max(diagram.getPosition().intValue() , max);
        }

        // instantiate child
        DocumentationConfigDiagram child = new DocumentationConfigDiagram(mObjectMgr, this);
        // The new position is one past the highest, so it never duplicates an existing position.
        child.setPosition(max + 1);
        // _manual code end

        return child;
    }


    /**
     * Remove the specified DocumentationConfigDiagram from the children of this DocumentationConfig
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param child DocumentationConfigDiagram to remove 
     * @see #addDocumentationConfigDiagram()
     */
    public void removeDocumentationConfigDiagram(DocumentationConfigDiagram child) {
        // _manual code start
        // ensure the child to remove is a child of this object
        if(child != null && child.getDocumentationConfig() == this) {
            // A null child, or one owned by another configuration, is ignored silently.
            mObjectMgr.removeObject(child);
        }
        // _manual code end
    }







    /**
     * Display name, used by the platform UI to show a user-friendly name of this instance of DocumentationConfig object.
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return The display name
     */
    @Override
    public String getDisplayName() {
        String retval = "";
        // _manual code start
        retval = this.getClass().getSimpleName() + " - " + this.getIDValue();
        // Every configuration shows the same display name, whatever its ID.
        retval = "Documentation Configuration";
        // _manual code end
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
        // Same reference as getApplication: the owning application is this configuration's owner.
        return (IDomainSubject)mObjectMgr.getReferencedObject("ApplicationOwnsDocumentationConfig", this);
    }

}
