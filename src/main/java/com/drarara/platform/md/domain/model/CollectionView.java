/*
 * Describes how an Entity's collection is displayed as a grid, list or table. Every property and
 * relation is kept in the ObjMgr under string names. The owning constructor registers the object,
 * seeds the defaults and links it to its Entity through "EntityOwnsCollections"; getEntity and
 * getOwner read that link back. setDefault clears the flag on the entity's other collections
 * before it sets this one, and setDisplayCard(null) switches list and grid off. Table columns are
 * created as children by addTableColumn, which numbers them through nextPos, and
 * getSortedTableColumns returns them in that order.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.collect.Lists;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CollectionView implements IDomainSubject {
		/** Object manager. */
	protected ObjMgr mObjectMgr;
	 /**
	  * Only stores the manager: nothing is registered, no defaults are seeded and no owner is
	  * linked on this path.
	  */
	 protected CollectionView(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super();
		this.mObjectMgr = pObjectMgr;
	}

	CollectionView(ObjMgr pObjectMgr, com.drarara.platform.md.domain.model.Entity pEntity ) {
		super();
		mObjectMgr = pObjectMgr;
		// Registration comes before any property is written. The seeded values that follow cover
		// every property whose getter returns a primitive, because those getters unbox and would
		// throw NullPointerException if the manager held no value.
		mObjectMgr.registerObject(this);
		mObjectMgr.setPropVal(this, "Default", false);
		mObjectMgr.setPropVal(this, "GridAllowed", false);
		mObjectMgr.setPropVal(this, "GridColumns", 4);
		mObjectMgr.setPropVal(this, "GridTextPosition", com.drarara.platform.md.domain.model.GridTextPosition.BOTTOM);
		mObjectMgr.setPropVal(this, "GridTileHeight", "1:1");
		mObjectMgr.setPropVal(this, "GridTileLines", 1);
		mObjectMgr.setPropVal(this, "ListAllowed", false);
		mObjectMgr.setPropVal(this, "ListItemLines", 2);
		mObjectMgr.setPropVal(this, "ListShowDisplayCardAvatar", false);
		mObjectMgr.setPropVal(this, "ListShowDivider", false);
		// Only table display starts out allowed. This fits setDisplayCard, which forces list and
		// grid off whenever no display card is referenced.
		mObjectMgr.setPropVal(this, "TableAllowed", true);
		mObjectMgr.setPropVal(this, "TableRowLines", 1);
		mObjectMgr.setPropVal(this, "TableShowDisplayCard", false);
		// The owner link is written last, after all defaults.
		mObjectMgr.setReference(this,"EntityOwnsCollections", pEntity);
	}

	// ************************************************************************
	// Other property values
	// ************************************************************************
	 
	 public java.util.UUID getInternalID() {
		UUID retValue;
		 retValue = (java.util.UUID)mObjectMgr.getPropVal(this, "InternalID");
		 return retValue;
	}

	 
	 public java.lang.Long getInternalBranchID() {
		Long retValue;
		 retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		 return retValue;
	}

	 
	 public java.lang.Long getInternalEditionID() {
		Long retValue;
		 retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalEditionID");
		 return retValue;
	}

	 
	 public java.lang.Long getInternalRevisionID() {
		Long retValue;
		 retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		 return retValue;
	}

	 
	 public java.util.Date getInternalCreationDate() {
		Date retValue;
		 retValue = (java.util.Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		 return retValue;
	}

	 
	 public java.util.Date getInternalUpdateDate() {
		Date retValue;
		 retValue = (java.util.Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		 return retValue;
	}

	 
	 public java.lang.String getInternalCreationUser() {
		String retValue;
		 retValue = (java.lang.String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		 return retValue;
	}

	 
	 public java.lang.String getInternalUpdateUser() {
		String retValue;
		 retValue = (java.lang.String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		 return retValue;
	}

	 
	 public java.lang.String getName() {
		String retValue;
		 retValue = (java.lang.String)mObjectMgr.getPropVal(this, "Name");
		 return retValue;
	}

	 
	 public void setName(java.lang.String pName) {
		 mObjectMgr.setPropVal(this, "Name",pName);
	}

	 
	 public java.lang.String getDescription() {
		String retValue;
		 retValue = (java.lang.String)mObjectMgr.getPropVal(this, "Description");
		 return retValue;
	}

	 
	 public void setDescription(java.lang.String pDescription) {
		 mObjectMgr.setPropVal(this, "Description",pDescription);
	}

	 
	 public boolean isDefault() {
		boolean retValue;
		 // Casting the stored Object to boolean unboxes it, so a missing value throws
		 // NullPointerException rather than returning false.
		 retValue = (boolean)mObjectMgr.getPropVal(this, "Default");
		 return retValue;
	}

	 
	 public void setDefault(boolean pDefault) {
		   // The loop runs only when this view switches from not-default to default. It clears the
		   // flag on every collection of the owning entity, this one included; those inner calls
		   // pass false and so skip the loop. Example: A is default, and B.setDefault(true) clears
		   // A and B, then stores true on B. Setting false never touches other views. An owning
		   // entity is required here.
		   if( pDefault && !isDefault() ) {
		      for ( CollectionView tblView: getEntity().getCollections() ) {
		            tblView.setDefault(false);
		      }
		   }
		     mObjectMgr.setPropVal(this, "Default",pDefault);
		}

	 
	 public boolean isGridAllowed() {
		boolean retValue;
		 retValue = (boolean)mObjectMgr.getPropVal(this, "GridAllowed");
		 return retValue;
	}

	 
	 public void setGridAllowed(boolean pGridAllowed) {
		 mObjectMgr.setPropVal(this, "GridAllowed",pGridAllowed);
	}

	 
	 public int getGridColumns() {
		int retValue;
		 // Unboxing cast, as in isDefault: the value has to be present and an Integer.
		 retValue = (int)mObjectMgr.getPropVal(this, "GridColumns");
		 return retValue;
	}

	 
	 public void setGridColumns(int pGridColumns) {
		 mObjectMgr.setPropVal(this, "GridColumns",pGridColumns);
	}

	 
	 public com.drarara.platform.md.domain.model.GridTextPosition getGridTextPosition() {
		com.drarara.platform.md.domain.model.GridTextPosition retValue;
		 retValue = (com.drarara.platform.md.domain.model.GridTextPosition)mObjectMgr.getPropVal(this, "GridTextPosition");
		 return retValue;
	}

	 
	 public void setGridTextPosition(com.drarara.platform.md.domain.model.GridTextPosition pGridTextPosition) {
		 mObjectMgr.setPropVal(this, "GridTextPosition",pGridTextPosition);
	}

	 
	 public java.lang.String getGridTileHeight() {
		String retValue;
		 retValue = (java.lang.String)mObjectMgr.getPropVal(this, "GridTileHeight");
		 return retValue;
	}

	 
	 public void setGridTileHeight(java.lang.String pGridTileHeight) {
		 mObjectMgr.setPropVal(this, "GridTileHeight",pGridTileHeight);
	}

	 
	 public int getGridTileLines() {
		int retValue;
		 retValue = (int)mObjectMgr.getPropVal(this, "GridTileLines");
		 return retValue;
	}

	 
	 public void setGridTileLines(int pGridTileLines) {
		 mObjectMgr.setPropVal(this, "GridTileLines",pGridTileLines);
	}

	 
	 public boolean isListAllowed() {
		boolean retValue;
		 retValue = (boolean)mObjectMgr.getPropVal(this, "ListAllowed");
		 return retValue;
	}

	 
	 public void setListAllowed(boolean pListAllowed) {
		 mObjectMgr.setPropVal(this, "ListAllowed",pListAllowed);
	}

	 
	 public int getListItemLines() {
		int retValue;
		 retValue = (int)mObjectMgr.getPropVal(this, "ListItemLines");
		 return retValue;
	}

	 
	 public void setListItemLines(int pListItemLines) {
		 mObjectMgr.setPropVal(this, "ListItemLines",pListItemLines);
	}

	 
	 public boolean isListShowDisplayCardAvatar() {
		boolean retValue;
		 retValue = (boolean)mObjectMgr.getPropVal(this, "ListShowDisplayCardAvatar");
		 return retValue;
	}

	 
	 public void setListShowDisplayCardAvatar(boolean pListShowDisplayCardAvatar) {
		 mObjectMgr.setPropVal(this, "ListShowDisplayCardAvatar",pListShowDisplayCardAvatar);
	}

	 
	 public boolean isListShowDivider() {
		boolean retValue;
		 retValue = (boolean)mObjectMgr.getPropVal(this, "ListShowDivider");
		 return retValue;
	}

	 
	 public void setListShowDivider(boolean pListShowDivider) {
		 mObjectMgr.setPropVal(this, "ListShowDivider",pListShowDivider);
	}

	 
	 public boolean isTableAllowed() {
		boolean retValue;
		 retValue = (boolean)mObjectMgr.getPropVal(this, "TableAllowed");
		 return retValue;
	}

	 
	 public void setTableAllowed(boolean pTableAllowed) {
		 mObjectMgr.setPropVal(this, "TableAllowed",pTableAllowed);
	}

	 
	 public java.lang.String getTableDisplayCardColumnLabel() {
		String retValue;
		 retValue = (java.lang.String)mObjectMgr.getPropVal(this, "TableDisplayCardColumnLabel");
		 return retValue;
	}

	 
	 public void setTableDisplayCardColumnLabel(java.lang.String pTableDisplayCardColumnLabel) {
		 mObjectMgr.setPropVal(this, "TableDisplayCardColumnLabel",pTableDisplayCardColumnLabel);
	}

	 
	 public java.lang.Integer getTableDisplayCardColumnWidth() {
		// Unlike the other numeric settings this one is an Integer, is not seeded, and may come
		// back null.
		Integer retValue;
		 retValue = (java.lang.Integer)mObjectMgr.getPropVal(this, "TableDisplayCardColumnWidth");
		 return retValue;
	}

	 
	 public void setTableDisplayCardColumnWidth(java.lang.Integer pTableDisplayCardColumnWidth) {
		 mObjectMgr.setPropVal(this, "TableDisplayCardColumnWidth",pTableDisplayCardColumnWidth);
	}

	 
	 public int getTableRowLines() {
		int retValue;
		 retValue = (int)mObjectMgr.getPropVal(this, "TableRowLines");
		 return retValue;
	}

	 
	 public void setTableRowLines(int pTableRowLines) {
		 mObjectMgr.setPropVal(this, "TableRowLines",pTableRowLines);
	}

	 
	 public boolean isTableShowDisplayCard() {
		boolean retValue;
		 retValue = (boolean)mObjectMgr.getPropVal(this, "TableShowDisplayCard");
		 return retValue;
	}

	 
	 public void setTableShowDisplayCard(boolean pTableShowDisplayCard) {
		 mObjectMgr.setPropVal(this, "TableShowDisplayCard",pTableShowDisplayCard);
	}

	 
	 public com.drarara.platform.md.domain.model.Entity getEntity() {
		com.drarara.platform.md.domain.model.Entity retValue;
		 // Reads the same owner reference that the owning constructor wrote.
		 retValue = (com.drarara.platform.md.domain.model.Entity)mObjectMgr.getReferencedObject("EntityOwnsCollections", this);
		 return retValue;
	}

 
	 public TableColumn addTableColumn() {
	       // The column is created with this view as its parent and then given a position one past
	       // the highest existing position.
	       TableColumn child=new TableColumn(mObjectMgr, this);
	       child.setPosInParent(nextPos());
	       return child;
	}
 
	 public void removeTableColumn(com.drarara.platform.md.domain.model.TableColumn child) {
	       // A null child, or one whose collection is another view, is ignored. The other columns
	       // are not renumbered, so gaps stay, but nextPos works from the maximum and never reuses
	       // a lower position.
	       if( child!=null && child.getCollection()==this ) {
	                      mObjectMgr.removeObject(child);
	       }
	}
 
	 public Collection< TableColumn >  getTableColumns() {
		Collection< TableColumn > retList;
		 // The table columns are whatever objects reference this view through
		 // "CollectionViewOwnsTableColumns".
		 retList = mObjectMgr.getReferencingObjects("CollectionViewOwnsTableColumns", this);
		 return retList;
	}

	 
	 public Collection< BOViewEntity >  getUsedInBOViewEntities() {
		Collection< com.drarara.platform.md.domain.model.BOViewEntity > retList;
		 retList = mObjectMgr.getReferencingObjects("BOViewEntityReferencesCollection", this);
		 return retList;
	}

	 
	 public Collection< FormCollection >  getUsedInFormCollection() {
		Collection< com.drarara.platform.md.domain.model.FormCollection > retList;
		 retList = mObjectMgr.getReferencingObjects("FormCollectionReferencesCollection", this);
		 return retList;
	}

	 
	 public com.drarara.platform.md.domain.model.DisplayCard getDisplayCard() {
		com.drarara.platform.md.domain.model.DisplayCard retValue;
		 retValue = (com.drarara.platform.md.domain.model.DisplayCard)mObjectMgr.getReferencedObject("CollectionViewReferencesDisplayCard", this);
		 return retValue;
	}

	 
	 public void setDisplayCard(com.drarara.platform.md.domain.model.DisplayCard toObject) {
	   // Clearing the display card also disallows list and grid before the reference is dropped;
	   // the table flag is untouched. A non-null card leaves all three flags as they were.
	   if( toObject==null ) {
	      setListAllowed(false);
	      setGridAllowed(false);
	   }
	     mObjectMgr.setReference(this, "CollectionViewReferencesDisplayCard", toObject);
				}

	 
	 public Collection< DisplayCard >  getDisplayCardCandidates() {
		Collection< com.drarara.platform.md.domain.model.DisplayCard > retList;
		 // Which display cards may be chosen is decided by the object manager for this relation.
		 retList = mObjectMgr.getCandidateObjects("CollectionViewReferencesDisplayCard", this);
		 return retList;
	}


	// ************************************************************************
	// Object methods
	// ************************************************************************

	/**
	 * Computes a default String representation of this object.
	 * 
	 * @return the default string representation
	 */
	@ComputedProperty(dependencies = {"name"})
	  @Override
	 public String getDisplayName() {
		String retval = "";
	
		
			retval = getName();
	
		// As with other domain objects, only a null name is replaced by the placeholder.
		retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
	
		return retval;
	}

	/** {@inheritDoc} */
	  @Override
	 public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return getDisplayName();
	}

	/** {@inheritDoc} */
	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// Reads the same reference as getEntity but returns it as an IDomainSubject.
		return (IDomainSubject)mObjectMgr.getReferencedObject("EntityOwnsCollections", this);
	}

	
	public List<TableColumn> getSortedTableColumns() {
		// Copies into a new list so that sorting never reorders the collection returned by the
		// manager.
		List<TableColumn> columns = Lists.newArrayList(getTableColumns());

		// Integer.compare unboxes each position, so every column must have a position here, unlike
		// nextPos, which skips null positions.
		columns.sort((t1, t2) -> Integer.compare(t1.getPosInParent(),
				t2.getPosInParent()));

		return columns;
	}

	    
	    
	   /*
	    * Adds a table column whose name and value are both set to the given name.
	    */
		public TableColumn addTableColumn(String pName ) {
	      // Create the new column
	      TableColumn attr=addTableColumn();
	      // The new column gets the given string as both its name and its value; its position has
	      // already been set by addTableColumn().
	      attr.setName(pName);   
	      attr.setValue(pName);
	      return attr;
	}
	/** Get the next available pos index in this parent
	 * @return the 0-relative value of the next Pos in this parent, for new children to be added
	 */
	   public Integer nextPos() {
	      // Starting at -1 makes the first column of an empty view get position 0.
	      int max = -1;
	      for (TableColumn attr :getTableColumns()) {
	         if (attr.getPosInParent() != null) {
	            // Null positions are skipped. Example: positions 0, 1 and 4 give a maximum of 4,
	            // so the next position is 5.
	            max = Math.max(attr.getPosInParent(), max);
	         }
	      }
	      return max + 1;
	   }
}
