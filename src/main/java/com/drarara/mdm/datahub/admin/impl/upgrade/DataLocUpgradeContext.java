/*
 * Holds what an upgrade step needs for one data location: the location, a DataSource to run SQL
 * on, and the logical model. getMostRecentPhysicalInformations walks the model's entities,
 * replaces each with its base entity and wraps each distinct physical name once in a
 * PhysicalInformation, which exposes the table name, match mode and primary-key column details.
 * The static sdpk and udpk predicates split those records by whether the entity is fuzzy matched,
 * and upgrade scripts filter with them before issuing per-entity SQL. getDBType reads the target
 * database type from the model, not from the data source.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.repository.domain.repository.DataLocation;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

public class DataLocUpgradeContext {
	protected final DataLocation dataLocation;
	private final DataSource dataLocationDataSource;
	protected final IModel logicalModel;
	
	/**
	 * Read-only view over a base entity; each getter delegates to the entity on every call. The
	 * private constructor means only the enclosing context creates instances.
	 */
	public static class PhysicalInformation {
		 
		private final IEntity entity;
		
		private PhysicalInformation(final IEntity baseEntity) {
			this.entity = baseEntity;
		}
		
		public IEntity getEntity() {
			return entity;
		}
		
		public EntityType getEntityType() {
			return entity.getEntityType();
		}
		
		public String getEntityPhysicalName() {
			return entity.getPhysicalName();
		}
		
		public boolean isFuzzy() {
			return entity.isFuzzyMatched();
		}

		public String getPkAttributePhysicalName() {
			return entity.getPKAttribute().getPhysicalName();
		}
		
		/**
		 * returns the DDL datatype string according to the DBType
		 */
		public String getPkColDDLTypePattern(final DBType dbType) {
			// Length, precision and scale come from the primary-key attribute and are handed to
			// its physical type, so the same attribute can render a different pattern for each
			// database type.
			return entity.getPKAttribute().getPhysicalType().getDDLPattern(dbType, 
					entity.getPKAttribute().getLength(), 
					entity.getPKAttribute().getPrecision(), 
					entity.getPKAttribute().getScale());
		}
		
		@Override
		public String toString() {
			// The type pattern is always rendered for Oracle, whatever the model targets; a fuzzy
			// entity CUSTOMER with key ID prints as CUSTOMER{Fuzzy, pkPhysName:ID(pattern)}.
			return getEntityPhysicalName()+"{"+(isFuzzy()?"Fuzzy":"Exact")+", pkPhysName:"+getPkAttributePhysicalName()+"("+getPkColDDLTypePattern(DBType.ORACLE)+")}";
		}
	}
	
	/**
	 * Keeps only fuzzy-matched entities and is the complement of udpk; each call builds a new
	 * predicate instance.
	 */
	public static Predicate<PhysicalInformation> sdpk() {
		return new Predicate<PhysicalInformation>() {
			@Override
			public boolean apply(PhysicalInformation info) {
				return info.isFuzzy();
			}
		};
	}
	
	/**
	 * One entry per distinct base-entity physical name, in model iteration order, since
	 * ImmutableSet keeps insertion order; when two entities share a base, the first met wins, and
	 * an empty model yields an empty set.
	 */
	public Collection<PhysicalInformation> getMostRecentPhysicalInformations() {
		final ImmutableSet.Builder<PhysicalInformation> builder = ImmutableSet.builder();
		// Names are tracked separately because PhysicalInformation has no equals override, so the
		// set builder alone would not collapse two records for the same base.
		final Set<String> usedPhysicalNames = new HashSet<>();
		for (final IEntity entity : logicalModel.getEntities()) {
			final IEntity baseEntity = entity.getBaseEntity();
			if (!usedPhysicalNames.contains(baseEntity.getPhysicalName())) {
				builder.add(new PhysicalInformation(baseEntity));
				usedPhysicalNames.add(baseEntity.getPhysicalName());
			}
		}
		return builder.build();
	}
	
	/**
	 * Keeps only entities that are not fuzzy matched.
	 */
	public static Predicate<PhysicalInformation> udpk() {
		return new Predicate<PhysicalInformation>() {
		
			@Override
			public boolean apply(PhysicalInformation info) {
				return !info.isFuzzy();
			}
		};
	}
	
	public DataLocUpgradeContext(final DataLocation dataLocation, final DataSource dataLocationDataSource,
			final IModel logicalModel) {
		this.dataLocation = dataLocation;
		this.dataLocationDataSource = dataLocationDataSource;
		this.logicalModel = logicalModel;
	}

	public DataSource getDataLocationDataSource() {
		return dataLocationDataSource;
	}

	public DBType getDBType() {
		return logicalModel.getTargetDatabaseType();
	}



}
