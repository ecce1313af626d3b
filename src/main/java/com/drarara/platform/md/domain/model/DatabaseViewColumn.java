/*
 * Models one column of a database view as a thin wrapper over an object manager. Every property,
 * and the link to the owning DatabaseView, is stored in and read back from that manager under
 * string keys; the class itself keeps only the manager reference. The package-level constructor
 * registers the object, attaches it to its view and places it after the highest existing position,
 * using nextPos to scan the view's columns. The protected constructor with the dummy flag only
 * stores the manager and sets no properties or references.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

/**
 * EDatabaseViewColumn
 *
 */
public class DatabaseViewColumn implements IDomainSubject {

    /** Object Manager */
    protected ObjMgr mObjectMgr;

    /** (Derived) constructor */
    protected DatabaseViewColumn(
            boolean dummyForConstructorUniqueSignature,
            ObjMgr pObjectMgr) {
        super();
        // Only stores the manager; unlike the other constructor it does not register the object,
        // write PosInParent or link an owning view.
        mObjectMgr = pObjectMgr;
    }

    /** Constructor */
    DatabaseViewColumn(ObjMgr pObjectMgr,DatabaseView pDatabaseView) {
        mObjectMgr = pObjectMgr;
        // The object is registered with the manager before any property or reference is written
        // for it.
        mObjectMgr.registerObject(this);
        // A placeholder of -1 is stored before the scan in nextPos. getPosInParent unboxes the
        // stored value to an int, so if the view's column list already includes this column, the
        // placeholder keeps that read from failing and cannot raise the maximum above the other
        // columns.
        mObjectMgr.setPropVal(this, "PosInParent", -1); //$NON-NLS-1$
        // The owning view must be linked before nextPos runs, because nextPos reaches the sibling
        // columns through getDatabaseView, which reads this same reference.
        mObjectMgr.setReference(this, "DatabaseViewOwnsDatabaseViewColumns",pDatabaseView); //$NON-NLS-1$ 
        // The final position is one past the current maximum and replaces the -1 placeholder.
        setPosInParent(nextPos());
    }

    /**
     * Internal identifier.
     */
    public UUID getInternalID() {
        final UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Internal identifier.
     */
    public Long getInternalBranchID() {
        final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Internal identifier.
     */
    public Long getInternalEditionID() {
        final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Internal identifier.
     */
    public Long getInternalRevisionID() {
        final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Date of the creation.
     */
    public Date getInternalCreationDate() {
        final Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Date of the last update.
     */
    public Date getInternalUpdateDate() {
        final Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * User who created the entity.
     */
    public String getInternalCreationUser() {
        final String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * User who modified the entity last.
     */
    public String getInternalUpdateUser() {
        final String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Alias.
     */
    public String getAlias() {
        final String retValue = (String) mObjectMgr.getPropVal(this, "Alias"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Alias.
     */
    public void setAlias(String pAlias) {
        mObjectMgr.setPropVal(this, "Alias", pAlias); //$NON-NLS-1$
    }

    /**
     * Position in parent.
     */
    public int getPosInParent() {
        // The cast to Integer is unboxed to int, so a missing stored value throws
        // NullPointerException instead of giving a default.
        final int retValue = (Integer) mObjectMgr.getPropVal(this, "PosInParent"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Position in parent.
     */
    public void setPosInParent(int pPosInParent) {
        mObjectMgr.setPropVal(this, "PosInParent", pPosInParent); //$NON-NLS-1$
    }

    /**
     * SemQL expression.
     */
    public String getSemQLExpression() {
        final String retValue = (String) mObjectMgr.getPropVal(this, "SemQLExpression"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * SemQL expression.
     */
    public void setSemQLExpression(String pSemQLExpression) {
        mObjectMgr.setPropVal(this, "SemQLExpression", pSemQLExpression); //$NON-NLS-1$
    }

    /**
     * Databse View.
     */
    public DatabaseView getDatabaseView() {
        // Reads the same owning association that the constructor sets and that getOwner also
        // returns, typed here as DatabaseView.
        final DatabaseView retValue = (DatabaseView) mObjectMgr.getReferencedObject("DatabaseViewOwnsDatabaseViewColumns",this); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Display Name derived from alias
     */
    @ComputedProperty(dependencies = { "name" })
    public String getDisplayName() {
        String retval = "";
        retval = getClass().getSimpleName() + " - "+ getIDValue(); //$NON-NLS-1$
        // The value returned is the alias exactly as stored.
        retval = this.getAlias();
        return retval;
    }

    /**
     * Unique identifier - naturally unique identifier
     */
    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }

    /**
     * @see Object
     */
    public String toString() {
        return this.getDisplayName();
    }

    /**
     * RealmID
     */
    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }

    /**
     * Owner
     */
    public IDomainSubject getOwner() {
        return (IDomainSubject) mObjectMgr.getReferencedObject("DatabaseViewOwnsDatabaseViewColumns",this);
    }
    
	/**
	 * Computes the next position as one more than the largest PosInParent among the view's
	 * columns. It starts from -1, so an empty view yields 0. For positions 0, 1 and 3 the maximum
	 * is 3 and the result is 4, so a gap such as the missing 2 is not filled.
	 */
	private Integer nextPos()
	{
		int max = -1;
		for (DatabaseViewColumn column : getDatabaseView().getDatabaseViewColumns())
		{
			max = Math.max(column.getPosInParent(), max);
		}
		return max + 1;
	}
}
