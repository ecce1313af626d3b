package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.runtime.model.logical.IEntity;

/**
 * Deprecated attribute name constants, plus helpers that build an attribute name for a many-to-one
 * reference from its foreign attribute name.
 */
public final class DataAccessModelConstants {

	
	@Deprecated
	public static final String IS_CONFIRMED_ATTRIBUTE = "IsConfirmed";

	@Deprecated
	public static final String IS_NEW_ATTRIBUTE = "IsNew";

	@Deprecated
	public static final String CLASSNAME_ATTRIBUTE = "ClassName";

	@Deprecated
	public static final String BRANCHID_ATTRIBUTE = "BranchID";

	@Deprecated
	public final static String CREATOR_ATTRIBUTE = "Creator";
	
	@Deprecated
	public final static String UPDATOR_ATTRIBUTE = "Updator";
	
	@Deprecated
	public final static String CRE_DATE_ATTRIBUTE = "CreationDate";
	
	@Deprecated
	public final static String UPD_DATE_ATTRIBUTE = "UpdateDate";
	
	@Deprecated
	public final static String LOAD_ID_ATTRIBUTE = "LoadID";

	@Deprecated
	public final static String BATCH_ID_ATTRIBUTE = "BatchID";

	@Deprecated
	public final static String CONSTRAINT_NAME_ATTRIBUTE = "ConstraintName";

	@Deprecated
	public final static String CONSTRAINT_TYPE_ATTRIBUTE = "ConstraintType";

	@Deprecated
	public static final String PUBLISHER_ID_ATTRIBUTE = "PublisherID";

	@Deprecated
	public static final String SOURCE_ID_ATTRIBUTE = "SourceID";

	/**
	 * Only for references whose target entity is FUZZY_MATCHED; any other type throws
	 * RuntimeException. For example, a foreign attribute "Customer" gives "PublisherID_Customer".
	 */
	@Deprecated
	public static String getToSDPKPublisherIDAttributeName(IManyToOneReferenceNavigation pNode) {
		assertFuzzyMatched(pNode.getToView());
		return PUBLISHER_ID_ATTRIBUTE + "_" + pNode.getForeignAttribute().getName();
	}

	@Deprecated
	public static String getToSDPKSourceIDAttributeName(IManyToOneReferenceNavigation pNode) {
		assertFuzzyMatched(pNode.getToView());
		return SOURCE_ID_ATTRIBUTE + "_" + pNode.getForeignAttribute().getName();
	}

	/**
	 * Unlike the PublisherID and SourceID helpers, this one does no entity type check.
	 */
	@Deprecated
	public static String getToFDNAttributeName(IManyToOneReferenceNavigation pNode) {

		return "FDN_" + pNode.getForeignAttribute().getName();
	}

	/**
	 * Requires an ID_MATCHED target. getToGoldenAttributeName builds the same "FID_" name but
	 * skips this check.
	 */
	@Deprecated
	public static String getToUDPKAttributeName(IManyToOneReferenceNavigation pNode) {
		assertIdMatched(pNode.getToView());

		return "FID_" + pNode.getForeignAttribute().getName();
	}

	@Deprecated
	public static String getToGoldenAttributeName(IManyToOneReferenceNavigation pNode) {
		return "FID_" + pNode.getForeignAttribute().getName();
	}

	private static void assertFuzzyMatched(IView pView) {
		assertEntityType(pView, EntityType.FUZZY_MATCHED);
	}

	/**
	 * Ensures that the EntityType of the view's entity matches the given
	 * parameter.
	 */
	private static void assertEntityType(IView pView, EntityType entityType) {
		// Enum constants are singletons, so the identity comparison is exact.
		if (pView.getEntity().getEntityType() != entityType) {
			throw new RuntimeException("Operation requires an Entity configured with EntityType " + entityType.name());
		}
	}

	private static void assertIdMatched(IView pView) {
		assertEntityType(pView, EntityType.ID_MATCHED);
	}

	private DataAccessModelConstants() {
	}

	/**
	 * Returns the name of the SourceID attribute used to store the Id of the
	 * source record (the record contributing a value for a given attribute) on
	 * a src, enrich_rv or golden MDX view.
	 * 
	 * @deprecated Use {@link AttributeNames#sourceIdName(IView)}
	 */
	@Deprecated
	public static String getSourceIDAttrName(IView view) {
		return AttributeNames.sourceIdName(view);
	}

	/**
	 * Returns the exception instead of throwing it, so callers can write throw
	 * unsupportedViewType(...) and the compiler sees the branch end.
	 */
	protected static RuntimeException unsupportedViewType(String viewType) {
		return new RuntimeException("Unsupported view type " + viewType);
	}

	/**
	 * @deprecated Use
	 *             {@link IDataAccessModel#getEntityViewMapping(IEntity)} with the SD4L view type
	 **/
	@Deprecated
	public static IView getDataEntryView(final IEntity pEntity, final IDataAccessModel dataAccessModel) {
		return dataAccessModel.getEntityViewMapping(pEntity).getViewByType("SD4L");
	}

	/**
	 * Returns the name of the Golden ID attribute used to store the Id of the
	 *  record after the matching has been applied.
	 * 
	 * @deprecated Use {@link AttributeNames#goldenIdName(IView)}
	 */
	@Deprecated
	public static String getGoldenIDAttrName(IView view) {
		return AttributeNames.goldenIdName(view);
	}

}
