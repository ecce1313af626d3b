/*
 * Builds a small in-memory entity graph of countries, orders and customers and serves it to the
 * SemQL tests in two ways. Provider lists each entity's columns, to-one references and to-many
 * lists as attributes, nesting into the entity a path reaches. SqlBuilder writes each resolved
 * path as SQL over tables named like the entities with an ID key, using scalar sub-selects for
 * to-one steps and a correlated builder with its own alias for to-many paths. postgresFunctions
 * loads the PostgreSQL function catalogue from an XML registry and resource bundles into a
 * FunctionProvider.
 */
package com.drarara.platform.language.semql;

import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.BaseSemQLAttrExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.BaseSemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.parsing.functions.impl.CategoryProvider;
import com.drarara.platform.language.semql.parsing.functions.impl.FunctionProvider;
import com.drarara.platform.language.semql.parsing.functions.xmlimpl.FunctionRegistry;
import com.drarara.platform.language.semql.parsing.functions.xmlimpl.ObjectFactory;
import com.drarara.platform.language.semql.sqlgen.SemQLAttributeSQLBuilder;

import jakarta.xml.bind.JAXBContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * A small model: entities with columns, to-one references and to-many child lists, exposed as a
 * SemQL attribute provider and written to SQL over tables named like the entities.
 */
final class TestModel {

	static final class Entity {
		final String table;
		final Map<String, String> columns = new LinkedHashMap<>();
		final Map<String, Object[]> toOne = new LinkedHashMap<>(); // name -> {entity, fk column}
		final Map<String, Object[]> toMany = new LinkedHashMap<>(); // name -> {entity, fk column in child}

		Entity(final String table, final String... columns) {
			this.table = table;
			for (final String c : columns) {
				// An attribute's column is its name upper-cased, so "Code" reads column CODE of
				// the tables the PostgreSQL test creates.
				this.columns.put(c, c.toUpperCase());
			}
		}
	}

	/**
	 * target is the entity a path step reaches and is null for scalars; column is set only for
	 * scalars and fk only for path steps.
	 */
	static final class Attr extends BaseSemQLAttributeExpression {
		final Entity target;
		final String column;
		final String fk;

		Attr(final SemQLAttributeExpression parent, final String name, final AttributeExpressionType type, final Entity target,
				final String column, final String fk) {
			super(parent, name, type);
			this.target = target;
			this.column = column;
			this.fk = fk;
		}
	}

	static final class Provider extends BaseSemQLAttrExpressionProvider {
		final Entity root;

		Provider(final Entity root) {
			this.root = root;
		}

		@Override
		protected Iterable<SemQLAttributeExpression> doListChildren(final SemQLAttributeExpression parent) {
			// A null parent means the root; otherwise the children are those of the entity the
			// parent path reaches.
			final Entity e = parent == null ? root : ((Attr) parent).target;
			final List<SemQLAttributeExpression> list = new ArrayList<>();
			// A scalar parent has no target entity, so it has no children.
			if (e == null) {
				return list;
			}
			// Columns come first, then to-one and to-many paths, each in insertion order because
			// the maps are LinkedHashMaps.
			e.columns.forEach((n, c) -> list.add(new Attr(parent, n, AttributeExpressionType.SCALAR, null, c, null)));
			e.toOne.forEach((n, t) -> list.add(new Attr(parent, n, AttributeExpressionType.TO_ONE_PATH, (Entity) t[0], null, (String) t[1])));
			e.toMany.forEach((n, t) -> list.add(new Attr(parent, n, AttributeExpressionType.TO_MANY_PATH, (Entity) t[0], null, (String) t[1])));
			return list;
		}

		@Override
		protected SemQLAttributeExpressionProvider doCreateNestedAttrProvider(final SemQLAttributeExpression manyPath) {
			// Conditions inside a to-many path resolve against the child entity, so the nested
			// provider is rooted there.
			return new Provider(((Attr) manyPath).target);
		}
	}

	/**
	 * Reads the root entity under an alias; each to-one step is a scalar sub-select, each to-many
	 * path a correlated sub-query with its own alias.
	 */
	static final class SqlBuilder implements SemQLAttributeSQLBuilder {
		private final String alias;
		private final Entity entity;
		/**
		 * Null for the root builder; for a nested builder, the condition tying child rows to the
		 * enclosing alias.
		 */
		private final String correlation;
		/**
		 * One array shared by a root builder and all its nested builders, so every generated alias
		 * in one statement gets its own number.
		 */
		private final int[] counter;

		SqlBuilder(final String alias, final Entity entity, final String correlation, final int[] counter) {
			this.alias = alias;
			this.entity = entity;
			this.correlation = correlation;
			this.counter = counter;
		}

		@Override
		public String buildSQLExpression(final AttributeSpecExpr attributeSpec, final SemQLAttributeExpression semQLAttr, final Set<String> columnAliases) {
			// The last element is taken as the scalar attribute and every element before it as a
			// to-one step.
			final List<SemQLAttributeExpression> path = semQLAttr.getParentExpressionsList();
			// For Country.Code under alias C with the counter at 0, this gives "(select R1.CODE
			// from COUNTRY R1 where R1.ID = C.COUNTRY_ID)".
			return value(alias, path.subList(0, path.size() - 1), ((Attr) path.get(path.size() - 1)).column);
		}

		private String value(final String from, final List<SemQLAttributeExpression> steps, final String column) {
			if (steps.isEmpty()) {
				return from + "." + column;
			}
			final Attr step = (Attr) steps.get(0);
			// Pre-incrementing makes the first alias R1 and never reuses a number within the
			// statement.
			final String a = "R" + (++counter[0]);
			// Each step nests one sub-select that matches the target's ID to the foreign key
			// column on the current alias, then recurses on the remaining steps.
			return "(select " + value(a, steps.subList(1, steps.size()), column) + " from " + step.target.table + " " + a + " where " + a
					+ ".ID = " + from + "." + step.fk + ")";
		}

		@Override
		public SemQLAttributeSQLBuilder createCorrelatedNestedBuilder(final SemQLAttributeExpression manyPath, final Set<String> columnAliases) {
			final Attr many = (Attr) manyPath;
			final String child = "M" + (++counter[0]);
			// For Orders under C with the counter at 1, the child alias is M2 and its condition
			// "M2.CUSTOMER_ID = C.ID".
			return new SqlBuilder(child, many.target, child + "." + many.fk + " = " + alias + ".ID", counter);
		}

		@Override
		public Optional<SemQLAttributeSQLBuilder> createUncorrelatedNestedBuilder(final SemQLAttributeExpression manyPath) {
			// No uncorrelated form is offered, so every to-many path goes through the correlated
			// builder.
			return Optional.empty();
		}

		@Override
		public Optional<String> getViewAlias() {
			return Optional.of(alias);
		}

		@Override
		public String getFromClause(final String indent) {
			return entity.table + " " + alias;
		}

		@Override
		public String getAdditionalWhereClause() {
			return correlation;
		}
	}

	final Entity country = new Entity("COUNTRY", "Code", "Label");
	final Entity order = new Entity("ORDERS", "Amount", "Status");
	final Entity customer = new Entity("CUSTOMER", "Name", "Status");

	TestModel() {
		customer.toOne.put("Country", new Object[] { country, "COUNTRY_ID" });
		customer.toMany.put("Orders", new Object[] { order, "CUSTOMER_ID" });
		// The order's Customer reference and the customer's Orders list both use the CUSTOMER_ID
		// column of ORDERS, one from each side.
		order.toOne.put("Customer", new Object[] { customer, "CUSTOMER_ID" });
	}

	SemQLAttributeExpressionProvider customerProvider() {
		return new Provider(customer);
	}

	/** The builtin PostgreSQL functions, read from the shipped catalogue as the runtime reads it. */
	static IFunctionProvider postgresFunctions() throws Exception {
		final String base = "/com/drarara/mdm/runtime/model/semql/functions/";
		final FunctionRegistry registry;
		try (InputStream in = TestModel.class.getResourceAsStream(base + "xml/functions-POSTGRESQL.xml")) {
			// The XML is read into a FunctionRegistry through the JAXB context of the generated
			// ObjectFactory.
			registry = (FunctionRegistry) JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller().unmarshal(in);
		}
		final ClassLoader loader = TestModel.class.getClassLoader();
		final CategoryProvider categories = new CategoryProvider("com.drarara.mdm.runtime.model.semql.functions.res.categories", loader);
		final FunctionProvider provider = new FunctionProvider("com.drarara.mdm.runtime.model.semql.functions.res.functions_POSTGRESQL", loader,
				new GroovyEvaluatorService(loader, null, GroovyEvaluatorService.Options.HARD_CACHING_AND_EVALUATIONS_NOT_CACHED), categories, false);
		// Each function is registered with its name, aggregate flag and SQL rewrite, then its
		// arguments in declared order and its categories.
		registry.getFunctions().forEach(f -> {
			final com.drarara.platform.language.semql.parsing.functions.impl.Function func = provider.addFunction(f.getName(),
					f.isAggregateFunction(), f.getSQLRewrite());
			f.getArguments().forEach(a -> func.addArgument(a.getName(), a.isOptional(), a.isVarArray()));
			f.getCategories().forEach(c -> provider.addFunctionToCategory(c.value(), func.getName()));
		});
		return provider;
	}

	static List<String> list(final String... values) {
		// Gives a fixed-size list that compares equal to any list with the same elements in order,
		// such as the one names() returns.
		return Arrays.asList(values);
	}
}
