/*
 * Describes a data-access view over one logical entity: its attributes, its reference and lineage
 * navigations to other views, display and ordering defaults, and its SQL mapping. The default
 * methods need no state of their own; they derive their results only from the abstract getters, so
 * an implementation gets them by supplying those getters. Attribute and navigation lookups by name
 * come in two forms: the get forms declare a NoSuchView exception, while tryGetLineageNavigation
 * returns an empty Optional instead.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewNavigationException;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewSqlMapping;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipAttributeNames;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleScope;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public interface IView {

	/**
	 * A single Unicode character shared by all implementers; as an interface field it is
	 * implicitly public, static and final.
	 */
	String ID_SEPARATOR = "\u2022";

	IEntity getEntity();

	EntityName getEntityName();


	DataAccessViewType getDataAccessViewType();

	String getViewName();

	String getViewType();


	List<IViewAttribute<? extends IAttribute>> getAttributes();

	List<IViewAttribute<? extends IAttribute>> getPublicAttributes();

	List<IViewAttribute<? extends IAttribute>> getIdViewAttributes();

	IViewAttribute<? extends IAttribute> getAttribute(String attributeName) throws NoSuchViewAttributeException;

	boolean containsAttribute(String attributeName);

	List<IManyToOneReferenceNavigation> getManyToOneReferenceNavigations();

	IManyToOneReferenceNavigation getManyToOneReferenceNavigation(String navigationName)
			throws NoSuchViewNavigationException;

	IManyToOneReferenceNavigation getManyToOneReferenceNavigation(IReference reference)
			throws NoSuchViewNavigationException;

	List<IOneToManyReferenceNavigation> getOneToManyReferenceNavigations();

	IOneToManyReferenceNavigation getOneToManyReferenceNavigation(String navigationName)
			throws NoSuchViewNavigationException;

	IOneToManyReferenceNavigation getOneToManyReferenceNavigation(IReference reference)
			throws NoSuchViewNavigationException;

	List<ILineageNavigation> getLineageNavigations();

	ILineageNavigation getLineageNavigation(String navigationName) throws NoSuchViewNavigationException;

	Optional<ILineageNavigation> tryGetLineageNavigation(String navigationName);

	IViewNavigation getNavigation(String navigationName) throws NoSuchViewNavigationException;

	List<IViewNavigation> getNavigations();


	String getDisplayNameExpression();

	List<OrderByExpression> getDefaultOrderBy();


	/**
	 * A view counts as standard exactly when it does not require a load id, so the two methods can
	 * never both be true or both be false.
	 */
	default boolean isStandard() {
		return !isRequiringLoadId();
	}

	boolean isRequiringLoadId();

	boolean isSubViewOf(IView other);


	ViewSqlMapping getSqlMapping();


	/**
	 * Walks getAttributes in order and keeps an attribute only when the survivorship name derived
	 * from its underlying attribute appears among the scope's rule attributes; the result is an
	 * immutable list, empty when nothing matches.
	 */
	default ImmutableList<IViewAttribute<? extends IAttribute>> findAttributesMatchingRuleScope(
			final SurvivorshipRuleScope survivorshipRuleScope) {
		return getAttributes().stream()
				.filter(viewAttr -> survivorshipRuleScope.getRuleAttributes()
						.contains(SurvivorshipAttributeNames.survivorshipAttributeName(viewAttr.getAttribute())))
				.collect(GuavaCollectors.toImmutableList());
	}

	/**
	 * Checks only the lineage navigations, so a name that belongs to a many-to-one or one-to-many
	 * reference navigation yields false here.
	 */
	default boolean containsNavigationNode(final String navigationName) {
		return getLineageNavigations().stream().anyMatch(node -> node.getName().equals(navigationName));
	}

	/**
	 * Builds an SQL string-concatenation expression: the quoted entity name and " - ", then each
	 * id attribute wrapped by wrapInToCharFunction, joined by a '-' literal; for entity Customer
	 * with ids A and B this gives 'Customer - ' || w(A) || '-' || w(B).
	 */
	default String getFallbackDisplayNameExpression() {
		return "'" + getEntityName().nameString() + " - ' || " + getIdViewAttributes().stream()
				.map(attr -> DataAccessSelectExpression.wrapInToCharFunction(attr.getName(),
						attr.getDataTypeInfo().getLogicalType()))
				.collect(Collectors.joining(" || '-' || "));
	}

}
