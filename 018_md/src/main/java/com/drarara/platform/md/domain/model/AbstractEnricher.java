/*
 * Holds the shared state of an enricher that belongs to an Entity, storing each value as a named
 * property in the object manager. The package-private constructor registers the new object and
 * links it to its entity through the EntityOwnsEnrichers relation. It then places the enricher
 * after the entity's existing enrichers by PosInEntity. getEntity and getOwner both follow that
 * relation, while the task and transition enrichment getters follow relations that point at this
 * enricher. An auto-calc flag held only in memory makes setName derive the label from the name.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Collection;

/**
 * Common Ancestor of Calculated Enricher and Lookup Enricher
 */
public abstract class AbstractEnricher implements IDomainSubject {

	protected ObjMgr mObjectMgr;
	/**
	 * Kept in a plain field, not in the manager, so it starts false for each instance and is not
	 * among the values the manager stores.
	 */
	private boolean mAutoCalc = false;

	/**
	 * Stores the manager only, with no registration, Active default, entity link or position.
	 */
	@SuppressWarnings("unused")
	protected AbstractEnricher( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr ) {
		mObjectMgr = pObjectMgr;
	}

	/**
	 * pEntity must be non-null, since its enrichers are read after the reference is set.
	 */
	AbstractEnricher( ObjMgr pObjectMgr, Entity pEntity) {
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject( this );
		mObjectMgr.setPropVal( this, "Active", true );
		mObjectMgr.setReference( this, "EntityOwnsEnrichers", pEntity );
		// The position is one past the highest existing one: with enrichers at 0 and 2 plus one
		// without a position, nextPos becomes max(1, 3) = 3, and an entity with no positioned
		// enrichers gives 0. Enrichers with a null position are skipped, which can include this
		// one, since its own position is set only afterwards.
		int nextPos = 0;
        Collection<AbstractEnricher> enrichers = pEntity.getEnrichers();
        for( AbstractEnricher abstractEnricher : enrichers ) {
            if (abstractEnricher.getPosInEntity() != null) {
                nextPos = Math.max(abstractEnricher.getPosInEntity() + 1, nextPos);
            }
        }
        setPosInEntity(nextPos);
	}

		public java.util.UUID getInternalID() {
		java.util.UUID retValue = (java.util.UUID) mObjectMgr.getPropVal( this, "InternalID" );
		return retValue;
	}


		public java.lang.Long getInternalBranchID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal( this, "InternalBranchID" );
		return retValue;
	}


		public java.lang.Long getInternalFromEdition() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal( this, "InternalFromEdition" );
		return retValue;
	}


		public java.lang.Long getInternalToEdition() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal( this, "InternalToEdition" );
		return retValue;
	}


		public java.lang.Long getInternalRevisionID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal( this, "InternalRevisionID" );
		return retValue;
	}


		public java.util.Date getInternalCreationDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal( this, "InternalCreationDate" );
		return retValue;
	}


		public java.util.Date getInternalUpdateDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal( this, "InternalUpdateDate" );
		return retValue;
	}


		public java.lang.String getInternalCreationUser() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal( this, "InternalCreationUser" );
		return retValue;
	}


		public java.lang.String getInternalUpdateUser() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal( this, "InternalUpdateUser" );
		return retValue;
	}


		public java.lang.String  getName()  {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal( this, "Name" );
		return retValue;
	}

	public void setName( java.lang.String pName ) {
        // Only with auto-calc on, the label is derived from the new name and stored before the
        // name; a null derived label leaves the current label unchanged.
        if (isAutoCalc()) {
            String label = NameUtil.getLabelFromName(pName);
            if (label != null) {
                setLabel( label );
            }
        }
		mObjectMgr.setPropVal( this, "Name", pName );
	}

		public java.lang.String  getLabel()  {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal( this, "Label" );
		return retValue;
	}

	public void setLabel( java.lang.String pLabel ) {
		mObjectMgr.setPropVal( this, "Label", pLabel );
	}

		public java.lang.String  getDescription()  {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal( this, "Description" );
		return retValue;
	}

	public void setDescription( java.lang.String pDescription ) {
		mObjectMgr.setPropVal( this, "Description", pDescription );
	}

		public boolean  isActive()  {
		// Unboxes the stored Boolean; the entity constructor stores true as the starting value.
		boolean retValue = (Boolean) mObjectMgr.getPropVal( this, "Active" );
		return retValue;
	}

	public void setActive( boolean pActive ) {
		mObjectMgr.setPropVal( this, "Active", pActive );
	}

		public java.lang.String  getCondition()  {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal( this, "Condition" );
		return retValue;
	}

	public void setCondition( java.lang.String pCondition ) {
		mObjectMgr.setPropVal( this, "Condition", pCondition );
	}

		public java.lang.Integer getPosInEntity() {
		java.lang.Integer retValue = (java.lang.Integer) mObjectMgr.getPropVal( this, "PosInEntity" );
		return retValue;
	}

	public void setPosInEntity( java.lang.Integer pPosInEntity ) {
		mObjectMgr.setPropVal( this, "PosInEntity", pPosInEntity );
	}


	/* OWNING REFERENCE */
	public Entity getEntity() {
		Entity retValue = (Entity) mObjectMgr.getReferencedObject( "EntityOwnsEnrichers", this );
		return retValue;
	}


	@SuppressWarnings("unchecked")
	public Collection< DETaskEnrichment > getDETaskEnrichment() {
		// Lists the task enrichments whose enricher reference points at this object.
		java.util.Collection< DETaskEnrichment > retList = mObjectMgr.getReferencingObjects( "DETaskEnrichmentReferencesEnricher", this );
		return retList;
	}

	@SuppressWarnings("unchecked")
	public Collection< DETransitionEnrichment > getDETransitionEnrichment() {
		java.util.Collection< DETransitionEnrichment > retList = mObjectMgr.getReferencingObjects( "DETransitionEnrichmentReferencesEnricher", this );
		return retList;
	}


	/**
	 * Returns the display name of the concept. This value shall be implemented based on the business logic.
	 */
	@Override
	@ComputedProperty( dependencies = "name" )
	public java.lang.String getDisplayName( ) {
		String retval = "";
		
		/*START:DISPLAYNAME*/
		retval = this.getName();
		// The result is the name, or <UNKNOWN_NAME> when the name is null, so it is never null.
		retval = (retval == null ? "<UNKNOWN_NAME>" : retval);
		/*END:DISPLAYNAME*/
		
		return retval;
	}

	public IDValue getIDValue( ) {
		return mObjectMgr.getIDValue( this );
	}

	@Override
	public String toString( ) {
		return getDisplayName();
	}

	public RealmID getRealmID( ) {
		return mObjectMgr.getRealmID( );
	}

	@Override
	public IDomainSubject getOwner( ) {
		// Follows the same ownership relation as getEntity and returns the entity as an
		// IDomainSubject.
		return (IDomainSubject) mObjectMgr.getReferencedObject( "EntityOwnsEnrichers", this );
	}



	/**
	 * Does not touch the manager; it only changes how later setName calls behave.
	 */
	public void setAutoCalc(boolean pAutoCalc) {
	        mAutoCalc = pAutoCalc;
	}

	public boolean isAutoCalc() {
	        return mAutoCalc;
	}


}
