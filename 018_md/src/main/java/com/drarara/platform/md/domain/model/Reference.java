package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.util.ModelNamingRules;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Domain object for a reference between two entities. All of its state except the auto-calc flag
 * is stored in the object manager under string keys, so every getter and setter goes through
 * mObjectMgr.
 */
public class Reference
implements IDomainSubject
{

  //Object lifecycle variables
  protected ObjMgr mObjectMgr;
  /**
   * This flag lives only on this instance and starts false. Until setAutoCalc(true) is called,
   * setting names or entities never derives labels, role names or physical names.
   */
  private boolean mAutoCalc = false;

  // Constructors
  /**
  * Protected constructor allowing sub-classes instantiation.
  */
  protected Reference(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {

    // This constructor only keeps the manager. It neither registers the object nor stores defaults
    // or the owning model, so the boolean getters would fail on unboxing until values are stored.
    mObjectMgr = pObjectMgr;

  }

  /**
  * Package-private constructor used to create a new instance of Reference owned by the given model.
  */
  Reference(ObjMgr pObjectMgr, Model pModel) {

    mObjectMgr = pObjectMgr;

    // The object is registered before any property or link is written against it.
    mObjectMgr.registerObject(this);

    // PROPERTIES
    mObjectMgr.setPropVal(this, "FromNavigable", true);
    // Defaults: both directions navigable, not one-to-many, and validated in the PRE_CONSO scope.
    mObjectMgr.setPropVal(this, "OneToMany", false);
    mObjectMgr.setPropVal(this, "ToNavigable", true);
    mObjectMgr.setPropVal(this, "ValidationScope", ValidationScopeType.PRE_CONSO);

    // LINKS
    mObjectMgr.setReference(this, "ModelOwnsReferenceRels", pModel);

  }

  // Property getters
  /**
   * For internal use only.<br>
   */
  public UUID getInternalID() {
    // The Internal* values are only read here; no setter in this class writes them.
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

  /**
   * Name of the reference.
   */
  public String getName() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Name");
    return retValue;
  }

  /**
   * Sets the name; when auto-calculation is on, the label and the physical name are derived from it.
   */
  public void setName(String pName) {
    // The derived label and physical name are written before the name itself. A null result from
    // either naming rule leaves the current value unchanged.
    if (isAutoCalc()) {
         // LABEL
       String label = NameUtil.getLabelFromName( pName );
       if( label != null ){
           this.setLabel(label);
       }

       // Physical Name
       String phy = ModelNamingRules.getPhysicalNameFromName( pName );
       if( phy != null ){
           this.setPhysicalName( phy );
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

  /**
   * The description can be entered to describe the semantic of a specific object.
   */
  public String getDescription() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Description");
    return retValue;
  }

  public void setDescription(String pDescription) {
    mObjectMgr.setPropVal(this, "Description", pDescription);
  }

  /**
   * Indicates whether the navigation from the from entity of the start of the arrow is possible.
   */
  public boolean isFromNavigable() {
    // The stored Boolean is unboxed, so a null value throws NullPointerException. The
    // package-private constructor stores a value; the protected one does not.
    boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "FromNavigable");
    return retValue;
  }

  public void setFromNavigable(boolean pFromNavigable) {
    mObjectMgr.setPropVal(this, "FromNavigable", pFromNavigable);
  }

  /**
   * Label of the role of the reference in the from direction.
   */
  public String getFromRoleLabel() {
    String retValue = (String) mObjectMgr.getPropVal(this, "FromRoleLabel");
    return retValue;
  }

  public void setFromRoleLabel(String pFromRoleLabel) {
    mObjectMgr.setPropVal(this, "FromRoleLabel", pFromRoleLabel);
  }

  /**
   * This name defines the role of the reference in the from direction.
   */
  public String getFromRoleName() {
    String retValue = (String) mObjectMgr.getPropVal(this, "FromRoleName");
    return retValue;
  }

  public void setFromRoleName(String pFromRoleName) {
    // In the from direction the role name derives the plural label, not the role label, and no
    // physical name is derived.
    if (isAutoCalc()) {
       // LABEL
   String label = NameUtil.getLabelFromName( pFromRoleName );
   if( label != null ){
       this.setFromRolePluralLabel( label );
   }
   }
    mObjectMgr.setPropVal(this, "FromRoleName", pFromRoleName);
  }

  /**
   * Plural label of the from role.<br>
   * No name representation is associated as this is a display label only.
   */
  public String getFromRolePluralLabel() {
    String retValue = (String) mObjectMgr.getPropVal(this, "FromRolePluralLabel");
    return retValue;
  }

  public void setFromRolePluralLabel(String pFromRolePluralLabel) {
    mObjectMgr.setPropVal(this, "FromRolePluralLabel", pFromRolePluralLabel);
  }

  /**
   * Indicates whether the reference is one to many.
   */
  public boolean isOneToMany() {
    boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "OneToMany");
    return retValue;
  }

  public void setOneToMany(boolean pOneToMany) {
    mObjectMgr.setPropVal(this, "OneToMany", pOneToMany);
  }

  /**
   * Physical name of the reference.
   */
  public String getPhysicalName() {
    String retValue = (String) mObjectMgr.getPropVal(this, "PhysicalName");
    return retValue;
  }

  public void setPhysicalName(String pPhysicalName) {
    mObjectMgr.setPropVal(this, "PhysicalName", pPhysicalName);
  }

  /**
   * Indicates whether the navigation to the to entity at the end of the arrow is possible.
   */
  public boolean isToNavigable() {
    boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ToNavigable");
    return retValue;
  }

  public void setToNavigable(boolean pToNavigable) {
    mObjectMgr.setPropVal(this, "ToNavigable", pToNavigable);
  }

  /**
   * Label of the role of the reference in the to direction.
   */
  public String getToRoleLabel() {
    String retValue = (String) mObjectMgr.getPropVal(this, "ToRoleLabel");
    return retValue;
  }

  public void setToRoleLabel(String pToRoleLabel) {
    mObjectMgr.setPropVal(this, "ToRoleLabel", pToRoleLabel);

    // The label is stored on the reference first, then copied to the foreign attribute when one
    // exists.
    if( this.getForeignAttribute() != null )
      this.getForeignAttribute().setLabel( pToRoleLabel );
    }

  /**
   * This name defines the role of the reference in the to direction.
   */
  public String getToRoleName() {
    String retValue = (String) mObjectMgr.getPropVal(this, "ToRoleName");
    return retValue;
  }

  public void setToRoleName(String pToRoleName) {
    // Under auto-calc, setToRoleLabel and setToRolePhysicalName each push their value to the
    // foreign attribute as well. The name is pushed here whether or not auto-calc is on.
    if (isAutoCalc()) {
       // LABEL
   String label = NameUtil.getLabelFromName( pToRoleName );
   if( label != null ){
       this.setToRoleLabel( label );
   }

   // PHYSICAL NAME
   String physicalName = ModelNamingRules.getPhysicalNameFromName( pToRoleName );
   if( physicalName != null ){
       this.setToRolePhysicalName( physicalName );
   }
   }

    if( this.getForeignAttribute() != null )
      this.getForeignAttribute().setName( pToRoleName );
    mObjectMgr.setPropVal(this, "ToRoleName", pToRoleName);
  }

  /**
   * The To Role Physical Name property represents the physical column name of the foreign attribute.
   */
  public String getToRolePhysicalName() {
    String retValue = (String) mObjectMgr.getPropVal(this, "ToRolePhysicalName");
    return retValue;
  }

  public void setToRolePhysicalName(String pToRolePhysicalName) {
    // The foreign attribute's physical name is kept equal to this property.
    if( this.getForeignAttribute() != null )
      this.getForeignAttribute().setPhysicalName( pToRolePhysicalName );
    mObjectMgr.setPropVal(this, "ToRolePhysicalName", pToRolePhysicalName);
  }

  /**
   * Indicates the scope in which the reference is used to validate the data.
   */
  public ValidationScopeType getValidationScope() {
    ValidationScopeType retValue = (ValidationScopeType) mObjectMgr.getPropVal(this, "ValidationScope");
    return retValue;
  }

  public void setValidationScope(ValidationScopeType pValidationScope) {
    mObjectMgr.setPropVal(this, "ValidationScope", pValidationScope);
  }

  // References to other objects, getter / setter and candidates
  /**
   * Model to which this reference belongs.<br>
   */
  public Model getModel() {
    Model retValue = (Model) mObjectMgr.getReferencedObject("ModelOwnsReferenceRels", this);
    return retValue;
  }

  // Links to child objects and getter / create / remove method
  // Creates the foreign attribute if it doesn't exist yet

  ForeignAttribute createForeignAttribute() {
    // Idempotent: an existing foreign attribute is returned as is, so a reference never gets a
    // second one.
    ForeignAttribute child = (ForeignAttribute) mObjectMgr.getReferencingObject("ReferenceOwnsForeignAttribute", this);
    if (child == null) {

      child = new ForeignAttribute(mObjectMgr, this);

    }
    return child;
  }

  // Removes the foreign attribute owned by this reference, if any

  void removeForeignAttribute() {
    ForeignAttribute child = (ForeignAttribute) mObjectMgr.getReferencingObject("ReferenceOwnsForeignAttribute", this);
    // The attribute is removed only when it points back to this reference.
    if (child != null && child.getReference() == this) {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Foreign attribute owned by this reference, used as a foreign key for the target entity.
   */
  public ForeignAttribute getForeignAttribute() {
    ForeignAttribute retValue = (ForeignAttribute) mObjectMgr
        .getReferencingObject("ReferenceOwnsForeignAttribute", this);
    return retValue;
  }

  // Links to other objects and getter method
  /**
   * List of all BO Transitions which are relying on this reference to navigate to another entity.<br>
   */
  public Collection<BOTransition> getUsedInBOEntities() {
    Collection<BOTransition> retList = (Collection<BOTransition>) mObjectMgr.getReferencingObjects("BOTransitionReferencesReference", this);
    return retList;
  }

  /**
   * List of all reference links for this reference.<br>
   */
  public Collection<ReferenceLink> getReferenceLinks() {
    Collection<ReferenceLink> retList = (Collection<ReferenceLink>) mObjectMgr.getReferencingObjects("ReferenceLinkReferencesReference", this);
    return retList;
  }

  /**
   * From entity to which this reference belongs.<br>
   * Associated Getter & Setter ( getFromEntity / setFromEntity ).<br>
   */
  public Entity getFromEntity() {
    Entity retValue = (Entity) mObjectMgr.getReferencedObject("ReferenceReferencesFromEntity", this);
    return retValue;
  }

  public void setFromEntity(Entity toObject) {
   // Example: an entity with plural label "Customers" gives a role name built by
   // NameUtil.toValidName. If that name is empty, the entity name is used instead. Line 391 then
   // overwrites the plural label that setFromRoleName derived with the entity's own plural label.
   if (toObject != null && isAutoCalc()) {
        String pluralLabel = toObject.getPluralLabel();
        // NAME
        String roleName = NameUtil.toValidName(toObject.getPluralLabel());
        if( ! roleName.equals("")){
            this.setFromRoleName( roleName  );
        }else{
            // from el name
            this.setFromRoleName( toObject.getName() );
        }
        this.setFromRoleLabel( toObject.getLabel());
        this.setFromRolePluralLabel( pluralLabel );
   }

    // Modify foreign attribute
    ForeignAttribute fatt = this.getForeignAttribute();
    // The foreign attribute belongs to the from entity, so it follows this link. A null entity is
    // passed on as null.
    if (fatt != null)
      fatt.setEntity(toObject);

    mObjectMgr.setReference(this, "ReferenceReferencesFromEntity", toObject);
  }

  /**
   * To get the list of possible objects for the from entity.
   */
  public Collection<?> getFromEntityCandidates() {
    Collection<?> retList = (Collection<?>) mObjectMgr.getCandidateObjects("ReferenceReferencesFromEntity", this);
    return retList;
  }

  /**
   * Associated getter & setter ( getToEntity / setToEntity )<br>
   * To entity at the end of the arrow.<br>
   * Setting it creates the foreign attribute if it doesn't exist.
   */
  public Entity getToEntity() {
    Entity retValue = (Entity) mObjectMgr.getReferencedObject("ReferenceReferencesToEntity", this);
    return retValue;
  }

  public void setToEntity(Entity toObject) {
    // A foreign attribute is created only for a non-null target. Setting the target to null keeps
    // an existing one.
    if (toObject != null) {
      ForeignAttribute fatt = this.getForeignAttribute();
      if (fatt == null)
        fatt = this.createForeignAttribute();

      // The foreign attribute is placed on the from entity, not on the target. If the from entity
      // is not set yet, setFromEntity updates it later.
      fatt.setEntity(this.getFromEntity());

      if (isAutoCalc()) {
         this.setToRoleName(toObject.getName());
         // This overwrites the label that setToRoleName derived from the entity name with the
         // entity's own label.
         this.setToRoleLabel(toObject.getLabel());
      }

    }

    mObjectMgr.setReference(this, "ReferenceReferencesToEntity", toObject);
  }

  public Collection<?> getToEntityCandidates() {
    Collection<?> retList = (Collection<?>) mObjectMgr.getCandidateObjects("ReferenceReferencesToEntity", this);
    return retList;
  }

  /**
   * This is a convenience method to allow easier identification of the object from many kinds of views in the application.
   * This can be overload as desired by each sub-class.
   * The format of this display name is designed to always be as explicit as possible within the object's context, which makes this method a computed property.
   */
  @Override
  @ComputedProperty(dependencies = {"name"})
  public String getDisplayName(){
    String retval="";

    retval = getName() ;
    // A null name shows as "<UNKNOWN_NAME>", so the display name and toString never return null.
    retval = (retval == null)? "<UNKNOWN_NAME>" : retval ;

    return retval;
  }

  /**
  * IDValue is the object unique identifier (OID) with a string representation.
  * Several objects may share the same name, but the OID (IDValue) never changes.
  */
  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  /**
  * Gets the ObjMgr's RealmID.
  */
  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }


  // The owner is the model this reference belongs to
  @Override
  public IDomainSubject getOwner(){
    // This is the same link as getModel, so the owner is the model.
    return (IDomainSubject) mObjectMgr.getReferencedObject("ModelOwnsReferenceRels", this);
  }

  public boolean isAutoCalc() {
    return mAutoCalc;
  }

  public void setAutoCalc(boolean pAutoCalc) {
    this.mAutoCalc = pAutoCalc;
  }

}
