package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.predicate.Predicate;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Human Workflow for duplicates management
 * <hr/>
 */
public class DupsWorkflow extends AbstractHumanWorkflow implements IDomainSubject 
{
    
  //=========================================================================
  // DECLARATION PART
  //=========================================================================
  
  
  /**
   * Initialisation pour redéfinition
   * @param pDummy paramètre servant uniquement à distinguer la signature
   * @param pObjectMgr object manager
   */
  protected DupsWorkflow(final boolean pDummy, final ObjMgr pObjectMgr) {
		// This passes straight to the superclass. This class itself performs no registration and
		// sets no reference here.
		super( pDummy, pObjectMgr );
	  }
  
  
  /**
   * Constructeur avec création
   * @param pObjectMgr object manager
   * @param pApplication application
   */
  DupsWorkflow(final ObjMgr pObjectMgr,
		  			final Application pApplication
		  			) {
	    // The superclass receives the application, and this constructor then also sets the
	    // ApplicationOwnsHumanWorkflows reference to it.
	    super( pObjectMgr, pApplication );
		mObjectMgr.setReference( this, "ApplicationOwnsHumanWorkflows" , pApplication );
    
  }
  
  
  //-------------------------------------------------------------------------
  // Proprietes
  //-------------------------------------------------------------------------
  
  /**
   * Internal ID : Permanent unique internal identifier of the subject
   * @return internal ID ( UUID ) of this instance
   */
  @Override
  public UUID getInternalID(){
    UUID retValue  =  (UUID) mObjectMgr.getPropVal(this,"InternalID");
    return( retValue );
  }
  
  /**
   * Internal Branch ID
   * @return internal branch ID ( Long ) of this instance
   */
  @Override
  public Long getInternalBranchID(){
    Long retValue  =  (Long) mObjectMgr.getPropVal(this,"InternalBranchID");
    return( retValue );
  }
  
  /**
   * Internal From Edition : First edition of the subject
   * @return internal from edition ( Long ) of this instance
   */
  @Override
  public Long getInternalFromEdition(){
    Long retValue  =  (Long) mObjectMgr.getPropVal(this,"InternalFromEdition");
    return( retValue );
  }
  
  /**
   * Internal To Edition : Last edition of the subject
   * @return internal to edition ( Long ) of this instance
   */
  @Override
  public Long getInternalToEdition(){
    Long retValue  =  (Long) mObjectMgr.getPropVal(this,"InternalToEdition");
    return( retValue );
  }
  
  /**
   * Internal Revision ID
   * @return internal revision id ( Long ) of this instance
   */
  @Override
  public Long getInternalRevisionID(){
    Long retValue  =  (Long) mObjectMgr.getPropVal(this,"InternalRevisionID");
    return( retValue );
  }
  
  /**
   * Internal Creation Date : Date of creation or revision
   * @return internal creation date ( Date ) of this instance
   */
  @Override
  public Date getInternalCreationDate(){
    Date retValue  =  (Date) mObjectMgr.getPropVal(this,"InternalCreationDate");
    return( retValue );
  }
  
  /**
   * Internal Update Date : Date of update
   * @return internal update date ( Date ) of this instance
   */
  @Override
  public Date getInternalUpdateDate(){
    Date retValue  =  (Date) mObjectMgr.getPropVal(this,"InternalUpdateDate");
    return( retValue );
  }
  
  /**
   * Internal Creation User : User who created or revised the item
   * @return internal creation user ( String ) of this instance
   */
  @Override
  public String getInternalCreationUser(){
    String retValue  =  (String) mObjectMgr.getPropVal(this,"InternalCreationUser");
    return( retValue );
  }
  
  /**
   * Internal Update User : User who updated the item
   * @return internal update user ( String ) of this instance
   */
  @Override
  public String getInternalUpdateUser(){
    String retValue  =  (String) mObjectMgr.getPropVal(this,"InternalUpdateUser");
    return( retValue );
  }
  
  /**
   * The technical name.
   * @return name ( String ) of this instance
   */
  @Override
  public String getName(){
    String retValue  =  (String) mObjectMgr.getPropVal(this,"Name");
    return( retValue );
  }
  
  /**
   * The technical name. In auto-calc mode, the label is derived from it.
   * @param pName name to set
   */
  @Override
  public void setName(final String pName){
    // The label is derived and stored before the name is written. When NameUtil returns null for
    // the name, the existing label is kept unchanged. Outside auto-calc mode the label is never
    // touched.
    if (isAutoCalc() ) {
 		  final String label =NameUtil.getLabelFromName( pName );
 		  if (label != null) {
 			  setLabel( label );
 		  
 		  }
 	}
    mObjectMgr.setPropVal( this,"Name",pName );
  }
  
  /**
   * The business name.
   * @return label ( String ) of this instance
   */
  @Override
  public String getLabel(){
    String retValue  =  (String) mObjectMgr.getPropVal(this,"Label");
    return( retValue );
  }
  
  /**
   * The business name.
   * @param pLabel label to set
   */
  @Override
  public void setLabel(final String pLabel){
    mObjectMgr.setPropVal( this,"Label",pLabel );
  }
  
  /**
   * The description of this object
   * @return description ( String ) of this instance
   */
  @Override
  public String getDescription(){
    String retValue  =  (String) mObjectMgr.getPropVal(this,"Description");
    return( retValue );
  }
  
  /**
   * The description of this object
   * @param pDescription description to set
   */
  @Override
  public void setDescription(final String pDescription){
    mObjectMgr.setPropVal( this,"Description",pDescription );
  }
  
  //-------------------------------------------------------------------------
  // Parent et référence
  //-------------------------------------------------------------------------
  
    public Entity getManagedEntity(){
    // Returns null when no managed entity has been set.
    Entity retValue  =  
    		(Entity) mObjectMgr.getReferencedObject( "DupsWorkflowReferencesManagedEntity" , this );
    return( retValue );
  }
  
    public void setManagedEntity( final Entity toObject ){
    // Nothing here checks the matching behavior. Only getManagedEntityCandidates restricts the
    // choice to fuzzy-matching entities.
    mObjectMgr.setReference( this, "DupsWorkflowReferencesManagedEntity" , toObject);
  }
  
  /**
   * Returns the candidates of the ManagedEntity property,
   * restricted to entities using fuzzy matching.
   * 
   * @return a collection of candidates.
   */
  public Collection<?> getManagedEntityCandidates() {
    // Every candidate is cast to Entity, so a non-Entity candidate raises ClassCastException.
    // Entities whose matching behavior is null or anything other than FUZZY_MATCHING are dropped.
    Collection<?> retList = mObjectMgr.getCandidateObjects( "DupsWorkflowReferencesManagedEntity" , this );
			
		retList = ListUtil.filter(retList, new Predicate<Object>() {
			public boolean apply(final Object pObject) {
				if(((Entity)pObject).getMatchingBehavior() == MatchingBehavior.FUZZY_MATCHING )
					return true ;
				return false;
			}
		});
		return retList;
  }
  
  
  /**
   * Affiche le nom selon la logique de cet objet.
   * @return displayName ( String ) of this instance
   */
  @Override
  @ComputedProperty(dependencies = { "name",})
  public String getDisplayName(){
    // A null name displays as "<UNKNOWN_NAME>". Only "name" is declared as a dependency of this
    // computed property.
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
  @Override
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
  
  @Override
  public RealmID getRealmID() {
      return mObjectMgr.getRealmID();
  }
  
  
  
    
    @Override
  public IDomainSubject getOwner(){
    // The owner is resolved entirely by the superclass.
    return super.getOwner();
  }
  
    public HumanTask addDupsTask( ){
    // This is a duplicates-specific name for the inherited task creation and adds no behavior of
    // its own.
    return super.addHumanTask( );
  }
  
    public HumanTaskTransition addDupsTransition( ){
    // This is a duplicates-specific name for the inherited transition creation and adds no
    // behavior of its own.
    return super.addHumanTaskTransition( );
  }
}
