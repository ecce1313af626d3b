/*
 * Writes the changes of an object manager to the mapped tables through JDBC and reads objects back
 * through a JDBC reader, optionally merged with a built-in provider. The change listener sets a
 * shared changed flag; persist reads that flag and splits the manager's dirty stored objects into
 * deletes, inserts and updates. Inserts are ordered owners first and deletes owned first by their
 * depth in the ownership chain, and all statements run in one Spring transaction before the
 * manager accepts its changes. Rows are found by their ID columns plus, when an edition is set,
 * the branch and edition columns.
 */
package com.drarara.commons.mda.persistence.editioned;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.IDataProvider;
import com.drarara.commons.mda.objmgr.IObjMgrChangeListener;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.inmem.InMemoryDataProvider;
import com.drarara.commons.mda.persistence.DataProviderUtil;
import com.drarara.commons.mda.persistence.IPersistenceEdition;
import com.drarara.commons.mda.persistence.IPersistenceMgr;
import com.drarara.commons.mda.persistence.IPersistenceStatusProvider;
import com.drarara.commons.mda.persistence.JdbcObjInstReader;
import com.drarara.commons.mda.persistence.PersistenceLock;
import com.drarara.commons.mda.persistence.PersistenceStatus;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.persistence.metadata.PropDefMapping;
import com.drarara.commons.mda.persistence.metadata.RefDefMapping;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Persists the objects of one branch and edition (or of all rows when the edition is null) in
 * their mapped tables, in one transaction per persist; it joins the caller's transaction on the
 * same data source when there is one. Objects of the built-in-only classes come from the built-in
 * provider and are never written. On insert the edition, creation and update properties are set;
 * on update the update properties, and the revision is increased.
 */
public class PersistenceMgr implements IPersistenceMgr {

	/**
	 * Names of optional internal properties; each is set only when the meta model defines it for
	 * the object's class.
	 */
	private static final String CREATION_DATE = "InternalCreationDate";
	private static final String CREATION_USER = "InternalCreationUser";
	private static final String UPDATE_DATE = "InternalUpdateDate";
	private static final String UPDATE_USER = "InternalUpdateUser";
	private static final String REVISION = "InternalRevisionID";

	private final ModelMapper mMapper;
	private final MetaModel mMetaModel;
	private final DataSource mDataSource;
	/**
	 * An object whose class is one of these, or a subclass of one, is never written.
	 */
	private final List<Class<?>> mBuiltInOnlyClasses;
	private final IPersistenceEdition mEdition;
	private final IPersistenceStatusProvider mStatusProvider;
	private final String mCurrentUser;
	private final PersistenceLock mAuthorizedLock;
	private final IDataProvider mDataProvider;
	private final NamedParameterJdbcTemplate mJdbc;
	/**
	 * Set by the change listener, and cleared after a successful persist or a rollback; persist
	 * does nothing while it is false.
	 */
	private boolean mChanged;

	public PersistenceMgr(ModelMapper pMapper, DataSource pDataSource, InMemoryDataProvider pBuiltInObjectsProvider,
			List<Class<?>> pBuiltInOnlyClasses, IPersistenceEdition pEdition, IPersistenceStatusProvider pStatusProvider,
			String pCurrentUser, PersistenceLock pAuthorizedLock) {
		mMapper = pMapper;
		mMetaModel = pMapper.getMetaModel();
		mDataSource = pDataSource;
		// List.copyOf keeps later changes to the caller's list out of this manager, and it rejects
		// null elements.
		mBuiltInOnlyClasses = pBuiltInOnlyClasses == null ? List.of() : List.copyOf(pBuiltInOnlyClasses);
		mEdition = pEdition;
		mStatusProvider = pStatusProvider;
		mCurrentUser = pCurrentUser;
		mAuthorizedLock = pAuthorizedLock;
		// The writes reuse the reader's template, so statements run on the same data source as the
		// transaction opened in persist.
		JdbcObjInstReader reader = new JdbcObjInstReader(pDataSource, mMetaModel, pMapper, pEdition);
		mJdbc = reader.getJdbcTemplate();
		mDataProvider = pBuiltInObjectsProvider == null ? reader
				: DataProviderUtil.customizeDataProvider(mMetaModel, reader, pBuiltInObjectsProvider, mBuiltInOnlyClasses);
	}

	@Override
	public IDataProvider getDataProvider() {
		return mDataProvider;
	}

	@Override
	public IObjMgrChangeListener getChangeListener() {
		// Any change to any object marks the whole manager as changed; the arguments are ignored.
		return (objMgr, object) -> mChanged = true;
	}

	@Override
	public void persist(ObjMgr pObjMgr) {
		// Without a reported change, the status is not checked and no statement runs.
		if (!mChanged) {
			return;
		}
		// Throws before any statement runs, so the manager keeps its pending changes.
		checkStatus();
		List<Object> inserts = new ArrayList<>();
		List<Object> updates = new ArrayList<>();
		List<Object> deletes = new ArrayList<>();
		for (Object object : pObjMgr.getDirtyObjects()) {
			// Objects of built-in-only or unmapped classes are skipped here, but acceptChanges
			// below still clears them.
			if (!isStored(object.getClass())) {
				continue;
			}
			// Removal is tested first, so an object that is both new and removed goes into the
			// deletes.
			if (pObjMgr.isRemoved(object)) {
				deletes.add(object);
			} else if (pObjMgr.isNew(object)) {
				inserts.add(object);
			} else {
				updates.add(object);
			}
		}
		// One depth cache is shared by both sorts, so each object's owner chain is walked only
		// once.
		Map<Object, Integer> depths = new HashMap<>();
		// An owner at depth 0, its child at 1 and a grandchild at 2 are inserted in the order 0,
		// 1, 2 and deleted in the order 2, 1, 0.
		inserts.sort(Comparator.comparing(o -> depth(pObjMgr, o, depths)));
		deletes.sort(Comparator.comparing((Object o) -> depth(pObjMgr, o, depths)).reversed());
		// Every row stamped by this persist gets the same date.
		Date now = new Date();
		// An exception rolls back every statement and propagates, so acceptChanges is skipped and
		// the changed flag stays set.
		new TransactionTemplate(new DataSourceTransactionManager(mDataSource)).executeWithoutResult(status -> {
			// The references the object manager cleared go first, so the rows they held can be deleted.
			for (Object object : deletes.isEmpty() ? List.of() : updates) {
				// Writes only null references; the full update of the same objects follows after
				// the inserts.
				update(pObjMgr.getObjInst(object), true);
			}
			for (Object object : deletes) {
				delete(pObjMgr.getObjInst(object));
			}
			for (Object object : inserts) {
				// Branch and edition are stamped only in an editioned persistence.
				if (mEdition != null) {
					setIfDefined(pObjMgr, object, JdbcObjInstReader.BRANCH_PROP, mEdition.getBranchID());
					setIfDefined(pObjMgr, object, JdbcObjInstReader.EDITION_PROP, mEdition.getEditionID());
				}
				setIfDefined(pObjMgr, object, CREATION_DATE, now);
				setIfDefined(pObjMgr, object, CREATION_USER, mCurrentUser);
				setIfDefined(pObjMgr, object, UPDATE_DATE, now);
				setIfDefined(pObjMgr, object, UPDATE_USER, mCurrentUser);
				// A new row starts at revision 1.
				setIfDefined(pObjMgr, object, REVISION, 1L);
				insert(pObjMgr.getObjInst(object));
			}
			for (Object object : updates) {
				setIfDefined(pObjMgr, object, UPDATE_DATE, now);
				setIfDefined(pObjMgr, object, UPDATE_USER, mCurrentUser);
				if (mMetaModel.findPropDef(object.getClass(), REVISION) != null) {
					Object revision = pObjMgr.getPropVal(object, REVISION);
					// A missing revision becomes 1; otherwise it is increased by one, so revision
					// 4 is written as 5.
					pObjMgr.setInternalPropVal(object, REVISION, revision == null ? 1L : ((Number) revision).longValue() + 1);
				}
				update(pObjMgr.getObjInst(object), false);
			}
		});
		// Runs only after the transaction completed without an exception.
		pObjMgr.acceptChanges();
		mChanged = false;
	}

	@Override
	public void rollback(ObjMgr pObjMgr) {
		// Objects read by a unit that changed nothing stay readable after it is closed.
		if (mChanged) {
			pObjMgr.discardChanges();
		}
		mChanged = false;
	}

	/**
	 * With no status provider, any persist is allowed. A closed edition always fails. A locked
	 * edition fails unless its lock equals the authorized lock under Objects.equals, so two null
	 * locks match. Any other status passes.
	 */
	private void checkStatus() {
		if (mStatusProvider == null) {
			return;
		}
		PersistenceStatus status = mStatusProvider.getPersistenceStatus();
		if (status == PersistenceStatus.CLOSED) {
			throw new IllegalStateException("Cannot persist into a closed edition");
		}
		if (status == PersistenceStatus.LOCKED && !Objects.equals(mStatusProvider.getPersistenceLock(), mAuthorizedLock)) {
			throw new IllegalStateException("Cannot persist into a locked edition without its lock");
		}
	}

	/**
	 * Built-in-only classes are matched through isAssignableFrom, so their subclasses are excluded
	 * too.
	 */
	private boolean isStored(Class<?> pClass) {
		for (Class<?> builtIn : mBuiltInOnlyClasses) {
			if (builtIn.isAssignableFrom(pClass)) {
				return false;
			}
		}
		return mMapper.isMapped(pClass);
	}

	/** @return the length of the chain of owners of the object. */
	private int depth(ObjMgr pObjMgr, Object pObject, Map<Object, Integer> pDepths) {
		Integer depth = pDepths.get(pObject);
		if (depth == null) {
			// The depth is stored as 0 before recursing, so a cycle of owner references ends
			// instead of recursing without end.
			pDepths.put(pObject, 0);
			depth = 0;
			for (RefDef refDef : mMetaModel.getToOwnerRefDefs(pObject.getClass())) {
				Object owner = pObjMgr.getReferencedObject(refDef.getRefName(), pObject);
				if (owner != null) {
					// The longest chain wins: owners at depths 2 and 0 give this object depth 3.
					depth = Math.max(depth, depth(pObjMgr, owner, pDepths) + 1);
				}
			}
			pDepths.put(pObject, depth);
		}
		return depth;
	}

	/**
	 * A property the class does not define is skipped silently.
	 */
	private void setIfDefined(ObjMgr pObjMgr, Object pObject, String pPropName, Object pValue) {
		if (mMetaModel.findPropDef(pObject.getClass(), pPropName) != null) {
			pObjMgr.setInternalPropVal(pObject, pPropName, pValue);
		}
	}

	/**
	 * Each column's position in the list equals the number in its parameter name. When several
	 * classes share the table, the discriminator takes p0 and the first property takes p1.
	 */
	private void insert(ObjInst pObjInst) {
		Class<?> cls = pObjInst.getObjClass();
		String table = mMapper.getTableName(cls);
		MapSqlParameterSource params = new MapSqlParameterSource();
		List<String> columns = new ArrayList<>();
		String discriminator = mMapper.getDiscriminatorColumn(table);
		if (discriminator != null) {
			columns.add(discriminator);
			params.addValue("p0", mMapper.getDiscriminatorValue(cls));
		}
		for (PropDefMapping mapping : mMapper.getPropDefMappings(cls)) {
			// The parameter name is computed before the column is added, so "p" plus the list size
			// names the column added next.
			params.addValue("p" + columns.size(), mapping.toDB(pObjInst.getPropVal(mapping.getPropDef().getName())));
			columns.add(mapping.getRepoColumnName());
		}
		for (RefDefMapping refMapping : mMapper.getRefDefMappings(cls)) {
			IDValue target = pObjInst.getRefValue(refMapping.getRefDef().getRefName());
			for (PropDefMapping fk : refMapping.getPropDefMappings()) {
				// A null reference writes null into each of its foreign key columns; otherwise
				// each column takes the target's value of the ID property it maps.
				params.addValue("p" + columns.size(), target == null ? null : fk.toDB(target.getIdPropValues().get(fk.getPropDef())));
				columns.add(fk.getRepoColumnName());
			}
		}
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < columns.size(); i++) {
			// Builds ":p0, :p1, :p2" for three columns.
			values.append(i == 0 ? ":p" : ", :p").append(i);
		}
		mJdbc.update("insert into " + table + " (" + String.join(", ", columns) + ") values (" + values + ")", params);
	}

	/** @param pClearedReferencesOnly true to write only its null references, as the object manager clears them */
	private void update(ObjInst pObjInst, boolean pClearedReferencesOnly) {
		Class<?> cls = pObjInst.getObjClass();
		MapSqlParameterSource params = new MapSqlParameterSource();
		StringBuilder set = new StringBuilder();
		int i = 0;
		for (PropDefMapping mapping : mMapper.getPropDefMappings(cls)) {
			// Key properties are never set, because keyCondition matches on them; in
			// cleared-references mode no property is written.
			if (!pClearedReferencesOnly && !isKeyProp(cls, mapping.getPropDef())) {
				set.append(i == 0 ? "" : ", ").append(mapping.getRepoColumnName()).append(" = :p").append(i);
				params.addValue("p" + i++, mapping.toDB(pObjInst.getPropVal(mapping.getPropDef().getName())));
			}
		}
		for (RefDefMapping refMapping : mMapper.getRefDefMappings(cls)) {
			IDValue target = pObjInst.getRefValue(refMapping.getRefDef().getRefName());
			// In cleared-references mode, references that still have a target are left untouched.
			if (pClearedReferencesOnly && target != null) {
				continue;
			}
			for (PropDefMapping fk : refMapping.getPropDefMappings()) {
				set.append(i == 0 ? "" : ", ").append(fk.getRepoColumnName()).append(" = :p").append(i);
				params.addValue("p" + i++, target == null ? null : fk.toDB(target.getIdPropValues().get(fk.getPropDef())));
			}
		}
		// No statement runs when nothing is set, for example in cleared-references mode when every
		// reference is set.
		if (i > 0) {
			mJdbc.update("update " + mMapper.getTableName(cls) + " set " + set + " where " + keyCondition(pObjInst, params), params);
		}
	}

	private void delete(ObjInst pObjInst) {
		MapSqlParameterSource params = new MapSqlParameterSource();
		mJdbc.update("delete from " + mMapper.getTableName(pObjInst.getObjClass()) + " where " + keyCondition(pObjInst, params), params);
	}

	/** The ID props, plus the edition props in an editioned persistence. */
	private boolean isKeyProp(Class<?> pClass, PropDef pPropDef) {
		return mMetaModel.getIDDef(pClass).getPropDefs().contains(pPropDef)
				|| (mEdition != null && (pPropDef.getName().equals(JdbcObjInstReader.BRANCH_PROP)
						|| pPropDef.getName().equals(JdbcObjInstReader.EDITION_PROP)));
	}

	/**
	 * Parameter names are "k" plus the count of parameters already present, so they do not clash
	 * with the SET parameters: after p0 to p2, the key parameters are k3, k4 and so on.
	 */
	private String keyCondition(ObjInst pObjInst, MapSqlParameterSource pParams) {
		StringBuilder where = new StringBuilder();
		for (PropDefMapping mapping : mMapper.getPropDefMappings(pObjInst.getObjClass())) {
			if (isKeyProp(pObjInst.getObjClass(), mapping.getPropDef())) {
				String param = "k" + pParams.getValues().size();
				where.append(where.length() == 0 ? "" : " and ").append(mapping.getRepoColumnName()).append(" = :").append(param);
				pParams.addValue(param, mapping.toDB(pObjInst.getPropVal(mapping.getPropDef().getName())));
			}
		}
		// Empty when the class maps no key property.
		return where.toString();
	}
}
