/*
 * Deletes an object tree in two phases. It first walks ownership references down from the root,
 * level by level, through the JDBC reader and collects the IDs of owned objects at each depth. It
 * then deletes the levels from the deepest up, one statement per class, table and chunk of IDs,
 * optionally limited to one branch and edition.
 */
package com.drarara.commons.mda.persistence.massdelete;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.persistence.JdbcObjInstReader;
import com.drarara.commons.mda.persistence.PersistenceEdition;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.persistence.metadata.PropDefMapping;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Deletes an object and everything it owns directly in the database, without loading them in an
 * object manager. Rows are deleted owned first, with bound parameters; run it in a transaction to
 * make the deletion all or nothing.
 */
public class ObjectTreeDeleter {

	/**
	 * The largest number of IDs bound in one delete statement.
	 */
	private static final int IN_CHUNK = 500;

	private final MetaModel mMetaModel;
	private final ModelMapper mMapper;
	private final JdbcObjInstReader mReader;
	private final NamedParameterJdbcTemplate mJdbc;
	private final boolean mSetBased;
	private final PersistenceEdition mEdition;

	ObjectTreeDeleter(MetaModel pMetaModel, ModelMapper pMapper, DataSource pDataSource, boolean pSetBased,
			PersistenceEdition pEdition) {
		mMetaModel = pMetaModel;
		mMapper = pMapper;
		mReader = new JdbcObjInstReader(pDataSource, pMetaModel, pMapper, pEdition);
		mJdbc = mReader.getJdbcTemplate();
		mSetBased = pSetBased;
		mEdition = pEdition;
	}

	/**
	 * @param pDeleteRoot false to delete only what the root owns
	 * @return the number of rows deleted
	 */
	public long deleteObjectTree(Class<?> pRootClass, IDValue pRootID, boolean pDeleteRoot) {
		// levels.get(i) holds the objects found i + 1 ownership steps below the root, keyed by the
		// owning side class of their reference.
		List<Map<Class<?>, List<IDValue>>> levels = new ArrayList<>();
		Map<Class<?>, List<IDValue>> level = new LinkedHashMap<>();
		level.put(pRootClass, List.of(pRootID));
		// The walk stops when a level finds no children; the last map added to levels is then
		// empty.
		while (!level.isEmpty()) {
			Map<Class<?>, List<IDValue>> next = new LinkedHashMap<>();
			Map<Class<?>, List<IDValue>> children = new LinkedHashMap<>();
			for (Map.Entry<Class<?>, List<IDValue>> entry : level.entrySet()) {
				for (RefDef refDef : mMetaModel.getToChildrenRefDefs(entry.getKey())) {
					// Ownerships from classes that have no table are skipped.
					if (mMapper.getTableNames(refDef.getFromClass()).isEmpty()) {
						continue;
					}
					List<ObjInst> found = new ArrayList<>();
					if (mSetBased) {
						// One query for all the IDs of a level, instead of one query per ID.
						found.addAll(mReader.getReferencingObjInsts(refDef, entry.getValue()));
					} else {
						for (IDValue id : entry.getValue()) {
							found.addAll(mReader.getReferencingObjInsts(refDef, id));
						}
					}
					for (ObjInst child : found) {
						// children is keyed by the reference's from-class, which the deletion
						// uses; next is keyed by the child's concrete class, which finds its own
						// children.
						children.computeIfAbsent(refDef.getFromClass(), k -> new ArrayList<>()).add(child.getIDValue());
						next.computeIfAbsent(child.getObjClass(), k -> new ArrayList<>()).add(child.getIDValue());
					}
				}
			}
			levels.add(children);
			level = next;
		}
		long deleted = 0;
		// Within a level, the rows of each ownership go in one statement, and those of an ownership that no
		// other one left references go first: a child that references a sibling (a batch, its load) goes
		// before it.
		for (int i = levels.size() - 1; i >= 0; i--) {
			// The remaining classes of this level, in the order they were found.
			final List<Class<?>> left = new ArrayList<>(levels.get(i).keySet());
			while (!left.isEmpty()) {
				// Takes the first class that no other remaining class references; when every one
				// is referenced, it falls back to the first in the list.
				final Class<?> next = left.stream().filter(c -> left.stream().noneMatch(o -> o != c && references(o, c)))
						.findFirst().orElse(left.get(0));
				left.remove(next);
				deleted += delete(next, levels.get(i).get(next));
			}
		}
		// The root is deleted only on request and only when its class is mapped.
		if (pDeleteRoot && mMapper.isMapped(pRootClass)) {
			deleted += delete(pRootClass, List.of(pRootID));
		}
		return deleted;
	}

	/** @return true when objects of the one class (or of a class related by inheritance) can reference those of the other */
	private boolean references(Class<?> pFromClass, Class<?> pToClass) {
		// Only non-ownership references count, and inheritance is matched in both directions on
		// each end.
		return mMetaModel.getRefDefs().stream().anyMatch(r -> !r.isOwnership()
				&& (r.getFromClass().isAssignableFrom(pFromClass) || pFromClass.isAssignableFrom(r.getFromClass()))
				&& (r.getToClass().isAssignableFrom(pToClass) || pToClass.isAssignableFrom(r.getToClass())));
	}

	private long delete(Class<?> pClass, List<IDValue> pIDs) {
		long deleted = 0;
		List<PropDefMapping> idMappings = new ArrayList<>();
		for (PropDef idProp : mMetaModel.getIDDef(pClass).getPropDefs()) {
			idMappings.add(mMapper.getPropDefMapping(pClass, idProp));
		}
		// Each table of the class and its subclasses gets one statement per chunk; an empty ID
		// list runs none.
		for (String table : mMapper.getTableNames(pClass)) {
			// 1200 IDs give chunks 0–499, 500–999 and 1000–1199, so three statements per table.
			for (int start = 0; start < pIDs.size(); start += IN_CHUNK) {
				List<IDValue> chunk = pIDs.subList(start, Math.min(pIDs.size(), start + IN_CHUNK));
				MapSqlParameterSource params = new MapSqlParameterSource();
				StringBuilder where = new StringBuilder();
				// A single ID column uses IN with one list parameter, which
				// NamedParameterJdbcTemplate expands into one placeholder per value.
				if (idMappings.size() == 1) {
					PropDefMapping id = idMappings.get(0);
					List<Object> values = new ArrayList<>();
					chunk.forEach(v -> values.add(id.toDB(v.getIdPropValues().get(id.getPropDef()))));
					where.append(id.getRepoColumnName()).append(" in (:ids)");
					params.addValue("ids", values);
				} else {
					where.append('(');
					for (int i = 0; i < chunk.size(); i++) {
						where.append(i == 0 ? "(" : " or (");
						for (int j = 0; j < idMappings.size(); j++) {
							PropDefMapping id = idMappings.get(j);
							where.append(j == 0 ? "" : " and ").append(id.getRepoColumnName()).append(" = :id").append(i).append('_').append(j);
							params.addValue("id" + i + "_" + j, id.toDB(chunk.get(i).getIdPropValues().get(id.getPropDef())));
						}
						where.append(')');
					}
					where.append(')');
				}
				// The edition filter applies only when the class defines both the branch and the
				// edition property.
				if (mEdition != null && mMetaModel.findPropDef(pClass, JdbcObjInstReader.BRANCH_PROP) != null
						&& mMetaModel.findPropDef(pClass, JdbcObjInstReader.EDITION_PROP) != null) {
					where.append(" and ").append(mMapper.getPropDefMapping(pClass, mMetaModel.getPropDef(pClass, JdbcObjInstReader.BRANCH_PROP)).getRepoColumnName())
							.append(" = :branchID and ")
							.append(mMapper.getPropDefMapping(pClass, mMetaModel.getPropDef(pClass, JdbcObjInstReader.EDITION_PROP)).getRepoColumnName())
							.append(" = :editionID");
					params.addValue("branchID", mEdition.getBranchID());
					params.addValue("editionID", mEdition.getEditionID());
				}
				// Adds the affected-row count of each statement.
				deleted += mJdbc.update("delete from " + table + " where " + where, params);
			}
		}
		return deleted;
	}
}
