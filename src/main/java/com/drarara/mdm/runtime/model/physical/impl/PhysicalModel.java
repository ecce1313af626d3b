/*
 * Holds the physical schema built for one logical model: its tables, indexes, sequences and views,
 * plus the mapping from each top-level entity to its tables. Tables reach the model through
 * EntityTableMapping.registerTable, which calls addTable; mappings, indexes, sequences and views
 * are added by their own methods here. Name-keyed lists give lookups of tables, indexes and
 * sequences by name. Every add method except addView rejects a repeated name or mapping. Entities
 * are always resolved to their topmost super entity, so a sub-entity shares its ancestor's
 * mapping, and its sequences record the ancestor.
 */
package com.drarara.mdm.runtime.model.physical.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.IDBView;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchIndexException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchSequenceException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchSourceCodeException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchTableException;
import com.drarara.mdm.runtime.model.dbschema.impl.DBView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IEntityTableMapping;
import com.drarara.mdm.runtime.model.physical.IIndex;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.physical.ISequence;
import com.drarara.mdm.runtime.model.physical.ITable;
import com.drarara.mdm.runtime.model.physical.TableType;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateEntityTableMappingException;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateIndexNameException;
import com.drarara.mdm.runtime.model.physical.exception.DuplicatePkNameException;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateSequenceException;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateTableNameException;
import com.drarara.mdm.runtime.model.physical.exception.NoSuchEntityTableMappingException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Implémentation des modèles physiques :
 * 
 * <ul>
 * <li> Mapping entre les entities et les tables du modèle
 * <li> Gestion de l'ensemble du modèle : tables, index, séquences et vues
 * <li> Gestion des contraintes d'unicité
 * </ul>
 */
public class PhysicalModel implements IPhysicalModel {

    /** Modèle logique qui porte le modèle physique */
    private IModel mModel;

    /** Mapping entre entités et tables. */
    private Map<IEntity, IEntityTableMapping> mEntityMappings = new HashMap<>();
    /** Ensemble de tous les noms de PKs */
    private Set<String> mPkNames = new HashSet<>();

    /**
     * Tables keyed by table name. Each lookup in this class treats a null from getByKey as
     * "absent".
     */
    private IndexedList<String, ITable> mTables = IndexedList.create(IDBTable::getTableName);

    /**
     * Indexes keyed by index name across the whole model, not per table.
     */
    private IndexedList<String, IIndex> mIndexes = IndexedList.create(IDBIndex::getIndexName);

    /**
     * Sequences keyed by sequence name.
     */
    private IndexedList<String, ISequence> mSeqsByName = IndexedList.create(IDBSequence::getSequenceName);
    /**
     * Views are kept in the order they were added, with no check on their names.
     */
    private List<IDBView> viewList = new ArrayList<>();

    public PhysicalModel(IModel pModel) {
        this.mModel = pModel;
    }

    /**
     * Both uniqueness checks run before anything is stored, so a rejected table changes nothing. A
     * table whose PK name is null skips the PK check and is not recorded in the PK name set. When
     * the name is already taken, the DuplicateTableNameException thrown here is caught by
     * EntityTableMapping, which then undoes its own entry.
     */
    void addTable(ITable pTable) {

        if (mTables.getByKey(pTable.getTableName()) != null) {
            throw new DuplicateTableNameException(pTable.getTableName());
        }

        if (pTable.getPkName() != null && mPkNames.contains(pTable.getPkName())) {
            throw new DuplicatePkNameException();
        }

        mTables.add(pTable);

        if (pTable.getPkName() != null) {
            mPkNames.add(pTable.getPkName());
        }
    }

    /**
     * The hash may be null. The view is appended even if another view has the same name.
     */
    public DBView addView(String name, String code, @Nullable String hash) {
        DBView view = DBView.create(name, code, hash);
        viewList.add(view);
        return view;
    }

    /**
     * Rejects a second index with the same name anywhere in the model, even if it belongs to a
     * different table.
     */
    void addIndex(Index pIndex) {
        if (mIndexes.getByKey(pIndex.getIndexName()) != null) {
            throw new DuplicateIndexNameException(pIndex.getIndexName());
        }
        mIndexes.add(pIndex);
    }

    public ISequence addSequence(IEntity pEntity, String pName, BigInteger pStart, BigInteger pIncrement,
                                 @Nullable BigInteger cache) {
        // Entity, name, start and increment are required. Only cache may be null.
        Preconditions.checkNotNull(pEntity);
        Preconditions.checkNotNull(pName);
        Preconditions.checkNotNull(pStart);
        Preconditions.checkNotNull(pIncrement);

        // The sequence is attached to the top entity, so a sequence made for a sub-entity reports
        // its ancestor.
        IEntity baseEntity = getTopEntity(pEntity);

        // A repeated name throws before any Sequence object is created.
        if (mSeqsByName.getByKey(pName) != null) {
            throw new DuplicateSequenceException();
        }

        Sequence seq = new Sequence(this, baseEntity, pName, pStart, pIncrement, cache);
        mSeqsByName.add(seq);
        return seq;
    }

    @Override
    public List<ITable> getTables() {
        // Returns the internal indexed list itself rather than a copy, so callers see later
        // additions.
        return mTables;
    }

    @Override
    public List<IIndex> getIndexes() {
        return mIndexes;
    }

    public EntityTableMapping registerEntityTableMapping(IEntity pEntity)
            throws DuplicateEntityTableMappingException {
        // Registration is keyed by the top entity. Once a parent is registered, registering any of
        // its sub-entities throws DuplicateEntityTableMappingException, because both resolve to
        // the same key.
        IEntity baseEntity = getTopEntity(pEntity);
        if (mEntityMappings.containsKey(baseEntity)) {
            throw new DuplicateEntityTableMappingException();
        }
        EntityTableMapping mapping = new EntityTableMapping(this, baseEntity);
        mEntityMappings.put(baseEntity, mapping);
        return mapping;
    }

    @Override
    public IEntityTableMapping getEntityTableMapping(IEntity pEntity)
            throws NoSuchEntityTableMappingException {
        // Lookup also resolves to the top entity. For example, if C's super entity is B and B's
        // super entity is A, then the mapping for C is the one stored under A.
        IEntity baseEntity = getTopEntity(pEntity);
        if (!mEntityMappings.containsKey(baseEntity)) {
            throw new NoSuchEntityTableMappingException();
        }
        return mEntityMappings.get(baseEntity);
    }

    /**
     * Recurses up getSuperEntity until it returns null. An entity with no super entity resolves to
     * itself.
     */
    private IEntity getTopEntity(IEntity pEntity) {
        if (pEntity.getSuperEntity() == null) {
            return pEntity;
        } else {
            return getTopEntity(pEntity.getSuperEntity());
        }
    }

    @Override
    public Collection<IEntityTableMapping> getEntityTableMappings() {
        return mEntityMappings.values();
    }

    @Override
    public Set<IEntity> getMappedEntities() {
        return mEntityMappings.keySet();
    }

    @Override
    public IModel getModel() {
        return this.mModel;
    }

    @Override
    public IIndex getIndex(String pName) throws NoSuchIndexException {
        // A null from getByKey means no index has this name, which is reported as
        // NoSuchIndexException.
        if (mIndexes.getByKey(pName) == null) {
            throw new NoSuchIndexException();
        }
        return mIndexes.getByKey(pName);
    }

    /**
     * Non-throwing test built on the same null-means-absent lookup as getIndex.
     */
    public boolean containsIndex(String pIndexName) {
        if (mIndexes.getByKey(pIndexName) != null) {
            return true;
        }
        return false;
    }

    @Override
    public ISequence getSequence(String pName) throws NoSuchSequenceException {
        if (mSeqsByName.getByKey(pName) == null) {
            throw new NoSuchSequenceException();
        }
        return mSeqsByName.getByKey(pName);
    }

    @Override
    public List<ISequence> getSequences() {
        return mSeqsByName;
    }

    @Override
    public ITable getTable(String pName) throws NoSuchTableException {
        if (mTables.getByKey(pName) == null) {
            throw NoSuchTableException.noTableNamed(pName);
        }
        return mTables.getByKey(pName);
    }

    /**
     * This model holds no source code objects, so the result is always an empty list.
     */
    @Override
    public List<IDBSourceCode> getSourceCodeObjects() {
        return Collections.emptyList();
    }

    /**
     * Always throws, whatever name and type are given, since the model holds no source code
     * objects.
     */
    public IDBSourceCode getSourceCodeObject(String name, IDBSourceCode.SourceCodeType codeType) throws NoSuchSourceCodeException {
        throw new NoSuchSourceCodeException();
    }

    @Override
    public boolean containsTable(String pName) {
        if (mTables.getByKey(pName) != null) {
            return true;
        }
        return false;
    }

    @Override
    public List<? extends IDBView> getViews() {
        return viewList;
    }

    @Override
    public IEntityTableMapping getEntityTableMapping(EntityName entityName) {
        // The name is resolved in the logical model, and that entity then goes through the usual
        // top-entity lookup.
        return getEntityTableMapping(mModel.getEntity(entityName));
    }

    @Override
    public ITable getTable(EntityName entityName, TableType tableType) {
        // If there is no mapping for the entity, or no table of that type, the exception from that
        // step propagates to the caller.
        return getEntityTableMapping(entityName).getTable(tableType);
    }

}
