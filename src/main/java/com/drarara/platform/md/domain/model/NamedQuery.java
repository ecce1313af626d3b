package com.drarara.platform.md.domain.model;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Set;


/**
 * A named query owned by a Model. Its children are query objects and parameters, and one query
 * object can be referenced as the root.
 */
public class NamedQuery implements IDomainSubject {
	protected ObjMgr mObjectMgr;
	/**
	 * Constructor only provided for deserialization purposes.
	 * @param dummyForConstructorUniqueSignature not used.
	 */
	protected NamedQuery(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Sets no defaults; Active and DefaultLimit come from the deserialized state.
		mObjectMgr = pObjectMgr;
	}

	NamedQuery(ObjMgr pObjectMgr, Model pModel) {
	    mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);

		//Set feature's defaults
		mObjectMgr.setPropVal(this, "Active", true);
		// New queries start active with a default limit of 100.
		mObjectMgr.setPropVal(this, "DefaultLimit", 100);

		//Reference features defaults
		mObjectMgr.setReference(this, "ModelOwnsNamedQueries", pModel);
	 
	}


	public java.util.UUID getInternalID() {
		java.util.UUID retValue = (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	 }
	public java.lang.Long getInternalBranchID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	 }
	public java.lang.Long getInternalEditionID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	 }
	public java.lang.Long getInternalRevisionID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	 }
	public java.util.Date getInternalCreationDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	 }
	public java.util.Date getInternalUpdateDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	 }
	public java.lang.String getInternalCreationUser() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	 }
	public java.lang.String getInternalUpdateUser() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	 }
	public java.lang.String getName() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	 }
	public void setName(String pName) {
		 // Perform the change
		mObjectMgr.setPropVal(this, "Name", pName);
	 }
	public java.lang.String getDescription() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	 }
	public void setDescription(String pDescription) {
		 // Perform the change
		mObjectMgr.setPropVal(this, "Description", pDescription);
	 }
	public boolean isActive() {
		// The cast unboxes, so a missing Active value throws NullPointerException.
		boolean retValue = (boolean) mObjectMgr.getPropVal(this, "Active");
		return retValue;
	 }
	public void setActive(boolean pActive) {
		 // Perform the change
		mObjectMgr.setPropVal(this, "Active", pActive);
	 }
	public java.lang.Integer getDefaultLimit() {
		java.lang.Integer retValue = (java.lang.Integer) mObjectMgr.getPropVal(this, "DefaultLimit");
		return retValue;
	 }
	public void setDefaultLimit(Integer pDefaultLimit) {
		 // Perform the change
		mObjectMgr.setPropVal(this, "DefaultLimit", pDefaultLimit);
	 }
	public java.lang.String getFilter() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "Filter");
		return retValue;
	 }
	public void setFilter(String pFilter) {
		 // Perform the change
		mObjectMgr.setPropVal(this, "Filter", pFilter);
	 }
	public java.lang.String getSort() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "Sort");
		return retValue;
	 }
	public void setSort(String pSort) {
		 // Perform the change
		mObjectMgr.setPropVal(this, "Sort", pSort);
	 }
 /**
	* Get the owner Model.
	* @return the Model owner.
	*/
	public Model getModel() {
		Model retValue = (Model) mObjectMgr.getReferencedObject("ModelOwnsNamedQueries", this);	 
		return retValue;
	}
 /**
	* Add a new Query Object.
	* @return the created new Query Object.
	*/
	public QueryObject addQueryObject() {
		QueryObject child = new QueryObject(mObjectMgr, this);
		return child;
	}

 /**
	* Remove a Query Object owned by this query.
	*/
	public void removeQueryObject(QueryObject child) {
		// Null and query objects owned by another query are ignored; ownership is checked by
		// identity.
		if ((child != null) && (child.getNamedQuery() == this)) {
			mObjectMgr.removeObject(child);
		}
	}
 /**
	* Get the children collection.
	* @return the children collection.
	*/
	public Collection<QueryObject> getQueryObjects() {
		Collection<QueryObject> retList = mObjectMgr.getReferencingObjects("NamedQueryOwnsQueryObjects", this);
		return retList;
	}
 /**
	* Add a new Query Parameter.
	* @return the created new Query Parameter.
	*/
	public QueryParameter addQueryParameter() {
		QueryParameter child = new QueryParameter(mObjectMgr, this);
		return child;
	}

 /**
	* Remove a Query Parameter owned by this query.
	*/
	public void removeQueryParameter(QueryParameter child) {
		if ((child != null) && (child.getNamedQuery() == this)) {
			mObjectMgr.removeObject(child);
		}
	}
 /**
	* Get the children collection.
	* @return the children collection.
	*/
	public Collection<QueryParameter> getQueryParameters() {
		Collection<QueryParameter> retList = mObjectMgr.getReferencingObjects("NamedQueryOwnsQueryParameters", this);
		return retList;
	}
 /**
	* Get the referenced root Query Object, may be null.
	*/
	public QueryObject getRootQueryObject() {
		QueryObject retValue = (QueryObject) mObjectMgr.getReferencedObject("NamedQueryReferencesRootQueryObject", this);	 
		return retValue;
	}
 /**
	* Set the referenced root Query Object.
	* @param toObject the QueryObject to set, may be null.
	*/
	public void setRootQueryObject(QueryObject toObject) {
		mObjectMgr.setReference(this, "NamedQueryReferencesRootQueryObject", toObject);
	}
 /**
	* Get the available candidates for the reference "Root Query Object"
	* @return the available candidates for the reference "Root Query Object"
	*/
	public Collection<QueryObject> getRootQueryObjectCandidates() {
			Collection<QueryObject> retList = mObjectMgr.getCandidateObjects("NamedQueryReferencesRootQueryObject", this);
		return retList;
	}

		@Override
		@ComputedProperty(dependencies = {"name"})
		public String getDisplayName() {
			String retval = "";
			retval = getName();
			retval = retval == null? "<UNKNOWN_NAME>" : retval;
			return retval;
		}
		public IDValue getIDValue() {
			return mObjectMgr.getIDValue(this);
		}

		@Override
		public String toString() {
            return getDisplayName();
		}
		public RealmID getRealmID(){
			return mObjectMgr.getRealmID();
		}
		@Override
		public IDomainSubject getOwner() {
			return (IDomainSubject) mObjectMgr.getReferencedObject("ModelOwnsNamedQueries", this);
		}
		/**
		 * Find the query object whose entity has the given name.
		 * @param entityName the entity name
		 * @return the matching query object, or null.
		 */
		public QueryObject findQueryObject(String entityName) {
			// Returns the first match. A query object with no entity throws NullPointerException,
			// and a null entityName also throws NullPointerException once any query object is
			// checked.
			return Iterables.tryFind(getQueryObjects(), queryObject -> entityName.equals(queryObject.getEntity().getName())).orNull();
		}

		public Set<QueryObject> getReachableObjects(){
			// An object is reachable if getTargetInProperty() is non-empty or it is the root. With
			// no root set, equals(null) is false, so only targeted objects count. A null from
			// getTargetInProperty throws NullPointerException. The result is an immutable Guava
			// set.
			return FluentIterable
				.from( getQueryObjects() )
				.filter( queryObject -> !queryObject.getTargetInProperty().isEmpty() || queryObject.equals( getRootQueryObject() ) )
				.toSet();
		}

		public Set<QueryObject> getUnreachableObjects(){
			// This is the exact complement of getReachableObjects over the same query objects, so
			// the two sets together cover every query object exactly once. Example: with root R, A
			// targeted and B untargeted, reachable is {R, A} and unreachable is {B}.
			return FluentIterable
				.from( getQueryObjects() )
				.filter( queryObject -> queryObject.getTargetInProperty().isEmpty() && !queryObject.equals( getRootQueryObject() ) )
				.toSet();
		}
		
}
