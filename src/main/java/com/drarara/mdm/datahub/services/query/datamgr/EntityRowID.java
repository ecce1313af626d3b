package com.drarara.mdm.datahub.services.query.datamgr;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.datahub.services.query.datamgr.impl.InternalDataRowValuesUtil;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * An instance of this class is a unique identifier of a {@link IEntityDataRow}.
 *
 * See {@link IEntityDataRow#getRowID()}
 * 
 */
public class EntityRowID {

	/** The view **/
	private final IView mView;
	/** Map of ID attribute names and their values **/
	private final Map<String, Object> mIDValues;

	/**
	 * Constructor.
	 * 
	 * @param pView
	 *            the view
	 * @param pIDValues
	 *            Values for all the identifier attributes of the entity. The key
	 *            set of the map must include the names of all of the view's
	 *            identifier view attributes.
	 */
	public EntityRowID(IView pView, Map<String, Object> pIDValues) {
		Preconditions.checkNotNull(pView);
		Preconditions.checkNotNull(pIDValues);
		// Every id view attribute must have a key, possibly with a null value. Extra keys are
		// accepted and then take part in equals and hashCode.
		for (IViewAttribute<?> viewAttribute : pView.getIdViewAttributes()) {
			Preconditions.checkArgument(pIDValues.containsKey(viewAttribute.getName()),
					"Missing value for id view attribute [%s] of view [%s] ", viewAttribute.getName(), pView.getViewName());
		}
		mView = pView;
		// Copied so that later changes to the caller's map do not alter this id.
		mIDValues = new HashMap<>(pIDValues);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		// Uses the base entity and view type, not the view itself, so equal ids from different
		// views of one hierarchy with the same type hash alike, as equals requires.
		result = prime * result + ((getBaseEntity() == null) ? 0 : getBaseEntity().hashCode());
		result = prime * result + ((getView() == null) ? 0 : getView().getViewType().hashCode());
		result = prime * result + InternalDataRowValuesUtil.arrayOfValuesHashCode(mIDValues.values().toArray());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (obj instanceof EntityRowID) {
			final EntityRowID other = (EntityRowID) obj;
			// Compared on the top-most base entity, so ids of a child entity and of its base can
			// be equal.
			if (getBaseEntity() == null) {
				if (other.getBaseEntity() != null) {
					return false;
				}
			} else if (!getBaseEntity().equals(other.getBaseEntity())) {
				return false;
			}

			if (mView.getViewType() == null) {
				if (other.mView.getViewType() != null) {
					return false;
				}
			} else if (!mView.getViewType().equals(other.mView.getViewType())) {
				return false;
			}
			// Only values are compared, in each map's iteration order. Key names play no part,
			// matching hashCode.
			final Object[] thisIds = mIDValues.values().toArray();
			final Object[] otherIds = ((EntityRowID) obj).mIDValues.values().toArray();
			return InternalDataRowValuesUtil.arrayOfValuesEqual(thisIds, otherIds);
		} else if (obj instanceof IEntityDataRow) {
			return this.equals(((IEntityDataRow) obj).getRowID());
		} else
			return false;
	}

	/**
	 * Returns the top-most base entity of the inheritance hierarchy.
	 * 
	 * @return {@link IEntity#getBaseEntity()}
	 */
	public IEntity getBaseEntity() {
		return mView.getEntity().getBaseEntity();
	}

	/**
	 * @return The entity of {@link #getView()}
	 */
	public IEntity getEntity() {
		return mView.getEntity();
	}

	public Map<String, Object> attributeValuesMap() {
		return Collections.unmodifiableMap(mIDValues);
	}

	/**
	 * Returns the names of all the identifier attributes.
	 * 
	 * @return set of identifier attribute names
	 */
	public Set<String> getIDAttributeNames() {
		return Collections.unmodifiableSet(mIDValues.keySet());
	}

	/**
	 * Returns the value of the unique identifier of the entity.
	 * 
	 * @return The value. This method throws an exception if an attribute with the
	 *         specified name is not part of the entity ID.
	 * @throws IllegalArgumentException
	 *             if the attribute is not part of the entity's identifier
	 */
	public Object getIDAttributeValue(String pIDAttributeName) throws IllegalArgumentException {
		if (!mIDValues.containsKey(pIDAttributeName)) {
			throw new IllegalArgumentException("Invalid attribute name [" + pIDAttributeName + "]");
		}
		return mIDValues.get(pIDAttributeName);
	}

	/**
	 * Returns the view related to this ID. Note that a single entity can have
	 * several mapped view with different ID data types. This view defines these ID
	 * attributes' data types.
	 * 
	 * @return The view related to this ID.
	 */
	public IView getView() {
		return mView;
	}

	@Override
	public String toString() {
		return mView.toString() + " [" + mIDValues.toString() + "]";
	}

	/**
	 * Fuzzy-matched entities need a String id. Otherwise a numeric PK accepts any Number, e.g.
	 * both an Integer and a Long, and other types must be instances of the non-LOB Java type of
	 * the PK's logical type.
	 */
	private static void checkEntityIdDataType(IView pView, Object pEntityID) {
		Preconditions.checkNotNull(pView);
		Preconditions.checkNotNull(pEntityID);
		if (pView.getEntity().isFuzzyMatched()) {
			Preconditions.checkArgument((pEntityID instanceof String), "EntityID must be instance of String");
		} else {
			LogicalDataType datatype = pView.getEntity().getPKAttribute().getLogicalType();
			if (datatype.isNumber()) {
				Preconditions.checkArgument((pEntityID instanceof Number), "EntityID must be instance of Number");
			} else {
				Class<?> expectedType = DataConversionUtil
						.nonLOBJavaType(pView.getEntity().getPKAttribute().getLogicalType());
				Preconditions.checkArgument(expectedType.isInstance(pEntityID),
						"EntityID must be instance of " + expectedType.getSimpleName());
			}
		}
	}

	/**
	 * Creates an {@link EntityRowID} for a source view, with all required
	 * identifier values.
	 * 
	 * @param pSourceView
	 *            the SD view
	 * @param pLoadID
	 *            the Source Load ID
	 * @param pPubID
	 *            the Source Publisher ID
	 * @param pSourceID
	 *            the Source ID
	 * @return An {@link EntityRowID} if all the identifier values are non
	 *         <code>null</code>, or <code>null</code> if at least one value is
	 *         <code>null</code>.
	 */
	public static EntityRowID createSourceRowID(IView pSourceView, Long pLoadID, String pPubID, Object pSourceID) {
		// The view type is checked before the null checks, so a wrong view throws even when all
		// values are null.
		String viewType = pSourceView.getViewType();
		if (!viewType.equals("SD")) {
			throw new RuntimeException("pSourceView must be SD view type");
		}
		// A missing id part yields null instead of an exception.
		if (pSourceID == null || pLoadID == null || pPubID == null) {
			return null;
		}
		checkEntityIdDataType(pSourceView, pSourceID);

		Map<String, Object> idValues = new HashMap<>();
		idValues.put("LoadID", pLoadID);
		idValues.put("PublisherID", pPubID);
		idValues.put(DataAccessModelConstants.getSourceIDAttrName(pSourceView), pSourceID);
		return new EntityRowID(pSourceView, idValues);
	}

	/**
	 * Creates an {@link EntityRowID} for a SD4L or SD4LK source view, with all
	 * required identifier values.
	 * 
	 * @param sourceView
	 *            the SD4L or SD4LK view
	 * @param pPubID
	 *            the Source Publisher ID, required for a SD4L view of a
	 *            multi-publisher entity or a SD4LK view of a fuzzy matched
	 *            entity, ignored otherwise.
	 * @param pSourceID
	 *            the Source ID
	 * @return An {@link EntityRowID} if all the required identifier values are non
	 *         <code>null</code>, or <code>null</code> if at least one value is
	 *         <code>null</code>.
	 */
	public static EntityRowID createSourceRowID(IView sourceView, String pPubID, Object pSourceID) {
		DataAccessViewType viewType = sourceView.getDataAccessViewType();
		if (!(viewType == DataAccessViewType.SD4L || viewType == DataAccessViewType.SD4LK)) {
			throw new RuntimeException("pSourceView must be SD4L or SD4LK view type");
		}

		Map<String, Object> idValues = new HashMap<>();

		if (pSourceID == null) {
			return null;
		}
		checkEntityIdDataType(sourceView, pSourceID);
		idValues.put(AttributeNames.sourceIdName(sourceView), pSourceID);
		IEntity entity = sourceView.getEntity();

		// The publisher id counts only for SD4L of a multi-publisher entity or SD4LK of a
		// fuzzy-matched entity. Otherwise pPubID is ignored, even when non-null.
		boolean publisherIdRequired = (viewType == DataAccessViewType.SD4L && entity.isMultiPub())
				|| (viewType == DataAccessViewType.SD4LK && entity.isFuzzyMatched());

		if (publisherIdRequired) {
			// A required publisher id that is null yields null, like a null source id.
			if (pPubID == null) {
				return null;
			}
			idValues.put("PublisherID", pPubID);
		}
		return new EntityRowID(sourceView, idValues);
	}

	/**
	 * Creates an {@link EntityRowID} for a master view, with all required
	 * identifier values.
	 * 
	 * @param pMasterView
	 *            A MD or MI view.
	 * @param pPubID
	 *            The Source Publisher ID.
	 * @param pSourceID
	 *            The Source ID.
	 * @return An {@link EntityRowID} if all the identifier values are non
	 *         <code>null</code>, or <code>null</code> if at least one value is
	 *         <code>null</code>.
	 */
	public static EntityRowID createMasterRowID(IView pMasterView, String pPubID, Object pSourceID) {
		String viewType = pMasterView.getViewType();
		if (!(viewType.equals("MD") || viewType.equals("MI"))) {
			throw new RuntimeException("Not a master view");
		}
		if (pSourceID == null || pPubID == null) {
			return null;
		}
		checkEntityIdDataType(pMasterView, pSourceID);

		Map<String, Object> idValues = new HashMap<>();
		idValues.put("PublisherID", pPubID);
		idValues.put(DataAccessModelConstants.getSourceIDAttrName(pMasterView), pSourceID);
		return new EntityRowID(pMasterView, idValues);
	}

	/**
	 * Creates an {@link EntityRowID} for a golden view, with all required
	 * identifier values.
	 * 
	 * @param pGoldenView
	 *            A GD or GI view.
	 * 
	 * @param pEntityID
	 *            The golden record entity ID.
	 * @return An {@link EntityRowID} if the entity ID is non <code>null</code>, or
	 *         <code>null</code> if the value is <code>null</code>.
	 */
	public static EntityRowID createGoldenRowID(IView pGoldenView, Object pEntityID) {
		String viewType = pGoldenView.getViewType();
		if (!(viewType.equals("GD") || viewType.equals("GI"))) {
			throw new RuntimeException("Not a golden view");
		}
		if (pEntityID == null) {
			return null;
		}
		checkEntityIdDataType(pGoldenView, pEntityID);

		Map<String, Object> idValues = new HashMap<>();
		idValues.put(DataAccessModelConstants.getGoldenIDAttrName(pGoldenView), pEntityID);
		return new EntityRowID(pGoldenView, idValues);
	}
}
