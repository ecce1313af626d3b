package com.drarara.mdm.datahub.services.persist;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.auto.value.AutoValue;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Builds the statements that write one record of a load into the table of its entity's persist
 * view (the SD_ table of the SD4L view). Columns come from the view's static SQL mapping; values
 * are converted to their database form and bound under the name of their column, so the bindings
 * of an insert also serve the delete of the same record. A record row is identified by the load
 * ID, the publisher ID (multi-publisher entities) and the source ID.
 */
public class PersistServiceQueryBuilder {

	private final PersistMetadata persistMetadata;
	private final LoadId loadId;

	public PersistServiceQueryBuilder(PersistMetadata persistMetadata, LoadId loadId) {
		this.persistMetadata = checkNotNull(persistMetadata);
		this.loadId = checkNotNull(loadId);
	}

	/**
	 * Inserts the load ID, the class name and every record value that has a table column in the
	 * persist view. Record values without a column are left out.
	 */
	public PersistQuery buildInsertQuery(LoadDataRecord loadDataRecord, DBType dbType) {
		final IView view = persistMetadata.persistView(loadDataRecord.entityName());
		final ViewStaticSqlMapping mapping = mapping(view);

		final Map<String, Object> bindings = new LinkedHashMap<>();
		bindings.put(mapping.getTableColumn(AttributeNames.LOAD_ID_ATTRIBUTE), DataConversionUtil.logicalToDB(loadId.longValue(), dbType));
		bindings.put(mapping.getTableColumn(AttributeNames.CLASSNAME_ATTRIBUTE),
				DataConversionUtil.logicalToDB(loadDataRecord.entityName().nameString(), dbType));
		for (String attributeName : new TreeSet<>(loadDataRecord.recordValues().keySet())) {
			if (mapping.hasTableColumn(attributeName)) {
				bindings.put(mapping.getTableColumn(attributeName), DataConversionUtil.logicalToDB(loadDataRecord.get(attributeName), dbType));
			}
		}

		final List<String> values = new ArrayList<>();
		for (String column : bindings.keySet()) {
			values.add(":" + column);
		}
		final String sql = "insert into " + mapping.getTableName() + " (\n  " + Joiner.on(",\n  ").join(bindings.keySet()) + "\n) values (\n  "
				+ Joiner.on(",\n  ").join(values) + "\n)";
		return PersistQuery.create(sql, bindings, modifiedDataAttributes(view, mapping, loadDataRecord));
	}

	/**
	 * Sets every record value that has a table column, other than the record's identity, on the row
	 * of the record in the load.
	 */
	public PersistQuery buildUpdateQuery(LoadDataRecord loadDataRecord, DBType dbType) {
		final IView view = persistMetadata.persistView(loadDataRecord.entityName());
		final ViewStaticSqlMapping mapping = mapping(view);
		final Map<String, Object> keyBindings = keyBindings(view, mapping, loadDataRecord, dbType);

		final Map<String, Object> bindings = new LinkedHashMap<>();
		final List<String> setElements = new ArrayList<>();
		for (String attributeName : new TreeSet<>(loadDataRecord.recordValues().keySet())) {
			if (mapping.hasTableColumn(attributeName) && !keyBindings.containsKey(mapping.getTableColumn(attributeName))) {
				final String column = mapping.getTableColumn(attributeName);
				bindings.put(column, DataConversionUtil.logicalToDB(loadDataRecord.get(attributeName), dbType));
				setElements.add(column + " = :" + column);
			}
		}
		bindings.putAll(keyBindings);

		final String sql = "update " + mapping.getTableName() + "\nset\n  " + Joiner.on(",\n  ").join(setElements) + "\nwhere\n  "
				+ whereClause(keyBindings);
		return PersistQuery.create(sql, bindings, modifiedDataAttributes(view, mapping, loadDataRecord));
	}

	/**
	 * Deletes the row of the record in the load.
	 */
	public PersistQuery buildDeleteQuery(LoadDataRecord loadDataRecord, DBType dbType) {
		final IView view = persistMetadata.persistView(loadDataRecord.entityName());
		final ViewStaticSqlMapping mapping = mapping(view);
		final Map<String, Object> keyBindings = keyBindings(view, mapping, loadDataRecord, dbType);

		final String sql = "delete from " + mapping.getTableName() + "\nwhere\n  " + whereClause(keyBindings);
		return PersistQuery.create(sql, keyBindings, ImmutableSet.of());
	}

	private static ViewStaticSqlMapping mapping(IView view) {
		return (ViewStaticSqlMapping) view.getSqlMapping();
	}

	/**
	 * Load ID, publisher ID when the view has one, and source ID, by column.
	 */
	private Map<String, Object> keyBindings(IView view, ViewStaticSqlMapping mapping, LoadDataRecord loadDataRecord, DBType dbType) {
		final Map<String, Object> keyBindings = new LinkedHashMap<>();
		keyBindings.put(mapping.getTableColumn(AttributeNames.LOAD_ID_ATTRIBUTE), DataConversionUtil.logicalToDB(loadId.longValue(), dbType));
		if (AttributeNames.hasPublisherId(view)) {
			keyBindings.put(mapping.getTableColumn(AttributeNames.PUBLISHER_ID_ATTRIBUTE),
					DataConversionUtil.logicalToDB(loadDataRecord.publisherId(), dbType));
		}
		keyBindings.put(mapping.getTableColumn(persistMetadata.sourceIdAttributeName(loadDataRecord.entityName())),
				DataConversionUtil.logicalToDB(persistMetadata.sourceIdValue(loadDataRecord), dbType));
		return keyBindings;
	}

	private static String whereClause(Map<String, Object> keyBindings) {
		final List<String> conditions = new ArrayList<>();
		for (String column : keyBindings.keySet()) {
			conditions.add(column + " = :" + column);
		}
		return Joiner.on("\n  and ").join(conditions);
	}

	/**
	 * The data attributes (atomic, complex and foreign) of the view that the record gives a value
	 * to and that the statement writes.
	 */
	private static ImmutableSet<String> modifiedDataAttributes(IView view, ViewStaticSqlMapping mapping, LoadDataRecord loadDataRecord) {
		final ImmutableSet.Builder<String> attributes = ImmutableSet.builder();
		for (String attributeName : new TreeSet<>(loadDataRecord.recordValues().keySet())) {
			if (mapping.hasTableColumn(attributeName)) {
				final IViewAttribute<?> viewAttribute = view.getAttribute(attributeName);
				if (viewAttribute instanceof IAtomicViewAttribute || viewAttribute instanceof IComplexAtomicViewAttribute
						|| viewAttribute instanceof IForeignViewAttribute) {
					attributes.add(attributeName);
				}
			}
		}
		return attributes.build();
	}

	/**
	 * One statement with its bindings by name and the data attributes it writes.
	 */
	@AutoValue
	public abstract static class PersistQuery {

		public abstract String sql();

		public abstract Map<String, Object> sqlBindings();

		public abstract ImmutableSet<String> modifiedDataAttributes();

		static PersistQuery create(String sql, Map<String, Object> sqlBindings, ImmutableSet<String> modifiedDataAttributes) {
			return new AutoValue_PersistServiceQueryBuilder_PersistQuery(sql, sqlBindings, modifiedDataAttributes);
		}
	}
}
