/*
 * Describes the target of an import: the business object entity being filled, either the root
 * entity or the target of a transition, and the data-entry form attributes a CSV column may be
 * mapped to. getPossibleMappingAttributes walks the form sections, resolves each form expression
 * against the entity's data-entry view and builds a map keyed by expression. As a side effect it
 * sets the source ID attribute, so getSourceAttribute returns null until that method has run once.
 * getLogicalType and getPossibleExpressionsList rebuild the whole map on every call.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IDisplayViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IFormSection;
import com.drarara.mdm.runtime.model.logical.IFormView;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.mdm.datahub.services.query.datamgr.DataAccessExpr;
import com.drarara.platform.runtime.activity.dataentry.IImportTarget;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;
import com.drarara.platform.runtime.activity.dataentry.MappingAttribute;
import com.drarara.platform.runtime.datactx.IDataAccessContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportTargetImpl implements IImportTarget {

	private IDataAccessContext mDataAccessContext;
	private IBOEntity mBOEntity;
	private IFormView mFormView;
	/**
	 * Name of the source ID attribute in the entity's data-entry view; expressions equal to it are
	 * kept apart from the ordinary mapping targets.
	 */
	private String mSourceID;
	private IBOTransition mTransition;
	private IBusinessObjectView mBOView;
	/**
	 * Filled by getPossibleMappingAttributes, not by the constructor.
	 */
	private MappingAttribute mSourceAttribute;

	public ImportTargetImpl(IDataAccessContext pDataAccessContext, IBusinessObjectView pBOView,
			IBOTransition pTransition) {
		mDataAccessContext = pDataAccessContext;
		mBOView = pBOView;
		mTransition = pTransition;

		// Without a transition the root entity of the business object is the target; with one, the
		// entity the transition leads to.
		if (mTransition == null) {
			mBOEntity = pBOView.getBusinessObject().getRootBOEntity();
		} else {
			mBOEntity = mTransition.getTargetBOEntity();
		}
		mFormView = pBOView.getBOViewEntity(mBOEntity).getDataEntryFormView();

		IView dataEntryView = mDataAccessContext.getDataAccessModel().getDataEntryView(mBOEntity.getEntity());
		mSourceID = DataAccessModelConstants.getSourceIDAttrName(dataEntryView);
	}

	@Override
	public boolean isSourceIDGenerationSupported() {
		// Only a non-fuzzy matching behavior (a null one included) combined with a manual ID
		// generator disables source ID generation; fuzzy matching with a manual generator, or
		// exact ID matching with any other generator, returns true.
		if (getMatchingBehavior() != MatchingBehavior.FUZZY_MATCHING
				&& getIDGeneratorType() == IDGeneratorType.MANUAL) {
			return false;
		}
		return true;
	}

	@Override
	public Map<String, MappingAttribute> getPossibleMappingAttributes(ImportDataRowsProperties.IDOption pIDOption) {
		Map<String, MappingAttribute> possibleMappingAttributes = new HashMap<>();

		IView dataEntryView = mDataAccessContext.getDataAccessModel().getDataEntryView(mBOEntity.getEntity());
		// Loop on all sections
		for (IFormSection section : mFormView.getFormSections()) {
			// Loop on all attributes in the sections
			for (IDisplayViewAttribute formAttribute : section.getFormAttributes()) {
				// Compute expression
				DataAccessExpr dataAccessExpr = mDataAccessContext.getExpressionBuilder()
						.createExpression(dataEntryView, formAttribute.getSemQLExpression());
				// Expressions that fail to parse, or that do not resolve to a view or nested
				// attribute, are skipped.
				if (dataAccessExpr.getParsingResult().isOk() && dataAccessExpr.isViewOrNestedAttribute()) {
					SemQLViewAttribute semQLAttribute = dataAccessExpr.getSemQLAttribute();
					IViewAttribute<?> viewAttr = semQLAttribute.getViewAttribute();
					// A form attribute whose expression equals the source ID becomes the source
					// attribute and is not offered among the ordinary targets.
					if (formAttribute.getSemQLExpression().equals(mSourceID)) {
						mSourceAttribute = new MappingAttribute(viewAttr, formAttribute);
					} else if (isPossibleAttr(viewAttr)) {
						// A later form attribute with the same expression replaces the earlier
						// entry in the map.
						possibleMappingAttributes.put(formAttribute.getSemQLExpression(),
								new MappingAttribute(viewAttr, formAttribute));
					}

					// Get the expanded children of the view attribute (if any)
					List<IViewAttribute<? extends IAttribute>> children = viewAttr.getExpandedChildren();
					for (IViewAttribute<? extends IAttribute> childAttribute : children) {
						// Child expressions carry the parent's many-to-one path, and child entries
						// have no form attribute, hence the null.
						String childExpression = SemQLDataAccessUtils
								.buildAttributeExpression(semQLAttribute.getManyToOneNodePath(), childAttribute);
						if (childExpression.equals(mSourceID)) {
							mSourceAttribute = new MappingAttribute(childAttribute, null);
						} else if (isPossibleAttr(childAttribute)) {
							possibleMappingAttributes.put(childExpression, new MappingAttribute(childAttribute, null));
						}
					}
				}
			}
		}
		// When no form or child expression matched the source ID, the source attribute falls back
		// to the data-entry view's own source ID attribute.
		if (mSourceAttribute == null) {
			IViewAttribute<? extends IAttribute> sourceViewAttribute = dataEntryView
					.getAttribute(AttributeNames.sourceIdName(dataEntryView));
			mSourceAttribute = new MappingAttribute(sourceViewAttribute, null);
		}

		// Only with the SELECT_COLUMN option is the source ID offered as a target, under the key
		// mSourceID.
		if (pIDOption == ImportDataRowsProperties.IDOption.SELECT_COLUMN) {
			possibleMappingAttributes.put(mSourceID, mSourceAttribute);
		}

		return possibleMappingAttributes;
	}

	@Override
	public LogicalDataType getLogicalType(String pAttributeName, ImportDataRowsProperties.IDOption pIDOption) {
		// pAttributeName must be a key of the map built for the same pIDOption; otherwise get
		// returns null and the chained call throws a NullPointerException.
		return getPossibleMappingAttributes(pIDOption).get(pAttributeName).getViewAttribute().getDataTypeInfo()
				.getLogicalType();
	}

	@Override
	public List<String> getPossibleExpressionsList(ImportDataRowsProperties.IDOption pIDOption) {
		return new ArrayList<>(getPossibleMappingAttributes(pIDOption).keySet());
	}

	@Override
	public String getSourceID() {
		return mSourceID;
	}

	@Override
	public IBOEntity getBOEntity() {
		return mBOEntity;
	}

	@Override
	public IBOTransition getTransition() {
		return mTransition;
	}

	@Override
	public IBusinessObject getBusinessObject() {
		return mBOView.getBusinessObject();
	}

	public MatchingBehavior getMatchingBehavior() {
		// Returns null when the entity is not available.
		if ((mBOEntity != null) && (mBOEntity.getEntity() != null)) {
			return mBOEntity.getEntity().getMatchingBehavior();
		}
		return null;
	}

	public IDGeneratorType getIDGeneratorType() {
		// Returns null when the entity or its primary key attribute is not available.
		if ((mBOEntity != null) && (mBOEntity.getEntity() != null)
				&& (mBOEntity.getEntity().getPKAttribute() != null)) {
			return mBOEntity.getEntity().getPKAttribute().getIDGeneratorType();
		}
		return null;
	}

	@Override
	public MappingAttribute getSourceAttribute() {
		return mSourceAttribute;
	}

	private boolean isPossibleAttr(IViewAttribute<?> viewAttr) {
		// The rules are checked against the entity of the attribute's own view rather than against
		// mBOEntity.
		IEntity entity = viewAttr.getView().getEntity();
		// (1) In case of Exact ID Matching with a non-manual ID generator, allow the SourceID attribute
		if (entity.getMatchingBehavior() == MatchingBehavior.EXACT_ID_MATCHING
				&& entity.getPKAttribute().getIDGeneratorType() != IDGeneratorType.MANUAL
				&& viewAttr.getName().equals(DataAccessModelConstants.getSourceIDAttrName(viewAttr.getView()))) {
			return true;
		}
		// (2) Otherwise allow writable, write-authorized, non-LOB attributes
		else if (viewAttr.isWritable(true) && mDataAccessContext.getDataAccessSecurityProvider()
				.isWriteAuthorized(viewAttr)) {
			// LOB logical types are excluded even when writable and write-authorized.
			if (viewAttr.getDataTypeInfo().getLogicalType().isLOB()) {
				return false;
			}
			return true;
		}
		return false;
	}

}
