package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * DisplayCard.
 * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
 * <div class="javadoc-block">    SEM
 *    The
 *                Display Card defines the rules for displaying a record as card.
 * </div>
 */

public class DisplayCard implements IDomainSubject {

    // Object Manager
    protected ObjMgr mObjectMgr;

    // Protected default constructor
    protected DisplayCard(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        // Keep a reference of the object manager
        mObjectMgr = pObjectMgr;
    }

    // Constructor ; it is package protected so that a DisplayCard's instance can only be created using an Entity
    DisplayCard(ObjMgr pObjectMgr, Entity pEntity) {
        // Keep a reference of the object manager
        mObjectMgr = pObjectMgr;


        // Register in object manager
        mObjectMgr.registerObject(this);


        // Initialize attributes
        mObjectMgr.setPropVal(this, "AvatarImageAlign", ImageAlign.MIDDLE_CENTER);
        mObjectMgr.setPropVal(this, "AvatarImageMode", ImageMode.FIT);
        mObjectMgr.setPropVal(this, "AvatarImageSourceType", ImageSourceType.URL);
        mObjectMgr.setPropVal(this, "AvatarImageValueInterpreter", PropertyValueInterpreter.LITERAL);
        // Default starts false so that the setDefault call at the end of this constructor sees a
        // non-default card. If there is no default card yet, that call clears the other cards and
        // marks this one. It must run after the entity reference below exists, because it reads
        // getEntity().
        mObjectMgr.setPropVal(this, "Default", false);
        mObjectMgr.setPropVal(this, "PrimaryImageAlign", ImageAlign.MIDDLE_CENTER);
        mObjectMgr.setPropVal(this, "PrimaryImageFallbackSourceType", ImageSourceType.URL);
        mObjectMgr.setPropVal(this, "PrimaryImageFallbackValueInterpreter", PropertyValueInterpreter.LITERAL);
        mObjectMgr.setPropVal(this, "PrimaryImageMode", ImageMode.FIT);
        mObjectMgr.setPropVal(this, "PrimaryImageSourceType", ImageSourceType.URL);
        mObjectMgr.setPropVal(this, "PrimaryImageValueInterpreter", PropertyValueInterpreter.LITERAL);

        // Create inverse references
        mObjectMgr.setReference(this, "EntityOwnsDisplayCards", pEntity);

        // _manual code start
        setDefault(getEntity().getDefaultDisplayCard() == null);
        // _manual code end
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
     * Name. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Name
     */
    public String getName() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }


    /**
     * Name. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pName Property Name
     */
    public void setName(String pName) {
        mObjectMgr.setPropVal(this, "Name", pName);
    }



    /**
     * Description. 
     * <div class="javadoc-block">    SEM
     *    The Description property is optional.
     * </div>
     * 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Description
     */
    public String getDescription() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }


    /**
     * Description. 
     * <div class="javadoc-block">    SEM
     *    The Description property is optional.
     * </div>
     * 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pDescription Property Description
     */
    public void setDescription(String pDescription) {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }



    /**
     * Avatar Image Align. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Avatar Image Align
     */
    public ImageAlign getAvatarImageAlign() {
        ImageAlign retValue = (ImageAlign) mObjectMgr.getPropVal(this, "AvatarImageAlign");
        return retValue;
    }


    /**
     * Avatar Image Align. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pAvatarImageAlign Property Avatar Image Align
     */
    public void setAvatarImageAlign(ImageAlign pAvatarImageAlign) {
        mObjectMgr.setPropVal(this, "AvatarImageAlign", pAvatarImageAlign);
    }



    /**
     * Avatar Image Mode. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Avatar Image Mode
     */
    public ImageMode getAvatarImageMode() {
        ImageMode retValue = (ImageMode) mObjectMgr.getPropVal(this, "AvatarImageMode");
        return retValue;
    }


    /**
     * Avatar Image Mode. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pAvatarImageMode Property Avatar Image Mode
     */
    public void setAvatarImageMode(ImageMode pAvatarImageMode) {
        mObjectMgr.setPropVal(this, "AvatarImageMode", pAvatarImageMode);
    }



    /**
     * Avatar Image Source Type. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Avatar Image Source Type
     */
    public ImageSourceType getAvatarImageSourceType() {
        ImageSourceType retValue = (ImageSourceType) mObjectMgr.getPropVal(this, "AvatarImageSourceType");
        return retValue;
    }


    /**
     * Avatar Image Source Type. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pAvatarImageSourceType Property Avatar Image Source Type
     */
    public void setAvatarImageSourceType(ImageSourceType pAvatarImageSourceType) {
        mObjectMgr.setPropVal(this, "AvatarImageSourceType", pAvatarImageSourceType);
    }



    /**
     * Avatar Image Value. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Avatar Image Value
     */
    public String getAvatarImageValue() {
        String retValue = (String) mObjectMgr.getPropVal(this, "AvatarImageValue");
        return retValue;
    }


    /**
     * Avatar Image Value. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pAvatarImageValue Property Avatar Image Value
     */
    public void setAvatarImageValue(String pAvatarImageValue) {
        mObjectMgr.setPropVal(this, "AvatarImageValue", pAvatarImageValue);
    }



    /**
     * Avatar Image Value Interpreter. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Avatar Image Value Interpreter
     */
    public PropertyValueInterpreter getAvatarImageValueInterpreter() {
        PropertyValueInterpreter retValue = (PropertyValueInterpreter) mObjectMgr.getPropVal(this, "AvatarImageValueInterpreter");
        return retValue;
    }


    /**
     * Avatar Image Value Interpreter. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pAvatarImageValueInterpreter Property Avatar Image Value Interpreter
     */
    public void setAvatarImageValueInterpreter(PropertyValueInterpreter pAvatarImageValueInterpreter) {
        mObjectMgr.setPropVal(this, "AvatarImageValueInterpreter", pAvatarImageValueInterpreter);
    }



    /**
     * Default. 
     * <div class="javadoc-block">    DAT
     *    Flag indacting whether the display card is default or not. Only one display card per entity should be tagged as default.
     * </div>
     * 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Default
     */
    public boolean isDefault() {
        // Unboxing throws NullPointerException if Default was never set. The entity constructor
        // sets it to false; the protected constructor sets nothing.
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "Default");
        return retValue;
    }


    /**
     * Default. 
     * <div class="javadoc-block">    DAT
     *    Flag indacting whether the display card is default or not. Only one display card per entity should be tagged as default.
     * </div>
     * 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pDefault Property Default
     */
    public void setDefault(boolean pDefault) {
        // _manual code start
        if (pDefault && !isDefault()) {
            // unset default for display cards of entity, as there can only be 1 default display card
            for(final DisplayCard dc : getEntity().getDisplayCards()) {
                // Recursive call with false: the loop is skipped, so the recursion is only one
                // level deep. This card may be in the list too and is cleared here, then set again
                // below.
                dc.setDefault(false);
            }
        }

        // Written after the loop, so clearing the entity's cards cannot overwrite this card's new
        // value. Setting true on a card that is already default skips the loop. Setting false
        // never promotes another card, so an entity can be left with no default card.
        mObjectMgr.setPropVal(this, "Default", pDefault);
        // _manual code end
    }



    /**
     * Primary Image Align. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Primary Image Align
     */
    public ImageAlign getPrimaryImageAlign() {
        ImageAlign retValue = (ImageAlign) mObjectMgr.getPropVal(this, "PrimaryImageAlign");
        return retValue;
    }


    /**
     * Primary Image Align. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pPrimaryImageAlign Property Primary Image Align
     */
    public void setPrimaryImageAlign(ImageAlign pPrimaryImageAlign) {
        mObjectMgr.setPropVal(this, "PrimaryImageAlign", pPrimaryImageAlign);
    }



    /**
     * Primary Image Fallback Source Type. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Primary Image Fallback Source Type
     */
    public ImageSourceType getPrimaryImageFallbackSourceType() {
        ImageSourceType retValue = (ImageSourceType) mObjectMgr.getPropVal(this, "PrimaryImageFallbackSourceType");
        return retValue;
    }


    /**
     * Primary Image Fallback Source Type. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pPrimaryImageFallbackSourceType Property Primary Image Fallback Source Type
     */
    public void setPrimaryImageFallbackSourceType(ImageSourceType pPrimaryImageFallbackSourceType) {
        mObjectMgr.setPropVal(this, "PrimaryImageFallbackSourceType", pPrimaryImageFallbackSourceType);
    }



    /**
     * Primary Image Fallback Value. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Primary Image Fallback Value
     */
    public String getPrimaryImageFallbackValue() {
        String retValue = (String) mObjectMgr.getPropVal(this, "PrimaryImageFallbackValue");
        return retValue;
    }


    /**
     * Primary Image Fallback Value. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pPrimaryImageFallbackValue Property Primary Image Fallback Value
     */
    public void setPrimaryImageFallbackValue(String pPrimaryImageFallbackValue) {
        mObjectMgr.setPropVal(this, "PrimaryImageFallbackValue", pPrimaryImageFallbackValue);
    }



    /**
     * Primary Image Fallback Value Interpreter. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Primary Image Fallback Value Interpreter
     */
    public PropertyValueInterpreter getPrimaryImageFallbackValueInterpreter() {
        PropertyValueInterpreter retValue = (PropertyValueInterpreter) mObjectMgr.getPropVal(this, "PrimaryImageFallbackValueInterpreter");
        return retValue;
    }


    /**
     * Primary Image Fallback Value Interpreter. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pPrimaryImageFallbackValueInterpreter Property Primary Image Fallback Value Interpreter
     */
    public void setPrimaryImageFallbackValueInterpreter(PropertyValueInterpreter pPrimaryImageFallbackValueInterpreter) {
        mObjectMgr.setPropVal(this, "PrimaryImageFallbackValueInterpreter", pPrimaryImageFallbackValueInterpreter);
    }



    /**
     * Primary Image Mode. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Primary Image Mode
     */
    public ImageMode getPrimaryImageMode() {
        ImageMode retValue = (ImageMode) mObjectMgr.getPropVal(this, "PrimaryImageMode");
        return retValue;
    }


    /**
     * Primary Image Mode. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pPrimaryImageMode Property Primary Image Mode
     */
    public void setPrimaryImageMode(ImageMode pPrimaryImageMode) {
        mObjectMgr.setPropVal(this, "PrimaryImageMode", pPrimaryImageMode);
    }



    /**
     * Primary Image Source Type. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Primary Image Source Type
     */
    public ImageSourceType getPrimaryImageSourceType() {
        ImageSourceType retValue = (ImageSourceType) mObjectMgr.getPropVal(this, "PrimaryImageSourceType");
        return retValue;
    }


    /**
     * Primary Image Source Type. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pPrimaryImageSourceType Property Primary Image Source Type
     */
    public void setPrimaryImageSourceType(ImageSourceType pPrimaryImageSourceType) {
        mObjectMgr.setPropVal(this, "PrimaryImageSourceType", pPrimaryImageSourceType);
    }



    /**
     * Primary Image Value. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Primary Image Value
     */
    public String getPrimaryImageValue() {
        String retValue = (String) mObjectMgr.getPropVal(this, "PrimaryImageValue");
        return retValue;
    }


    /**
     * Primary Image Value. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pPrimaryImageValue Property Primary Image Value
     */
    public void setPrimaryImageValue(String pPrimaryImageValue) {
        mObjectMgr.setPropVal(this, "PrimaryImageValue", pPrimaryImageValue);
    }



    /**
     * Primary Image Value Interpreter. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Primary Image Value Interpreter
     */
    public PropertyValueInterpreter getPrimaryImageValueInterpreter() {
        PropertyValueInterpreter retValue = (PropertyValueInterpreter) mObjectMgr.getPropVal(this, "PrimaryImageValueInterpreter");
        return retValue;
    }


    /**
     * Primary Image Value Interpreter. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pPrimaryImageValueInterpreter Property Primary Image Value Interpreter
     */
    public void setPrimaryImageValueInterpreter(PropertyValueInterpreter pPrimaryImageValueInterpreter) {
        mObjectMgr.setPropVal(this, "PrimaryImageValueInterpreter", pPrimaryImageValueInterpreter);
    }



    /**
     * Primary Text Expression. 
     * <div class="javadoc-block">    SEM
     *    Allows to define the content of the primary text.
     * </div>
     * 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Primary Text Expression
     */
    public String getPrimaryTextExpression() {
        String retValue = (String) mObjectMgr.getPropVal(this, "PrimaryTextExpression");
        return retValue;
    }


    /**
     * Primary Text Expression. 
     * <div class="javadoc-block">    SEM
     *    Allows to define the content of the primary text.
     * </div>
     * 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pPrimaryTextExpression Property Primary Text Expression
     */
    public void setPrimaryTextExpression(String pPrimaryTextExpression) {
        mObjectMgr.setPropVal(this, "PrimaryTextExpression", pPrimaryTextExpression);
    }



    /**
     * Secondary Text Expression. 
     * <div class="javadoc-block">    SEM
     *    Allows to define the content of the secondary text.
     * </div>
     * 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Secondary Text Expression
     */
    public String getSecondaryTextExpression() {
        String retValue = (String) mObjectMgr.getPropVal(this, "SecondaryTextExpression");
        return retValue;
    }


    /**
     * Secondary Text Expression. 
     * <div class="javadoc-block">    SEM
     *    Allows to define the content of the secondary text.
     * </div>
     * 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pSecondaryTextExpression Property Secondary Text Expression
     */
    public void setSecondaryTextExpression(String pSecondaryTextExpression) {
        mObjectMgr.setPropVal(this, "SecondaryTextExpression", pSecondaryTextExpression);
    }



    /**
     * Supporting Text Expression. 
     * <div class="javadoc-block">    SEM
     *    Allows to define the content of the supporting text.
     * </div>
     * 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Supporting Text Expression
     */
    public String getSupportingTextExpression() {
        String retValue = (String) mObjectMgr.getPropVal(this, "SupportingTextExpression");
        return retValue;
    }


    /**
     * Supporting Text Expression. 
     * <div class="javadoc-block">    SEM
     *    Allows to define the content of the supporting text.
     * </div>
     * 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pSupportingTextExpression Property Supporting Text Expression
     */
    public void setSupportingTextExpression(String pSupportingTextExpression) {
        mObjectMgr.setPropVal(this, "SupportingTextExpression", pSupportingTextExpression);
    }


    //
    // DIRECT REFERENCES
    //

    /**
     * Entity. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Object Mandatory Direct Reference Entity
     */
    public Entity getEntity() {
        // Set by the entity constructor; a card built with the protected constructor has no entity
        // here until one is referenced.
        Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsDisplayCards", this);
        return retValue;
    }





    //
    // INVERSE REFERENCES
    //

    /**
     * Display Attributes. Inverse Direct Reference Display Attributes
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Collection of AbstractDisplayAttribute
     */
    public Collection<AbstractDisplayAttribute> getDisplayAttributes() {
        // Inverse references are the objects that point at this card through the named reference;
        // the collection comes from the object manager, not from a field of this class.
        Collection<AbstractDisplayAttribute> retList;
        retList = mObjectMgr.getReferencingObjects("AbstractDisplayAttributeReferencesDisplayCard", this);
        return retList;
    }
    /**
     * Abstract Fields. Inverse Direct Reference Abstract Fields
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Collection of AbstractField
     */
    public Collection<AbstractField> getAbstractFields() {
        Collection<AbstractField> retList;
        retList = mObjectMgr.getReferencingObjects("AbstractFieldReferencesDisplayCard", this);
        return retList;
    }
    /**
     * BO View Entities. Inverse Direct Reference BO View Entities
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Collection of BOViewEntity
     */
    public Collection<BOViewEntity> getBOViewEntities() {
        Collection<BOViewEntity> retList;
        retList = mObjectMgr.getReferencingObjects("BOViewEntityReferencesDisplayCard", this);
        return retList;
    }
    /**
     * Collection Step. Inverse Direct Reference Collection Step
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Collection of CollectionStep
     */
    public Collection<CollectionStep> getCollectionStep() {
        Collection<CollectionStep> retList;
        retList = mObjectMgr.getReferencingObjects("CollectionStepReferencesDisplayCard", this);
        return retList;
    }
    /**
     * Collections. Inverse Direct Reference Collections
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Collection of CollectionView
     */
    public Collection<CollectionView> getCollections() {
        Collection<CollectionView> retList;
        retList = mObjectMgr.getReferencingObjects("CollectionViewReferencesDisplayCard", this);
        return retList;
    }






    /**
     * Display name, used by the platform UI to show a user-friendly name of this instance of DisplayCard object.
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return The display name
     */
    @Override
    @ComputedProperty(dependencies={"name"})
    public String getDisplayName() {
        // Overwritten below; the initial empty string is never returned.
        String retval = "";
        // _manual code start
        retval = getName();
        // A card without a name shows "<UNKNOWN_NAME>", so the display name is never null.
        retval = retval == null ? "<UNKNOWN_NAME>" : retval;
        // _manual code end
        return retval;
    }


    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }

    /**
     * Delegates to the display name, so toString never returns null.
     */
    @Override
    public String toString() {
        return getDisplayName();
    }


    /**
     * The realm belongs to the object manager, so every object sharing that manager reports the
     * same realm.
     */
    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }


    /**
     * Same reference as getEntity: the owning entity is this card's owner.
     */
    @Override
    public IDomainSubject getOwner() {
        return (IDomainSubject)mObjectMgr.getReferencedObject("EntityOwnsDisplayCards", this);
    }

    // _manual code start
    
    public void setPrimaryTextToPkExpression() {
        // Replaces any existing primary text expression. If the PK type cannot be converted, the
        // exception is thrown before the setter runs, so the old expression is kept.
        setPrimaryTextExpression(primaryTextFromPKAttribute(getEntity().getPKAttribute()));
    }

    /**
     * Builds a text expression for the PK attribute. For a numeric PK named CUSTOMER_ID it returns
     * "SEM_NUMBER_TO_CHAR(CUSTOMER_ID)"; for a string PK it returns just "CUSTOMER_ID".
     */
    private String primaryTextFromPKAttribute(AbstractAtomicAttribute attribute) {
        // A user-defined type is reduced to its built-in type, so it maps the same way as that
        // built-in type.
        final AbstractAtomicType atomicType = attribute.getAbstractAtomicType();
        final BuiltInType attributeType;
        if(atomicType instanceof BuiltInType) {
            attributeType = (BuiltInType) atomicType;
        } else if (atomicType instanceof UserDefinedType) {
            attributeType = ((UserDefinedType)atomicType).getBuiltInType();
        } else {
            // Any other atomic type is rejected. This check runs before the multi-pub test, so it
            // applies to multi-pub entities too.
            throw new IllegalStateException(atomicType.getClass().getSimpleName() + ": unexpected type for a PK attribute");
        }

        final String attributeName = attribute.getName();
        final BuiltInTypeHelper typeHelper = getEntity().getModel().getBuiltinTypeHelper();
        // Checked before the type tests, so for multi-pub entities every PK type, strings
        // included, is wrapped in SEM_TO_CHAR2.
        if(getEntity().isMultiPub()) {
            return "SEM_TO_CHAR2(" + attributeName + ")";
        } else if (attributeType.equals(typeHelper.getStringType()) || attributeType.equals(typeHelper.getLongTextType())) {
            return attributeName;
        } else if (attributeType.equals(typeHelper.getUUIDType())) {
            return "SEM_UUID_TO_CHAR(" + attributeName + ")";
        } else if (typeHelper.isNumber(attributeType)) {
            return "SEM_NUMBER_TO_CHAR(" + attributeName + ")";
        } else {
            // Built-in types other than string, long text, UUID and number have no conversion
            // here.
            throw new UnsupportedOperationException("No toChar function for this data type: " + attributeType);
        }
    }
    // _manual code end


}
