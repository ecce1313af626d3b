/*
 * Static helpers for data-entry views. They work out which view attributes a query or expression
 * really touches and expand each attribute to the attributes it is derived from. They also decide
 * whether data-entry attributes and rows may be merged with a hub row, and collect the entities
 * reached by a task or workflow. computeRealSelectExpressions and isComputed both rely on
 * getAttributesDependency. The computeInvolvedDataEntryExpressions overloads chain from a parsed
 * SemQL result down to a single attribute or many-to-one node. The class holds no state.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IPkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchNavigationNodeException;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.impl.InternalDataRowValuesUtil;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.PositionedAttribute;
import com.drarara.platform.language.semql.attributes.SemQLAttrUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DataEntryInternalUtils
{
	private DataEntryInternalUtils()
	{
	}

	/**
	 * Builds the column list for a data-entry query. Each requested expression, plus ClassName,
	 * LoadID and BranchID, is resolved to a view attribute. The resolved attribute's name, not the
	 * input text, is emitted, followed by the attributes it depends on, and finally the table PK
	 * attributes. The set keeps each attribute once while the list keeps first-seen order.
	 * Example: asking for a foreign reference-ID attribute whose node has referenced source and
	 * publisher IDs yields the reference name, then those two names, then any PK attributes not
	 * yet listed.
	 */
	public static List<String> computeRealSelectExpressions(final Collection<String> pSelectExpressions, final IView dataEntryView)
	{
		final Set<IViewAttribute<?>> selectedViewAttributes = new HashSet<IViewAttribute<?>>();

		final List<String> realSelectExpressions = new ArrayList<String>();
		final List<String> allSelectExpressions = new ArrayList<String>(pSelectExpressions);
		// The three technical attributes come after the caller's expressions and are skipped by
		// the duplicate check if the caller already asked for them.
		allSelectExpressions.add("ClassName");
		allSelectExpressions.add("LoadID");
		allSelectExpressions.add("BranchID");

		for (final String expr : allSelectExpressions)
		{
			// Expressions the view cannot resolve raise NoSuchViewAttributeException and are
			// dropped, so an unknown name never reaches the output.
			try {
				final IViewAttribute<? extends IAttribute> viewAttribute = dataEntryView.getAttribute(expr);

				// Dependencies are expanded only when an attribute is first seen. An attribute
				// that was already added as another attribute's dependency does not get its own
				// dependencies expanded later.
				if (!selectedViewAttributes.contains(viewAttribute))
				{
					selectedViewAttributes.add(viewAttribute);
					realSelectExpressions.add(viewAttribute.getName());
					final List<IViewAttribute<?>> requiredAttributes = getAttributesDependency(viewAttribute);

					for(final IViewAttribute<?> requiredAttribute : requiredAttributes)
					{
						if (!selectedViewAttributes.contains(requiredAttribute))
						{
							selectedViewAttributes.add(requiredAttribute);
							realSelectExpressions.add(requiredAttribute.getName());
						}
					}
				}
			}
			catch(final NoSuchViewAttributeException e)
			{
				// Just ignore these exception
			}
		}

		// Make sure to add all the required attributes (PKS)
		final List<IViewExprAttribute<?>> pkAttributes = DataAccessModelConstants.getTablePKAttributes(dataEntryView);
		// PK attributes are appended last and only when absent, so they are always in the result
		// even if the caller omitted them.
		for(final IViewExprAttribute<?> pkAttr : pkAttributes)
		{
			if (!selectedViewAttributes.contains(pkAttr))
			{
				selectedViewAttributes.add(pkAttr);
				realSelectExpressions.add(pkAttr.getName());
			}
		}

		return realSelectExpressions;
	}

	/**
	 * Returns true only when every data-entry attribute is writable on the data-entry row. For the
	 * attributes that the hub row's view also has, each must also be readable on the hub row. The
	 * loop stops at the first refusal. Permission answers are compared with Boolean.TRUE, so a
	 * null answer counts as a refusal. An empty attribute set yields true.
	 */
	public static boolean canMergeRowValues(final IEntityDataRow pSDEDataRow, final IEntityDataRow pHubDataRow, final Set<IViewAttribute<?>> pSDEViewAttributes)
	{
		boolean canMerge = true;
		final Iterator<IViewAttribute<?>> attrIterator = pSDEViewAttributes.iterator();

		while(attrIterator.hasNext() && canMerge)
		{
			final IViewAttribute<?> attr = attrIterator.next();
			canMerge = Boolean.TRUE.equals(pSDEDataRow.isWriteAllowed(attr.getName()));
			if(canMerge && pHubDataRow.getActualView().containsAttribute(attr.getName()))
			{
				canMerge = Boolean.TRUE.equals(pHubDataRow.isReadAllowed(attr.getName()));
			}
		}

		return canMerge;
	}

	/**
	 * Requires the attribute to belong to an "SDE" view. An expression attribute with a data-entry
	 * column merges if it is complex atomic or atomic. A foreign attribute with such a column
	 * merges, and so does a foreign DN attribute, unless the hub view is of type "GD" and the
	 * referenced entity is fuzzy. Every other case returns false.
	 */
	public static boolean isMergeableViewAttribute(final IViewAttribute<?> pViewAttribute, final IView pHubView)
	{
		Assert.assertArgumentCondition(pViewAttribute.getView().getViewType().equals("SDE"), "viewAttribute view should be of data entry type");

		if (pViewAttribute instanceof IViewExprAttribute && ((IViewExprAttribute<?>)pViewAttribute).getDataEntryColName() != null)
		{
			//Allow merging for any Complex Atomic view attribute
			if (pViewAttribute instanceof IComplexAtomicViewAttribute)
			{
				return true;
			}
			else if (pViewAttribute instanceof IAtomicViewAttribute)
			{
				return true;
			}

			else if (pViewAttribute instanceof IForeignViewAttribute) {
				//Allow merging for any foreign view attribute that maps to a  native edit attribute
				final IForeignViewAttribute fViewAttr = (IForeignViewAttribute) pViewAttribute;
				final boolean mergingFromGD = pHubView.getViewType().equals("GD");
				// A "GD" hub view combined with a fuzzy referenced entity falls through to the
				// final false.
				if (!mergingFromGD || !fViewAttr.getManyToOneNode().getToView().getEntity().isFuzzy()) {
					return true;
				}
			}
		}
		else if (pViewAttribute instanceof IForeignDNViewAttribute) {
			//Allow merging on any foreign view attribute that maps to a  native edit attribute
			final IForeignDNViewAttribute fViewAttr = (IForeignDNViewAttribute) pViewAttribute;
			final boolean mergingFromGD = pHubView.getViewType().equals("GD");
			if (!mergingFromGD || !fViewAttr.getManyToOneNode().getToView().getEntity().isFuzzy()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * An attribute counts as computed when getAttributesDependency finds at least one attribute it
	 * is derived from.
	 */
	public static boolean isComputed(final IViewAttribute<?> viewAttribute) {
		return !getAttributesDependency(viewAttribute).isEmpty();
	}

	/**
	 * Returns the attributes a view attribute is derived from, chosen by kind and tested in this
	 * order. Foreign DN attributes give their expanded children. Complex attributes give their DN
	 * attributes. PK attributes give the same view's publisher ID and source ID attributes.
	 * Foreign attributes give their node's referenced source and publisher ID attributes. Anything
	 * else gives nothing. Some returned lists are fixed-size or immutable, so callers must copy
	 * before modifying.
	 */
	public static List<IViewAttribute<?>> getAttributesDependency(final IViewAttribute<?> viewAttribute) {
		if (viewAttribute instanceof IForeignDNViewAttribute) {
			return viewAttribute.getExpandedChildren();
		} else if (viewAttribute instanceof IComplexViewAttribute) {
			final ArrayList<IViewAttribute<?>> res = new ArrayList<>();
			final List<IComplexAtomicViewAttribute> attr = ((IComplexViewAttribute) viewAttribute).getDNAttributes();
			for(final IComplexAtomicViewAttribute iComplexAtomicViewAttribute : attr) {
				res.add(iComplexAtomicViewAttribute);
			}
			return res;
		} else if (viewAttribute instanceof IPkViewAttribute) {
			final IView view = viewAttribute.getView();
			return Arrays.asList(view.getAttribute(AttributeNames.publisherIdName(view)), view.getAttribute(AttributeNames.sourceIdName(view)));
		} else if (viewAttribute instanceof IForeignViewAttribute) {
			final IManyToOneNode node = ((IForeignViewAttribute) viewAttribute).getManyToOneNode();
			// Only the node's referenced-ID attribute carries dependencies. Any other foreign
			// attribute on the same node gets an empty list.
			if (viewAttribute.getName().equals(AttributeNames.referencedIdName(node))) {
				final List<IViewAttribute<?>> deps = new ArrayList<IViewAttribute<?>>();
				if (AttributeNames.hasReferencedSourceId(node)) {
					deps.add(viewAttribute.getView().getAttribute(AttributeNames.referencedSourceIdName(node)));
				}
				if (AttributeNames.hasReferencedPublisherId(node)) {
					deps.add(viewAttribute.getView().getAttribute(AttributeNames.referencedPublisherdIdName(node)));
				}
				return deps;
			}
			return Collections.emptyList();
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * A new record must supply its source ID when its entity uses fuzzy matching or its primary
	 * key uses a manual ID generator.
	 */
	public static boolean isSourceIDRequiredForNewRecord(final IEntity entity) {
		return entity.getMatchingBehavior() == MatchingBehavior.FUZZY_MATCHING || entity.getPKAttribute().getIDGeneratorType() == IDGeneratorType.MANUAL;
	}

	public static boolean isUndefinedOrNull(final IDataEntryDataRow pDataRow, final String pExpression)
	{
		// True when the row lacks the expression entirely, or when
		// InternalDataRowValuesUtil.valueEqual treats its value as equal to null.
		if (!pDataRow.contains(pExpression) || InternalDataRowValuesUtil.valueEqual(pDataRow.getValue(pExpression), null))
		{
			return true;
		}

		return false;
	}

	/**
	 * Collects the distinct entities of every business object reached through the task's human
	 * task, which must be an IDETask or the cast fails.
	 */
	public static Set<IEntity> getAllEntities(final IActivityTask pActivityTask) {
		final Set<IEntity> entities = new HashSet<>();
		for(final IBusinessObjectView bov : ((IDETask) pActivityTask.getHumanTask()).getBOViews()){
			for(final IBOEntity boe : bov.getBusinessObject().getAllBOEntities()){
				entities.add(boe.getEntity());
			}
		}

		return entities;
	}

	/**
	 * Same collection as the task overload, but over all BO views involved in the activity's
	 * workflow, which must be an IDataEntryWorkflow.
	 */
	public static  Set<IEntity> getAllEntities(final IActivity pActivity) {
		final Set<IEntity> entities = new HashSet<>();
		for(final IBusinessObjectView bov : ((IDataEntryWorkflow) pActivity.getHumanWorkflow()).getAllInvolvedBOViews()){
			for(final IBOEntity boe : bov.getBusinessObject().getAllBOEntities()){
				entities.add(boe.getEntity());
			}
		}

		return entities;
	}

	/**
	 * Reads the PublisherID part of the row's composite ID. The assertion rejects rows whose ID
	 * has no such part, and the value is cast to String.
	 */
	public static String getPublisherID(final IEntityDataRow pEntityDataRow) {
		final EntityRowID id = pEntityDataRow.getRowID();
		Assert.assertArgumentCondition(id.getIDAttributeNames().contains("PublisherID"), "pEntityDataRow",
				"Missing PublisherID");
		return (String) id.getIDAttributeValue("PublisherID");
	}

	/**
	 * Resolves a SemQL attribute path against the data-entry view, trying three things in order.
	 * First the first two segments as one attribute, then the first segment as an attribute, then
	 * the first segment as a many-to-one node. Example: for "Addr.Street.X" it tries
	 * "Addr.Street", then "Addr", then a node named "Addr". A path that matches none of these
	 * gives an empty set.
	 */
	public static Set<String> computeInvolvedDataEntryExpressions(final IView deView, final String dataEntrySemQLAttrExpr) {
		final List<String> splitted = SemQLAttrUtil.splitQualifiedName(dataEntrySemQLAttrExpr);
		if(splitted.size() > 1){
			final String maybeComplexAttr = splitted.get(0) + "." + splitted.get(1);
			if (deView.containsAttribute(maybeComplexAttr)) {
				return computeInvolvedDataEntryExpressions(deView.getAttribute(maybeComplexAttr));
			}
		}

		final String maybeViewAttr = splitted.get(0);
		if (deView.containsAttribute(maybeViewAttr)) {
			return computeInvolvedDataEntryExpressions(deView.getAttribute(maybeViewAttr));
		}

		try {
			final IManyToOneNode manyToOneNode = deView.getManyToOneNode(maybeViewAttr);
			return computeInvolvedDataEntryExpressions(manyToOneNode);
		} catch (final NoSuchNavigationNodeException e) {
			return Collections.emptySet();
		}
	}

	/**
	 * Gathers the referenced golden, publisher and source ID column names that the node actually
	 * has. The result may be empty.
	 */
	public static Set<String> computeInvolvedDataEntryExpressions(final IManyToOneNode manyToOneNode) {
		final Set<String> res = new HashSet<String>();
		if (AttributeNames.hasReferencedGoldenId(manyToOneNode)) {
			res.add(AttributeNames.referencedGoldenIdName(manyToOneNode));
		}
		if (AttributeNames.hasReferencedPublisherId(manyToOneNode)) {
			res.add(AttributeNames.referencedPublisherdIdName(manyToOneNode));
		}
		if (AttributeNames.hasReferencedSourceId(manyToOneNode)) {
			res.add(AttributeNames.referencedSourceIdName(manyToOneNode));
		}
		return res;
	}

	/**
	 * A complex attribute gives its own name plus those of its atomic parts that are DN
	 * candidates. A foreign DN attribute gives its name plus its node's referenced ID columns.
	 * Anything else gives a single-element immutable set with its own name.
	 */
	public static Set<String> computeInvolvedDataEntryExpressions(final IViewAttribute<? extends IAttribute> attribute) {
		if (attribute instanceof IComplexViewAttribute) {
			final Set<String> invovledDataEntryExpressions = new HashSet<String>();
			invovledDataEntryExpressions.add(attribute.getName());
			for (final IComplexAtomicViewAttribute cplxAttr : ((IComplexViewAttribute) attribute).getComplexAtomicViewAttributes()) {
				if (cplxAttr.isDNAttributeCandidate()) {
					invovledDataEntryExpressions.add(cplxAttr.getName());
				}
			}
			return invovledDataEntryExpressions;
		} else if (attribute instanceof IForeignDNViewAttribute) {
			final Set<String> invovledDataEntryExpressions = new HashSet<String>();
			invovledDataEntryExpressions.add(attribute.getName());
			invovledDataEntryExpressions.addAll(computeInvolvedDataEntryExpressions(((IForeignDNViewAttribute) attribute).getManyToOneNode()));
			return invovledDataEntryExpressions;
		} else {
			return Collections.singleton(attribute.getName());
		}
	}

	public static Set<String> computeInvolvedDataEntryExpressions(final IView deView, final ParsingResult<?> parsingResult) {
		final Set<String> invovledDataEntryExpressions = new HashSet<String>();
		for (final PositionedAttribute posAttr : parsingResult.getPositionedAttributes()) {
			// Only attributes evaluated in the root context are resolved against the view. The
			// results for all of them are merged into one set.
			if (posAttr.getAttributeSpecExpr().getEvaluationContext().isRoot()) {
				invovledDataEntryExpressions.addAll(computeInvolvedDataEntryExpressions(deView, posAttr.getAttribute().getQualifiedName()));
			}
		}
		return invovledDataEntryExpressions;
	}

}
