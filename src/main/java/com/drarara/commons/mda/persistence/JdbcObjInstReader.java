/*
 * Reads ObjInst records over JDBC, using the ModelMapper to map each class to its tables and each
 * property to a column. Each public query loops over the tables of the class and goes through
 * select. select adds the discriminator and edition conditions, runs a select * with named
 * parameters and builds an ObjInst from each row in toObjInst. Parameters are converted with toDB
 * and row values with fromDB. Filters are turned into SQL where toSql can express them and are
 * still checked in memory on every row, so the SQL only narrows the rows fetched.
 */
package com.drarara.commons.mda.persistence;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.AbstractFilter;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.IDataProvider;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.OrFilter;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.persistence.metadata.PropDefMapping;
import com.drarara.commons.mda.persistence.metadata.RefDefMapping;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Reads managed objects from their mapped tables with bound parameters, optionally restricted to
 * the rows of one branch and edition (the InternalBranchID and InternalEditionID properties).
 */
public class JdbcObjInstReader implements IDataProvider {

	/**
	 * A class is restricted to the edition only when it declares both of these properties.
	 */
	public static final String BRANCH_PROP = "InternalBranchID";
	public static final String EDITION_PROP = "InternalEditionID";
	/**
	 * Most target IDs per reference query: 1200 IDs take three queries, of 500, 500 and 200.
	 */
	private static final int IN_CHUNK = 500;

	private final MetaModel mMetaModel;
	private final ModelMapper mMapper;
	private final NamedParameterJdbcTemplate mJdbc;
	/**
	 * Null means rows of all editions are read.
	 */
	private final IPersistenceEdition mEdition;

	/** @param pEdition the edition whose rows are read, or null for all rows */
	public JdbcObjInstReader(DataSource pDataSource, MetaModel pMetaModel, ModelMapper pMapper, IPersistenceEdition pEdition) {
		mMetaModel = pMetaModel;
		mMapper = pMapper;
		mJdbc = new NamedParameterJdbcTemplate(pDataSource);
		mEdition = pEdition;
	}

	public NamedParameterJdbcTemplate getJdbcTemplate() {
		return mJdbc;
	}

	@Override
	public ObjInst getObjInst(Class<?> pClass, IDValue pIDValue) {
		List<ObjInst> result = new ArrayList<>();
		// A class spread over several tables is looked up in each; the first match in table order
		// is returned, or null when there is none.
		for (String table : mMapper.getTableNames(pClass)) {
			MapSqlParameterSource params = new MapSqlParameterSource();
			StringBuilder where = new StringBuilder();
			int i = 0;
			for (Map.Entry<PropDef, Object> idValue : pIDValue.getIdPropValues().entrySet()) {
				PropDefMapping mapping = mapping(table, idValue.getKey());
				// ID parameters are named id0, id1 and so on, and joined with and.
				and(where).append(mapping.getRepoColumnName()).append(" = :id").append(i);
				params.addValue("id" + i++, mapping.toDB(idValue.getValue()));
			}
			result.addAll(select(pClass, table, where, params, null));
		}
		return result.isEmpty() ? null : result.get(0);
	}

	@Override
	public Collection<ObjInst> getObjInsts(Class<?> pClass, AbstractFilter pFilter) {
		List<ObjInst> result = new ArrayList<>();
		for (String table : mMapper.getTableNames(pClass)) {
			MapSqlParameterSource params = new MapSqlParameterSource();
			StringBuilder where = new StringBuilder();
			if (pFilter != null) {
				// A filter that toSql cannot express returns null and adds no condition; select
				// still applies it in memory.
				String condition = toSql(table, pFilter, params);
				if (condition != null) {
					and(where).append(condition);
				}
			}
			result.addAll(select(pClass, table, where, params, pFilter));
		}
		return result;
	}

	@Override
	public Collection<ObjInst> getReferencingObjInsts(RefDef pRefDef, IDValue pTargetID) {
		return getReferencingObjInsts(pRefDef, List.of(pTargetID));
	}

	/** @return the objects referencing any of the IDs through the reference. */
	public List<ObjInst> getReferencingObjInsts(RefDef pRefDef, Collection<IDValue> pTargetIDs) {
		List<ObjInst> result = new ArrayList<>();
		// Copied into a list so that it can be cut into chunks with subList.
		List<IDValue> ids = new ArrayList<>(pTargetIDs);
		for (String table : mMapper.getTableNames(pRefDef.getFromClass())) {
			// A table may hold several classes; the first of them that is the referencing class or
			// a subclass supplies the foreign key mapping, and orElseThrow fails when the table
			// holds none.
			Class<?> sample = mMapper.getClassesOfTable(table).stream()
					.filter(pRefDef.getFromClass()::isAssignableFrom).findFirst().orElseThrow();
			RefDefMapping refMapping = mMapper.getRefDefMapping(sample, pRefDef);
			List<PropDefMapping> fkColumns = refMapping.getPropDefMappings();
			for (int start = 0; start < ids.size(); start += IN_CHUNK) {
				List<IDValue> chunk = ids.subList(start, Math.min(ids.size(), start + IN_CHUNK));
				MapSqlParameterSource params = new MapSqlParameterSource();
				StringBuilder where = new StringBuilder();
				// A single-column key uses one in list bound to a collection, which
				// NamedParameterJdbcTemplate expands into one placeholder per value.
				if (fkColumns.size() == 1) {
					PropDefMapping fk = fkColumns.get(0);
					List<Object> values = new ArrayList<>();
					for (IDValue id : chunk) {
						values.add(fk.toDB(id.getIdPropValues().get(fk.getPropDef())));
					}
					where.append(fk.getRepoColumnName()).append(" in (:fk)");
					params.addValue("fk", values);
				} else {
					where.append('(');
					// A composite key becomes an or of and groups: two IDs with columns a and b
					// give ((a = :fk0_1 and b = :fk0_2) or (a = :fk1_1 and b = :fk1_2)). j is
					// increased before it is appended, so column suffixes start at 1.
					int i = 0;
					for (IDValue id : chunk) {
						where.append(i == 0 ? "(" : " or (");
						int j = 0;
						for (PropDefMapping fk : fkColumns) {
							where.append(j++ == 0 ? "" : " and ").append(fk.getRepoColumnName()).append(" = :fk").append(i).append('_').append(j);
							params.addValue("fk" + i + "_" + j, fk.toDB(id.getIdPropValues().get(fk.getPropDef())));
						}
						where.append(')');
						i++;
					}
					where.append(')');
				}
				result.addAll(select(pRefDef.getFromClass(), table, where, params, null));
			}
		}
		return result;
	}

	private List<ObjInst> select(Class<?> pClass, String pTable, StringBuilder pWhere, MapSqlParameterSource pParams,
			AbstractFilter pFilter) {
		// Maps the discriminator value of each class in the table that is pClass or a subclass of
		// it, so only their rows are kept and each row gets its own class.
		Map<String, Class<?>> classes = new HashMap<>();
		for (Class<?> cls : mMapper.getClassesOfTable(pTable)) {
			if (pClass.isAssignableFrom(cls)) {
				classes.put(mMapper.getDiscriminatorValue(cls), cls);
			}
		}
		String discriminator = mMapper.getDiscriminatorColumn(pTable);
		if (discriminator != null) {
			and(pWhere).append(discriminator).append(" in (:classNames)");
			pParams.addValue("classNames", new ArrayList<>(classes.keySet()));
		}
		// A table without a discriminator, and the edition check, use one class of the table;
		// next() throws when no class of the table matches pClass.
		Class<?> anyClass = classes.values().iterator().next();
		if (mEdition != null && mMetaModel.findPropDef(anyClass, BRANCH_PROP) != null
				&& mMetaModel.findPropDef(anyClass, EDITION_PROP) != null) {
			and(pWhere).append(mapping(pTable, mMetaModel.getPropDef(anyClass, BRANCH_PROP)).getRepoColumnName())
					.append(" = :branchID and ")
					.append(mapping(pTable, mMetaModel.getPropDef(anyClass, EDITION_PROP)).getRepoColumnName())
					.append(" = :editionID");
			pParams.addValue("branchID", mEdition.getBranchID());
			pParams.addValue("editionID", mEdition.getEditionID());
		}
		// With no conditions the whole table is read.
		String sql = "select * from " + pTable + (pWhere.length() == 0 ? "" : " where " + pWhere);
		List<ObjInst> result = new ArrayList<>();
		mJdbc.query(sql, pParams, (ResultSet rs) -> {
			Map<String, Integer> columns = columnIndexes(rs.getMetaData());
			while (rs.next()) {
				// Column labels are matched by upper-casing them with Locale.ROOT, both here and
				// in toObjInst.
				Class<?> cls = discriminator == null ? anyClass : classes.get(rs.getString(columns.get(discriminator.toUpperCase(Locale.ROOT))));
				ObjInst objInst = toObjInst(cls, rs, columns);
				// The filter is checked on the built object's property values, even when part of
				// it is already in the SQL.
				if (pFilter == null || pFilter.accept(objInst.getPropValues()::get)) {
					result.add(objInst);
				}
			}
			return null;
		});
		return result;
	}

	/**
	 * Every mapped column of pClass becomes a property, and a mapped column missing from the
	 * result gives null; the ID is then read from these properties, so ID properties must be
	 * mapped.
	 */
	private ObjInst toObjInst(Class<?> pClass, ResultSet pRs, Map<String, Integer> pColumns) throws SQLException {
		Map<String, Object> props = new LinkedHashMap<>();
		for (PropDefMapping mapping : mMapper.getPropDefMappings(pClass)) {
			Integer index = pColumns.get(mapping.getRepoColumnName().toUpperCase(Locale.ROOT));
			props.put(mapping.getPropDef().getName(), index == null ? null : mapping.fromDB(pRs.getObject(index)));
		}
		Map<PropDef, Object> idValues = new HashMap<>();
		for (PropDef idProp : mMetaModel.getIDDef(pClass).getPropDefs()) {
			idValues.put(idProp, props.get(idProp.getName()));
		}
		Map<String, IDValue> refs = new LinkedHashMap<>();
		for (RefDefMapping refMapping : mMapper.getRefDefMappings(pClass)) {
			Map<PropDef, Object> target = new HashMap<>();
			boolean allNull = true;
			for (PropDefMapping fk : refMapping.getPropDefMappings()) {
				Integer index = pColumns.get(fk.getRepoColumnName().toUpperCase(Locale.ROOT));
				Object value = index == null ? null : fk.fromDB(pRs.getObject(index));
				// A reference is kept only when at least one foreign key column is non-null; all
				// nulls mean the row points at nothing.
				allNull &= value == null;
				target.put(fk.getPropDef(), value);
			}
			if (!allNull) {
				refs.put(refMapping.getRefDef().getRefName(), new IDValue(target));
			}
		}
		return new ObjInst(pClass, new IDValue(idValues), props, refs);
	}

	private static Map<String, Integer> columnIndexes(ResultSetMetaData pMeta) throws SQLException {
		Map<String, Integer> result = new HashMap<>();
		for (int i = 1; i <= pMeta.getColumnCount(); i++) {
			result.put(pMeta.getColumnLabel(i).toUpperCase(Locale.ROOT), i);
		}
		return result;
	}

	/**
	 * Takes the mapping from the first class of the table that is the owner of the property or a
	 * subclass of it, and throws when no class of the table fits.
	 */
	private PropDefMapping mapping(String pTable, PropDef pPropDef) {
		for (Class<?> cls : mMapper.getClassesOfTable(pTable)) {
			if (pPropDef.getOwnerClass().isAssignableFrom(cls)) {
				return mMapper.getPropDefMapping(cls, pPropDef);
			}
		}
		throw new IllegalArgumentException(pPropDef + " is not stored in " + pTable);
	}

	/** @return the SQL condition of a filter, or null when it is only checked in memory. */
	private String toSql(String pTable, AbstractFilter pFilter, MapSqlParameterSource pParams) {
		if (pFilter instanceof PropFilter propFilter) {
			PropDef propDef = null;
			for (Class<?> cls : mMapper.getClassesOfTable(pTable)) {
				// The first class of the table that knows the property name supplies the PropDef.
				propDef = propDef != null ? propDef : mMetaModel.findPropDef(cls, propFilter.getPropName());
			}
			// The table has no such property, so the filter cannot be expressed in SQL.
			if (propDef == null) {
				return null;
			}
			PropDefMapping mapping = mapping(pTable, propDef);
			boolean equals = propFilter.getOperator() == PropFilter.Operator.EQUALS;
			if (propFilter.getValue() == null) {
				// A null value is compared with is null or is not null, because = null matches no
				// row in SQL.
				return mapping.getRepoColumnName() + (equals ? " is null" : " is not null");
			}
			// The name comes from the number of parameters so far, so each value of an or filter
			// gets its own: in getObjInsts the first is f0, the next f1.
			String param = "f" + pParams.getValues().size();
			pParams.addValue(param, mapping.toDB(propFilter.getValue()));
			// Not equal also keeps rows with a null column, which <> alone would drop.
			return equals ? mapping.getRepoColumnName() + " = :" + param
					: "(" + mapping.getRepoColumnName() + " <> :" + param + " or " + mapping.getRepoColumnName() + " is null)";
		}
		if (pFilter instanceof OrFilter orFilter) {
			StringBuilder sb = new StringBuilder("(");
			for (AbstractFilter filter : orFilter.getFilters()) {
				String condition = toSql(pTable, filter, pParams);
				// If any branch cannot be expressed, the whole or is left to the in-memory check,
				// because dropping one branch would lose rows.
				if (condition == null) {
					return null;
				}
				// A length of 1 means only the opening bracket has been written.
				sb.append(sb.length() == 1 ? "" : " or ").append(condition);
			}
			return sb.append(')').toString();
		}
		// Any other kind of filter is only checked in memory.
		return null;
	}

	/**
	 * Adds " and " only when the clause already has text, and returns the builder for chaining.
	 */
	private static StringBuilder and(StringBuilder pWhere) {
		return pWhere.length() == 0 ? pWhere : pWhere.append(" and ");
	}
}
