/*
 * Converts the admin model's active named queries into runtime logical queries and installs them
 * on the target model. Queries are taken in name order. For each one, every query object reachable
 * from the root becomes an entity with its properties, and the parameters are mapped in name
 * order. A default limit is applied and translations are attached. The finished list replaces the
 * target's named queries in one call at the end.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.DataType;
import com.drarara.mdm.datahub.admin.model.ModelElementBase;
import com.drarara.mdm.datahub.admin.model.NamedQuery;
import com.drarara.mdm.datahub.admin.model.ObjectProperty;
import com.drarara.mdm.datahub.admin.model.QueryObject;
import com.drarara.mdm.datahub.admin.model.QueryParameter;
import com.drarara.mdm.runtime.model.logical.LNamedQuery;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public final class NamedQueriesFactory {

	/**
	 * Everything is collected into immutable lists and setNamedQueries is called once, so an
	 * exception midway leaves the target's queries untouched; with no active queries the target
	 * receives an empty list.
	 */
	public static void buildNamedQueries(DataHubModel source, ModelImpl target) {

		final ImmutableList.Builder<LNamedQuery> queriesBuilder = ImmutableList.builder();

		for (final NamedQuery query : activeQueriesOf(source)) {

			final ImmutableList.Builder<LNamedQuery.Entity> objBuilder = ImmutableList.builder();
			for (final QueryObject queryObject : reachableObjectsOf(query)) {

				final ImmutableList.Builder<LNamedQuery.Entity.Property> propsBuilder = ImmutableList.builder();
				for (final ObjectProperty prop : FluentIterable.from(queryObject.getObjectProperties())) {

					final LNamedQuery.Entity.Property.Builder logicalPropBuilder = LNamedQuery.Entity.Property
							.builder()
							.name(prop.getName())
							.expression(prop.getSemQlExpression())
							.type(LNamedQuery.Entity.Property.Type.valueOf(prop.getType().name()))
							.filterExpression(prop.getFilter())
							.sortExpression(prop.getSort());

					// Only properties that point at another query object get a target entity key,
					// and it is that object's name, the same value used as the entity key below.
					if (prop.getTargetObject() != null) {
						logicalPropBuilder.targetEntityKey(prop.getTargetObject().getName());
					}

					propsBuilder.add(logicalPropBuilder.build());
				}

				final LNamedQuery.Entity logicalQueryObject = LNamedQuery.Entity.builder()
						.entityName(queryObject.getEntity().getName())
						.entityKey(queryObject.getName())
						.properties(propsBuilder.build())
						.build();

				objBuilder.add(logicalQueryObject);
			}

			final ImmutableList.Builder<LNamedQuery.BindingParam> paramsBuilder = ImmutableList.builder();
			// Sorting by name makes the parameter order independent of the order of the model's
			// collection.
			for (final QueryParameter modelParam : FluentIterable.from(query.getQueryParameters())
					.toSortedList(Ordering.natural().onResultOf(ModelElementBase::getName))) {

				final LNamedQuery.BindingParam logicalParam = LNamedQuery.BindingParam
						.builder()
						.name(modelParam.getName())
						.bindingName(modelParam.getBindingName())
						.defaultValue(modelParam.getDefaultValue())
						.mandatory(modelParam.isMandatory())
						.type(toQueryBindingType(modelParam.getType()))
						.build();

				paramsBuilder.add(logicalParam);
			}

			final LNamedQuery logicalNamedQuery = LNamedQuery
					.builder()
					.name(query.getName())
					.filterExpression(query.getFilter())
					.sortExpression(query.getSort())
					.defaultLimit(query.getDefaultLimit() == null ? 100 : query.getDefaultLimit())
					.rootEntityKey(query.getRootQueryObject().getName())
					.withEntities(objBuilder.build())
					.params(paramsBuilder.build())
					.build();

			Translator.setTranslations(target.getLabelProvider(), logicalNamedQuery, query, "Description");

			queriesBuilder.add(logicalNamedQuery);
		}

		target.setNamedQueries(queriesBuilder.build());
	}

	/**
	 * Maps each data type to the binding type of the same name; STRING and any unlisted value fall
	 * back to STRING, while a null type makes the switch throw NullPointerException.
	 */
	private static LNamedQuery.BindingParam.Type toQueryBindingType(DataType type) {
		final LNamedQuery.BindingParam.Type bindingType;

		switch (type) {
			case BOOLEAN:
				bindingType = LNamedQuery.BindingParam.Type.BOOLEAN;
				break;

			case DATE:
				bindingType = LNamedQuery.BindingParam.Type.DATE;
				break;

			case NUMBER:
				bindingType = LNamedQuery.BindingParam.Type.NUMBER;
				break;

			case TIMESTAMP:
				bindingType = LNamedQuery.BindingParam.Type.TIMESTAMP;
				break;

			case UUID:
				bindingType = LNamedQuery.BindingParam.Type.UUID;
				break;

			case STRING:
			default:
				bindingType = LNamedQuery.BindingParam.Type.STRING;
				break;
		}
		return bindingType;
	}

	/**
	 * Inactive queries are dropped and the rest sorted by name, so the built list has a stable
	 * order.
	 */
	private static List<NamedQuery> activeQueriesOf(DataHubModel model) {
		return FluentIterable.from(model.getNamedQueries())
				.filter(NamedQuery::isActive)
				.toSortedList(Ordering.natural().onResultOf(ModelElementBase::getName));
	}

	/**
	 * Returns the root object plus every query object targeted by a property of any of the query's
	 * objects; for root A with a property targeting B, and an object C that nothing targets, the
	 * result is {A, B}. A target still counts when the object holding the property is not itself
	 * reachable.
	 */
	private static Set<QueryObject> reachableObjectsOf(NamedQuery namedQuery) {
		final Collection<ObjectProperty> allTargetingProperties = namedQuery.getQueryObjects().stream()
				.flatMap(qo -> qo.getObjectProperties().stream())
				.filter(op -> op.getTargetObject() != null)
				.toList();

		return namedQuery.getQueryObjects().stream()
				.filter(q -> q.equals(namedQuery.getRootQueryObject())
						|| allTargetingProperties.stream()
								.anyMatch(p -> Objects.requireNonNull(p.getTargetObject()).equals(q)))
				.collect(Collectors.toUnmodifiableSet());
	}

	private NamedQueriesFactory() {
		// prevent instantiation
	}
}
