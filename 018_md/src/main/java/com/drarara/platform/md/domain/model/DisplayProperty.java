package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

/**
 * A Display Property
 * <hr/>
 */
public class DisplayProperty implements IDomainSubject 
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
  protected DisplayProperty(final boolean pDummy, final ObjMgr pObjectMgr) {
	  // The boolean only tells this signature apart from the creating constructor. Nothing is
	  // registered and no parent reference is set, so the object manager receives no call here.
	  mObjectMgr = pObjectMgr;
  }
  
  
  /**
   * Constructeur avec création
   * @param pObjectMgr object manager
   * @param pFormAttribute form attribute
   */
  DisplayProperty(final ObjMgr pObjectMgr,
		  			final AbstractDisplayAttribute pFormAttribute
		  			) {
    mObjectMgr = pObjectMgr;
    // Registration comes before the parent reference is set, because the reference call below
    // passes this same instance to the manager.
    mObjectMgr.registerObject(this);
    // This relationship name must stay identical in getFormAttribute and getOwner, which read the
    // parent back through it.
    mObjectMgr.setReference( this, "AbstractDisplayAttributeOwnsDisplayProperties" , pFormAttribute );
    
  }
  
  
  //-------------------------------------------------------------------------
  // Proprietes
  //-------------------------------------------------------------------------
  
  /**
   * Internal ID : Permanent unique internal identifier of the subject
   * @return internal ID ( UUID ) of this instance
   */
  public UUID getInternalID(){
    // Every property lives in the object manager under a string key. A value of another type
    // stored under the key fails this cast, while a missing value comes back as null.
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
   * @return technical name ( String ) of this instance
   */
  public String getName(){
    String retValue  =  (String) mObjectMgr.getPropVal(this,"Name");
    return( retValue );
  }
  
  /**
   * Technical name
   * @param pName technical name to set
   */
  public void setName(final String pName){
    mObjectMgr.setPropVal( this,"Name",pName );
  }
  
  /**
   * The value
   * @return value ( String ) of this instance
   */
  public String getValue(){
    String retValue  =  (String) mObjectMgr.getPropVal(this,"Value");
    return( retValue );
  }
  
  /**
   * The value
   * @param pValue value to set
   */
  public void setValue(final String pValue){
    mObjectMgr.setPropVal( this,"Value",pValue );
  }
  
  //-------------------------------------------------------------------------
  // Parent et référence
  //-------------------------------------------------------------------------
  
  /**
   * Parent : Form Attribute
    * @return valued form attribute
   */
  public AbstractDisplayAttribute getFormAttribute(){
    // Returns null when no parent reference has been set.
    AbstractDisplayAttribute retValue  =  
    		(AbstractDisplayAttribute) mObjectMgr.getReferencedObject( "AbstractDisplayAttributeOwnsDisplayProperties", this );
    return( retValue );
  }
  
  /**
   * Affiche le nom selon la logique de cet objet.
   * @return displayName ( String ) of this instance
   */
  @Override
  @ComputedProperty(dependencies = { "name",})
  public String getDisplayName(){
    // The annotation declares "name" as the only dependency. If this method ever reads another
    // property, that property must be listed there too. A null name displays as "<UNKNOWN_NAME>".
    String retval = "" ;
    retval = getName();
    retval = (retval == null)?"<UNKNOWN_NAME>":retval;
    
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
		// This delegates to getDisplayName, which substitutes a placeholder for a null name, so
		// this never returns null.
		return getDisplayName();
  }
  
  public RealmID getRealmID() {
      return mObjectMgr.getRealmID();
  }
  
  
  
  
    
  @Override
  public IDomainSubject getOwner(){
    // This resolves the same reference as getFormAttribute and casts it to IDomainSubject. A
    // parent that is not a domain subject raises ClassCastException.
    return (IDomainSubject) mObjectMgr.getReferencedObject("AbstractDisplayAttributeOwnsDisplayProperties",this); 
        
  }
}
