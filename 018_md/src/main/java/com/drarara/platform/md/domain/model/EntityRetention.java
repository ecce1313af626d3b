package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Entity Retention Period
 * <hr/>
 */
public class EntityRetention implements IDomainSubject 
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
  protected EntityRetention(final boolean pDummy, final ObjMgr pObjectMgr) {
	  // No registration and no default type are applied here, so getType may return null on an
	  // instance built this way.
	  mObjectMgr = pObjectMgr;
  }
  
  
  /**
   * Constructeur avec création
   * @param pObjectMgr object manager
   * @param pRetentionPolicy retention policy
   */
  EntityRetention(final ObjMgr pObjectMgr,
		  			final RetentionPolicy pRetentionPolicy
		  			) {
    mObjectMgr = pObjectMgr;
    mObjectMgr.registerObject(this);
    //Initialisation du type avec sa valeur par défaut
    mObjectMgr.setPropVal( this,"Type",RetentionType.FOREVER );
    // The type defaults to FOREVER before the parent is set. Duration and Unit are left unset, so
    // getDuration and getUnit return null on a new retention.
    mObjectMgr.setReference( this, "RetentionPolicyOwnsEntityRetentions" , pRetentionPolicy );
    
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
   * The business plural name.
   * @return plural label ( String ) of this instance
   */
  public String getPluralLabel(){
    String retValue  =  (String) mObjectMgr.getPropVal(this,"PluralLabel");
    return( retValue );
  }
  
  /**
   * The business plural name.
   * @param pPluralLabel plural label to set
   */
  public void setPluralLabel(final String pPluralLabel){
    mObjectMgr.setPropVal( this,"PluralLabel",pPluralLabel );
  }
  
  /**
   * An optional description of the retention period.
   * @return description ( String ) of this instance
   */
  public String getDescription(){
    String retValue  =  (String) mObjectMgr.getPropVal(this,"Description");
    return( retValue );
  }
  
  /**
   * An optional description of the retention period.
   * @param pDescription description to set
   */
  public void setDescription(final String pDescription){
    mObjectMgr.setPropVal( this,"Description",pDescription );
  }
  
  /**
   * Retention duration in the selected time unit.
   * @return duration ( Integer ) of this instance
   */
  public Integer getDuration(){
    // This can return null, which is always the case on a freshly created retention.
    Integer retValue  =  (Integer) mObjectMgr.getPropVal(this,"Duration");
    return( retValue );
  }
  
  /**
   * Retention duration in the selected time unit.
   * @param pDuration duration to set
   */
  public void setDuration(final Integer pDuration){
    mObjectMgr.setPropVal( this,"Duration",pDuration );
  }
  
  /**
   * Retention type
   * @return type ( RetentionType ) of this instance
   */
  public RetentionType getType(){
    // This returns FOREVER unless it has been changed after creation through the creating
    // constructor.
    RetentionType retValue  =  (RetentionType) mObjectMgr.getPropVal(this,"Type");
    return( retValue );
  }
  
  /**
   * Retention type
   * @param pType type to set
   */
  public void setType(final RetentionType pType){
    mObjectMgr.setPropVal( this,"Type",pType );
  }
  
  /**
   * Time unit of the retention duration
   * @return unit ( RetentionTimeUnit ) of this instance
   */
  public RetentionTimeUnit getUnit(){
    RetentionTimeUnit retValue  =  (RetentionTimeUnit) mObjectMgr.getPropVal(this,"Unit");
    return( retValue );
  }
  
  /**
   * Time unit of the retention duration
   * @param pUnit unit to set
   */
  public void setUnit(final RetentionTimeUnit pUnit){
    mObjectMgr.setPropVal( this,"Unit",pUnit );
  }
  
  //-------------------------------------------------------------------------
  // Parent et référence
  //-------------------------------------------------------------------------
  
    public com.drarara.platform.md.domain.model.RetentionPolicy getRetentionPolicy(){
    RetentionPolicy retValue  =  
    		(RetentionPolicy) mObjectMgr.getReferencedObject( "RetentionPolicyOwnsEntityRetentions", this );
    // Returns null when no owning retention policy is referenced.
    return( retValue );
  }
  
    public Entity getEntity(){
    Entity retValue  =  
    		(Entity) mObjectMgr.getReferencedObject( "EntityRetentionReferencesEntity" , this );
    return( retValue );
  }
  
    public void setEntity( final Entity toObject ){
    mObjectMgr.setReference( this, "EntityRetentionReferencesEntity" , toObject);
  }
  
  /**
   * Returns the candidates of the Entity property
   * 
   * @return a collection of candidates.
   */
  public Collection<?> getEntityCandidates() {
    // The candidates are returned exactly as the object manager supplies them, with no filtering.
    Collection<?> retList = mObjectMgr.getCandidateObjects( "EntityRetentionReferencesEntity" , this );
			
		return retList;
  }
  
  
  //-------------------------------------------------------------------------
  // Méthodes utilitaires
  //-------------------------------------------------------------------------
  
  /**
   * Affiche le nom selon la logique de cet objet.
   * @return displayName ( String ) of this instance
   */
  @Override
  public String getDisplayName(){
    String retval = "" ;
    // This fallback uses the runtime class name, so a subclass shows its own name. When an entity
    // is set, the fixed prefix is used instead. For example, an entity displayed as "Customer"
    // yields "EntityRetention - Customer".
    retval = this.getClass().getSimpleName() + " - " + getIDValue();
    
    final Entity param = getEntity();
    if (param != null)
      retval = "EntityRetention - "+ param.getDisplayName();
    
    return( retval );
  }
  
  
  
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
		// This delegates to getDisplayName, which never returns null here because the fallback
		// always builds a string.
		return getDisplayName();
  }
  
  public RealmID getRealmID() {
      return mObjectMgr.getRealmID();
  }
  
  
  
    
    @Override
    public IDomainSubject getOwner(){
    // This resolves the same reference as getRetentionPolicy, cast to IDomainSubject.
    return (IDomainSubject) mObjectMgr.getReferencedObject("RetentionPolicyOwnsEntityRetentions",this); 
        
  }
}
