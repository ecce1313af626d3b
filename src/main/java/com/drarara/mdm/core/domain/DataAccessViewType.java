package com.drarara.mdm.core.domain;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * The views of an entity's data. A view exists for the entity types it supports; the deleted
 * record views need delete enabled on the entity, the history views GH and MH need the matching history.
 * The views ending with 4L show one load and need a load id, those ending with 4B show the data as
 * of one batch and need a batch id.
 */
public enum DataAccessViewType {
	GD(EntityType.ALL),
	MD(EntityType.MULTI_PUBS),
	SD(EntityType.MULTI_PUBS),
	SA(EntityType.ALL),
	SA4L(EntityType.ALL),
	SA4LK(EntityType.ALL),
	SD4L(EntityType.MULTI_PUBS),
	SD4LK(EntityType.MULTI_PUBS),
	SDWE(EntityType.MULTI_PUBS),
	SE(EntityType.MULTI_PUBS),
	SAWE(EntityType.ALL),
	AE(EntityType.ALL),
	GDWE(EntityType.ALL),
	GE(EntityType.MULTI_PUBS),
	MI(EntityType.MULTI_PUBS),
	GI(EntityType.MULTI_PUBS),
	DU(EnumSet.of(EntityType.FUZZY_MATCHED)),
	UM(EnumSet.of(EntityType.FUZZY_MATCHED)),
	UG(EnumSet.of(EntityType.FUZZY_MATCHED)),
	GX(EntityType.ALL),
	MX(EntityType.MULTI_PUBS),
	GH(EntityType.ALL),
	MH(EntityType.MULTI_PUBS),
	GH4B(EntityType.ALL),
	MH4B(EntityType.MULTI_PUBS),
	MS(EntityType.MULTI_PUBS),
	JOB_MATCHING(EnumSet.of(EntityType.FUZZY_MATCHED));

	private static final Set<DataAccessViewType> INTERNAL_VIEW_TYPES = EnumSet.of(SA4LK, SD4LK, UM, UG, MS, JOB_MATCHING);

	private final Set<EntityType> supportedEntityTypes;

	DataAccessViewType(final Set<EntityType> supportedEntityTypes) {
		this.supportedEntityTypes = supportedEntityTypes;
	}

	public String getName() {
		return name();
	}

	public boolean isRequiringLoadId() {
		return isOneOf(SA4L, SA4LK, SD4L, SD4LK);
	}

	public boolean isRequiringBatchId() {
		return isOneOf(GH4B, MH4B);
	}

	/** The error views: one row per validation error of the source (SE), authoring (AE) or golden (GE) records. */
	public boolean isErrorViewType() {
		return isOneOf(SE, AE, GE);
	}

	/** The views of the records that have validation errors: SDWE, SAWE, GDWE. */
	public boolean isRecordWithErrorViewType() {
		return isOneOf(SDWE, SAWE, GDWE);
	}

	public boolean isPubliclyQueryable() {
		return !INTERNAL_VIEW_TYPES.contains(this);
	}

	public boolean isOneOf(final DataAccessViewType... viewTypes) {
		return Arrays.asList(viewTypes).contains(this);
	}

	public boolean isSupportedFor(final EntityType entityType) {
		return supportedEntityTypes.contains(entityType);
	}

	public boolean isSupportedFor(final EntityType entityType, final boolean enableDelete,
			final boolean historizeGolden, final boolean historizeMaster) {
		if (!isSupportedFor(entityType)) {
			return false;
		}
		if (isOneOf(GX, MX)) {
			return enableDelete;
		}
		if (isOneOf(GH)) {
			return historizeGolden;
		}
		if (isOneOf(MH)) {
			return historizeMaster;
		}
		return true;
	}

	public static Set<DataAccessViewType> publiclyQueryableViewTypes() {
		final Set<DataAccessViewType> viewTypes = EnumSet.allOf(DataAccessViewType.class);
		viewTypes.removeAll(INTERNAL_VIEW_TYPES);
		return viewTypes;
	}

	/**
	 * Like valueOf, but also accepts the lower case names of the first API versions.
	 */
	public static DataAccessViewType valueOfWithDeprecatedAliases(final String name) {
		return valueOf(name.toUpperCase(Locale.ROOT));
	}
}
