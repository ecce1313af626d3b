/*
 * Models a named table layout belonging to an Entity. A layout owns a set of TableAttribute
 * columns and tracks whether it is the entity's default view. State lives in the shared ObjMgr and
 * is reached by property and association names. The two-argument constructor is what sets
 * defaults, registers the object and links it to its entity. Columns are created through the
 * addTableAttribute methods, which give each new column the next free position, and are read back
 * unordered from getAttributes or by position from getSortedAttributes. Setting the default flag
 * clears it on every view of the same entity first.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class TableView implements IDomainSubject {

	/** The Object Manager for this object. */
	protected ObjMgr mObjectMgr;

	/**
	 * Default constructor for the root aggregate instance.
	 * <p>
	 * This also handle the case of a nested sub-objects that is the sole way
	 * navigable aggregate member of another aggregate.
	 */
	protected TableView(boolean dummyForConstructorUniqueSignature,
			ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Constructor for a newly created instance.
	 *
	 * @param pObjectMgr
	 *            The Object Manager that will hold this new objects
	 * @param pEntity
	 *            The parent owning aggregate
	 */
	TableView(ObjMgr pObjectMgr, Entity pEntity) {
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this); // A sub-object needs to be explicitely
											// registered.

		// Setup default values.
		mObjectMgr.setPropVal(this, "Default", false);

		// Setup containing object owning reference immediately to make sure the
		// owner is available during the construction phase.
		mObjectMgr.setReference(this, "EntityOwnsTableViews", pEntity);
		// Two earlier steps are needed here. Default was already written as false, so isDefault
		// inside setDefault unboxes a real value, and the owner link exists, so getEntity
		// resolves. The new view becomes default only when its entity reports no default view yet.
		setDefault(getEntity().getDefaultTableView() == null);
	}

	public UUID getInternalID() {
		final UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public Long getInternalBranchID() {
		final Long retValue = (Long) mObjectMgr.getPropVal(this,
				"InternalBranchID");
		return retValue;
	}

	public Long getInternalFromEdition() {
		final Long retValue = (Long) mObjectMgr.getPropVal(this,
				"InternalFromEdition");
		return retValue;
	}

	public Long getInternalToEdition() {
		final Long retValue = (Long) mObjectMgr.getPropVal(this,
				"InternalToEdition");
		return retValue;
	}

	public Long getInternalRevisionID() {
		final Long retValue = (Long) mObjectMgr.getPropVal(this,
				"InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate() {
		final Date retValue = (Date) mObjectMgr.getPropVal(this,
				"InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate() {
		final Date retValue = (Date) mObjectMgr.getPropVal(this,
				"InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() {
		final String retValue = (String) mObjectMgr.getPropVal(this,
				"InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() {
		final String retValue = (String) mObjectMgr.getPropVal(this,
				"InternalUpdateUser");
		return retValue;
	}

	public String getName() {
		final String retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	public void setName(String pName) {
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	public String getDescription() {
		final String retValue = (String) mObjectMgr.getPropVal(this,
				"Description");
		return retValue;
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public boolean isDefault() {
		// The stored Boolean is unboxed, so the property must hold a value; the constructor writes
		// false up front, which covers new instances.
		final boolean retValue = (Boolean) mObjectMgr.getPropVal(this,
				"Default");
		return retValue;
	}

	/**
	 * When the flag goes from off to on, every view of the same entity, this one included, is
	 * first set to false, then true is stored. The order matters: storing first would let the loop
	 * clear it again. Each nested call passes false, so it only writes the property. Setting true
	 * on a view that is already default, or setting false, skips the loop.
	 */
	public void setDefault(boolean pDefault) {
		// Appel aux autres vues si passage à "true"
		if (pDefault && !isDefault()) {
			for (TableView tblView : getEntity().getTableViews()) {
				tblView.setDefault(false);
			}
		}
		mObjectMgr.setPropVal(this, "Default", pDefault);
	}

	public Entity getEntity() {
		// 1 to * association
		final Entity retValue = (Entity) mObjectMgr.getReferencedObject(
				"EntityOwnsTableViews", this);
		return retValue;
	}

	public TableAttribute addTableAttribute() {
		// The constructor links the child to this view before nextPos runs. The child's own
		// position is still null then, so it is skipped if it is listed: positions 0, 1 and 4 give
		// the new column 5.
		final TableAttribute child = new TableAttribute(mObjectMgr, this);
		child.setPosInParent(nextPos());
		return child;
	}

	public void removeTableAttribute(TableAttribute child) {
		// Null children and children owned by another view are ignored silently, so a view only
		// removes its own columns.
		if (child != null && child.getTableView() == this) {
			mObjectMgr.removeObject(child);
		}
	}

	/**
	 * Order is whatever the manager returns; use getSortedAttributes for position order.
	 */
	public Collection<TableAttribute> getAttributes() {
		// 1 to * association
		final Collection<TableAttribute> retList = mObjectMgr
				.getReferencingObjects("TableViewOwnsAttributes", this);
		return retList;
	}

	/**
	 * Reverse side of the BOViewEntity cross-reference: the BOViewEntity objects whose reference
	 * targets this view.
	 */
	public Collection<BOViewEntity> getUsedInBOViewEntities() {
		// 1 to * association
		final Collection<BOViewEntity> retList = mObjectMgr
				.getReferencingObjects("BOViewEntityReferencesTableView",
						this);
		return retList;
	}

	@ComputedProperty(dependencies = { "name" })
	@Override
	public String getDisplayName() {
		String retval = "";

		retval = getName();
		// Turn "null" name into pretty string
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;

		return retval;
	}

	public IDValue getIDValue() {
		final IDValue retval = mObjectMgr.getIDValue(this);
		return retval;
	}

	@Override
	public String toString() {
		final String retval = getDisplayName();
		return retval;
	}

	public RealmID getRealmID() {
		final RealmID retval = mObjectMgr.getRealmID();
		return retval;
	}

	@Override
	public IDomainSubject getOwner() {
		final IDomainSubject retval = (IDomainSubject) mObjectMgr
				.getReferencedObject("EntityOwnsTableViews", this);
		return retval;
	}

	public List<TableAttribute> getSortedAttributes() {
		// Copies into a new list so sorting never touches the association collection and callers
		// may change the result freely.
		final ArrayList<TableAttribute> attributes = new ArrayList<TableAttribute>(
				getAttributes());
		Collections.sort(attributes, new Comparator<TableAttribute>() {
			@Override
			public int compare(TableAttribute pO1, TableAttribute pO2) {
				// Identical or both-null entries compare equal, and a null entry sorts before any
				// attribute. Otherwise ObjectUtils.defaultCompare orders the columns by
				// PosInParent.
				if (pO1 == pO2) {
					return 0;
				}
				if (pO1 == null) {
					return -1;
				}
				if (pO2 == null) {
					return 1;
				}
				return ObjectUtils.defaultCompare(pO1.getPosInParent(), pO2.getPosInParent());
			}
		});
		return attributes;
	}

	public TableAttribute addTableAttribute(String pSemQLExpression) {
		// Uses the expression as the name too, so an expression "amount" gives a column named
		// "amount".
		return addTableAttribute(pSemQLExpression, pSemQLExpression);
	}

	public TableAttribute addTableAttribute(String pName,
			String pSemQLExpression) {
		// Creation goes through addTableAttribute so the column already has its owner and position
		// before name and expression are set.
		final TableAttribute attr = addTableAttribute();
		attr.setName(pName);
		attr.setSemQLExpression(pSemQLExpression);
		return attr;
	}

	private Integer nextPos() {
		// Starting at -1 makes an empty view, or one whose columns all lack a position, yield 0.
		// Otherwise the result is one past the highest non-null position: 0, 2 and 7 give 8. Gaps
		// are never filled.
		int max = -1;
		for (TableAttribute attr : getAttributes()) {
			if (attr.getPosInParent() != null) {
				max = Math.max(attr.getPosInParent().intValue(), max);
			}
		}

		return max + 1;
	}

}
