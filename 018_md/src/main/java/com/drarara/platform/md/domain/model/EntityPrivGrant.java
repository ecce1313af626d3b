package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

/**
 * Privilege Grant on an Entity
 * <hr/>
 */
public class EntityPrivGrant implements IDomainSubject 
{
    
  //=========================================================================
  // DECLARATION PART
  //=========================================================================
  
  //-------------------------------------------------------------------------
  // Attribut de l'objet courant
  //-------------------------------------------------------------------------
  
  /**
   * Object Manager de l'application
   */
  protected ObjMgr mObjectMgr;
  
  
  /**
   * Initialisation pour redéfinition
   * @param pDummy paramètre servant uniquement à distinguer la signature
   * @param pObjectMgr object manager
   */
  protected EntityPrivGrant(final boolean pDummy, final ObjMgr pObjectMgr) {
	  // No registration and no defaults are applied here. The boolean getters unbox the stored
	  // value, so they throw NullPointerException until each flag has been set.
	  mObjectMgr = pObjectMgr;
  }
  
  
  /**
   * Constructeur avec création
   * @param pObjectMgr object manager
   * @param pModelPrivGrant model priv grant
   */
  EntityPrivGrant(final ObjMgr pObjectMgr,
		  			final ModelPrivGrant pModelPrivGrant
		  			) {
    mObjectMgr = pObjectMgr;
    mObjectMgr.registerObject(this);

    // A new grant starts with every operation flag false and, below, default access DENIED.
    // Nothing is permitted until it is granted explicitly. These values also keep the boolean
    // getters from unboxing null.
    mObjectMgr.setPropVal( this,"CheckoutAllowed",false );
    mObjectMgr.setPropVal( this,"CreateAllowed",false );
    mObjectMgr.setPropVal( this,"ExportAllowed",false );
    mObjectMgr.setPropVal( this,"RemoveAllowed",false );
    mObjectMgr.setReference( this, "ModelPrivGrantOwnsEntityPrivGrants" , pModelPrivGrant );
    // The default is applied through the setter after the parent reference is set, and it stays in
    // force for every attribute that has no explicit AttributePrivGrant.
    setDefaultAccessType( AttributeAccessType.DENIED );
    
  }
  
  
  //-------------------------------------------------------------------------
  // Proprietes
  //-------------------------------------------------------------------------
  
  /**
   * Internal ID : Permanent unique internal identifier of the subject
   * @return internal ID ( UUID ) of this instance
   */
  public UUID getInternalID(){
    UUID retValue  =  (UUID) mObjectMgr.getPropVal(this,"InternalID");
    return( retValue );
  }
  
  /**
   * Internal Branch ID
   * @return internal branch ID ( Long ) of this instance
   */
  public Long getInternalBranchID(){
    Long retValue  =  (Long) mObjectMgr.getPropVal(this,"InternalBranchID");
    return( retValue );
  }
  
  /**
   * Internal From Edition : First edition of the subject
   * @return internal from edition ( Long ) of this instance
   */
  public Long getInternalFromEdition(){
    Long retValue  =  (Long) mObjectMgr.getPropVal(this,"InternalFromEdition");
    return( retValue );
  }
  
  /**
   * Internal To Edition : Last edition of the subject
   * @return internal to edition ( Long ) of this instance
   */
  public Long getInternalToEdition(){
    Long retValue  =  (Long) mObjectMgr.getPropVal(this,"InternalToEdition");
    return( retValue );
  }
  
  /**
   * Internal Revision ID
   * @return internal revision id ( Long ) of this instance
   */
  public Long getInternalRevisionID(){
    Long retValue  =  (Long) mObjectMgr.getPropVal(this,"InternalRevisionID");
    return( retValue );
  }
  
  /**
   * Internal Creation Date : Date of creation or revision
   * @return internal creation date ( Date ) of this instance
   */
  public Date getInternalCreationDate(){
    Date retValue  =  (Date) mObjectMgr.getPropVal(this,"InternalCreationDate");
    return( retValue );
  }
  
  /**
   * Internal Update Date : Date of update
   * @return internal update date ( Date ) of this instance
   */
  public Date getInternalUpdateDate(){
    Date retValue  =  (Date) mObjectMgr.getPropVal(this,"InternalUpdateDate");
    return( retValue );
  }
  
  /**
   * Internal Creation User : User who created or revised the item
   * @return internal creation user ( String ) of this instance
   */
  public String getInternalCreationUser(){
    String retValue  =  (String) mObjectMgr.getPropVal(this,"InternalCreationUser");
    return( retValue );
  }
  
  /**
   * Internal Update User : User who updated the item
   * @return internal update user ( String ) of this instance
   */
  public String getInternalUpdateUser(){
    String retValue  =  (String) mObjectMgr.getPropVal(this,"InternalUpdateUser");
    return( retValue );
  }
  
  /**
   * Technical name
   * @return name ( String ) of this instance
   */
  public String getName(){
    String retValue  =  (String) mObjectMgr.getPropVal(this,"Name");
    return( retValue );
  }
  
  /**
   * Technical name
   * @param pName name to set
   */
  public void setName(final String pName){
    mObjectMgr.setPropVal( this,"Name",pName );
  }
  
  /**
   * Optional description of the privileges
   * @return description ( String ) of this instance
   */
  public String getDescription(){
    String retValue  =  (String) mObjectMgr.getPropVal(this,"Description");
    return( retValue );
  }
  
  /**
   * Optional description of the privileges
   * @param pDescription description to set
   */
  public void setDescription(final String pDescription){
    mObjectMgr.setPropVal( this,"Description",pDescription );
  }
  
  /**
   * True if record checkout is allowed
   * @return checkout allowed ( boolean ) of this instance
   */
  public boolean isCheckoutAllowed(){
    // A null stored value makes this unboxing throw NullPointerException. Only the creating
    // constructor guarantees a value.
    boolean retValue  =  (Boolean) mObjectMgr.getPropVal(this,"CheckoutAllowed");
    return( retValue );
  }
  
  /**
   * True if record checkout is allowed
   * @param pCheckoutAllowed checkout allowed to set
   */
  public void setCheckoutAllowed(final boolean pCheckoutAllowed){
    mObjectMgr.setPropVal( this,"CheckoutAllowed",pCheckoutAllowed );
  }
  
  /**
   * True if the create operation is allowed
   * @return create allowed ( boolean ) of this instance
   */
  public boolean isCreateAllowed(){
    boolean retValue  =  (Boolean) mObjectMgr.getPropVal(this,"CreateAllowed");
    return( retValue );
  }
  
  /**
   * True if the create operation is allowed
   * @param pCreateAllowed create allowed to set
   */
  public void setCreateAllowed(final boolean pCreateAllowed){
    mObjectMgr.setPropVal( this,"CreateAllowed",pCreateAllowed );
  }
  
  /**
   * The default access type to be applied to member attributes. May be customized in the attribute privilege map
   * @return default access type ( AttributeAccessType ) of this instance
   */
  public AttributeAccessType getDefaultAccessType(){
    AttributeAccessType retValue  =  (AttributeAccessType) mObjectMgr.getPropVal(this,"DefaultAccessType");
    return( retValue );
  }
  
  /**
   * The default access type to be applied to member attributes. May be customized in the attribute privilege map
   * @param pDefaultAccessType default access type to set
   */
  public void setDefaultAccessType(final AttributeAccessType pDefaultAccessType){
    mObjectMgr.setPropVal( this,"DefaultAccessType",pDefaultAccessType );
  }
  
  /**
   * True if data export is allowed
   * @return export allowed ( boolean ) of this instance
   */
  public boolean isExportAllowed(){
    boolean retValue  =  (Boolean) mObjectMgr.getPropVal(this,"ExportAllowed");
    return( retValue );
  }
  
  /**
   * True if data export is allowed
   * @param pExportAllowed export allowed to set
   */
  public void setExportAllowed(final boolean pExportAllowed){
    mObjectMgr.setPropVal( this,"ExportAllowed",pExportAllowed );
  }
  
  /**
   * The filter of the privilege
   * @return filter ( String ) of this instance
   */
  public String getFilter(){
    String retValue  =  (String) mObjectMgr.getPropVal(this,"Filter");
    return( retValue );
  }
  
  /**
   * The filter of the privilege
   * @param pFilter filter to set
   */
  public void setFilter(final String pFilter){
    mObjectMgr.setPropVal( this,"Filter",pFilter );
  }
  
  /**
   * True if the remove operation is allowed
   * @return remove allowed ( boolean ) of this instance
   */
  public boolean isRemoveAllowed(){
    boolean retValue  =  (Boolean) mObjectMgr.getPropVal(this,"RemoveAllowed");
    return( retValue );
  }
  
  /**
   * True if the remove operation is allowed
   * @param pRemoveAllowed remove allowed to set
   */
  public void setRemoveAllowed(final boolean pRemoveAllowed){
    mObjectMgr.setPropVal( this,"RemoveAllowed",pRemoveAllowed );
  }
  
  //-------------------------------------------------------------------------
  // Parent et référence
  //-------------------------------------------------------------------------
  
  /**
   * Parent : Model Privilege Grant
   * @return parent model privilege grant
   */
  public ModelPrivGrant getModelPrivGrant(){
    ModelPrivGrant retValue  =  
    		(ModelPrivGrant) mObjectMgr.getReferencedObject( "ModelPrivGrantOwnsEntityPrivGrants", this );
    return( retValue );
  }
  
  
  
    public com.drarara.platform.md.domain.model.AttributePrivGrant addAttributePrivGrant(){
    // The child is created with this grant as its parent, but with no attribute and no access
    // type. The caller must set both, as setAttributeAccessType does.
    final AttributePrivGrant child = new AttributePrivGrant( mObjectMgr,this );
    return (child);
  }
  
  /**
   * Removes the given attribute priv grant if it belongs to this entity priv grant.
   * @param child the attribute priv grant to remove
   */
    public void removeAttributePrivGrant( final AttributePrivGrant child ){
    // A null child, or one owned by another grant, is silently ignored.
    if( child != null && child.getEntityPrivGrant() == this ) {
    	mObjectMgr.removeObject( child );
    }
  }
  
    public Collection<AttributePrivGrant> getAttributePrivGrants(){
    // The children are found through the reverse of the ownership reference that each
    // AttributePrivGrant sets toward this grant.
    final Collection< AttributePrivGrant > retList = mObjectMgr.getReferencingObjects( "EntityPrivGrantOwnsAttributePrivGrants", this );
			
		return retList;
  }
  
    public Entity getEntity(){
    Entity retValue  =  
    		(Entity) mObjectMgr.getReferencedObject( "EntityPrivGrantReferencesEntity" , this );
    return( retValue );
  }
  
    public void setEntity( final Entity toObject ){
    mObjectMgr.setReference( this, "EntityPrivGrantReferencesEntity" , toObject);
  }
  
  /**
   * Returns the candidates of the Entity property
   * 
   * @return a collection of candidates.
   */
  public Collection<?> getEntityCandidates() {
    Collection<?> retList = mObjectMgr.getCandidateObjects( "EntityPrivGrantReferencesEntity" , this );
			
		return retList;
  }
  
  
  /**
   * Nom affiché de l'objet : nom de l'entité si elle est définie
   * @return displayName ( String ) of this instance
   */
  @Override
  public String getDisplayName(){
    // The entity name wins over the grant's own name. For example, with the name "g1" and an
    // entity named "Customer", the result is "Customer". When the entity is set but its name is
    // null, this returns null rather than the placeholder.
    String retval = "" ;
    retval = getName();
    retval = (retval == null)?"<UNKNOWN_NAME>":retval;
    	if (getEntity()!= null) {
         retval = getEntity().getName();	
        }
    return( retval );
  }
  
  
  
  //-------------------------------------------------------------------------
  // Méthodes utilitaires
  //-------------------------------------------------------------------------
  
  /**
   * Retourne l'identifiant logique de l'objet
   * @return valeur de l'identifiant
   */
  public IDValue getIDValue()
  {  	
	  return mObjectMgr.getIDValue( this );
  }
  
  /**
   * Retourne une chaine d'identification de l'objet pour affichage.
   * @return nom affiché de l'objet
   */
  @Override
  public String toString()
  {  	
		return getDisplayName();
  }
  
  public RealmID getRealmID() {
      return mObjectMgr.getRealmID();
  }
  
  
  
    
    @Override
    public IDomainSubject getOwner(){
    return (IDomainSubject) mObjectMgr.getReferencedObject("ModelPrivGrantOwnsEntityPrivGrants",this); 
        
  }
  
  /**
   * Returns the explicit attribute priv grant defined by this entity priv grant on the given attribute
   * @param pAttribute the target attribute.
   * @return the configured attribute priv grant or null if none is defined.
   */
  public AttributePrivGrant getAttributePrivGrant(final AbstractAttribute pAttribute) {
	  // This is a linear scan, and the first match wins. A child whose attribute has not been set
	  // yet makes getAttribute() return null, so the equals call throws NullPointerException.
	  for (AttributePrivGrant attrPrivGrant : getAttributePrivGrants()) {
		if (attrPrivGrant.getAttribute().equals(pAttribute)) {
			return attrPrivGrant;
		}
	  }
	  return null;
  }
  
  
   /**
   * Returns the actual Attribute Access Type 
   * @param pAttribute the target attribute.
   * @return the actual access type.
   */
  public AttributeAccessType getActualAccessType(final AbstractAttribute pAttribute) {
	  // An explicit grant overrides the default. For example, with a default of DENIED and a grant
	  // of another type on one attribute, that attribute gets the grant's type and every other
	  // attribute gets DENIED.
	  final AttributePrivGrant attrPriv = getAttributePrivGrant(pAttribute);
	  if (attrPriv != null) {
		  return attrPriv.getAccessType();
	  } else {
		  return getDefaultAccessType();
	  }
  }
  
  
  /**
   * Tests if an attribute is using the Default Access Type
   * @param pAttribute the target attribute.
   * @return true if the attribute is not defined in the AttributePrivGrant map.
   */
  public boolean isUsingDefaultAccessType(final AbstractAttribute pAttribute) {
	  // This returns true exactly when getAttributePrivGrant finds no explicit grant for the
	  // attribute.
	  final AttributePrivGrant attrPriv = getAttributePrivGrant(pAttribute);
	  if (attrPriv == null) {
		  return true;
	  } else {
		  return false;
	  }
  }
  
  /**
   * Defines the Access Type for an Attribute of the parent entity.
   * @param pAttributeName the name of the attribute to configure.
   * @param pAccessType the access type to set or null to remove the attribute from Attribute Priv Grants Map.
   * 
   */
  public void setAttributeAccessType(final String pAttributeName, final AttributeAccessType pAccessType) {
	  // This throws NullPointerException when no entity is set. Only attributes declared on the
	  // entity are looked up.
	  final AbstractAttribute attribute = getEntity().getDeclaredAttribute(pAttributeName);
	  if (attribute == null) {
		  throw new RuntimeException("No attribute found with this name" + pAttributeName);
	  }
	  AttributePrivGrant attrPriv = getAttributePrivGrant(attribute);
	  // A null access type removes any explicit grant, so the attribute falls back to the default
	  // access type. A non-null type updates the existing grant or creates one, which keeps at
	  // most one grant per attribute when changes go through this method.
	  if (pAccessType == null) {
		  if (attrPriv != null) {
			  removeAttributePrivGrant(attrPriv);
		  }
	  } else {
		  if (attrPriv == null) {
			  attrPriv = addAttributePrivGrant();
			  // The attribute is set immediately, so later lookups by getAttributePrivGrant can
			  // match this new child.
			  attrPriv.setAttribute(attribute);
		  }
		  attrPriv.setAccessType(pAccessType);
	  }
	  
  }
}
