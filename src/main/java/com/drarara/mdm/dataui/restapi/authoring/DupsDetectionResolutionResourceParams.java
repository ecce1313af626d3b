/*
 * Carries the five values that locate a stepper's duplicates resource, in both directions. The
 * framework fills the annotated fields from a request, and toUriParams gives the same values under
 * the same names for building a link. The name constants are shared by the annotations and the
 * map, so parsing and link building use identical keys.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;

import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.QueryParam;

import java.util.Map;

/**
 * Parameters of a stepper's duplicates resource: the record with duplicates (path), its entity, the
 * record type the stepper authors, whether the record is new and the validation phase that found
 * the duplicates (query).
 */
public class DupsDetectionResolutionResourceParams {

	public static final String RECORD_ID_PARAM = "recordId";
	public static final String ENTITY_NAME_PARAM = "entityName";
	public static final String AUTHORED_RECORD_TYPE_PARAM = "authoredRecordType";
	public static final String NEW_RECORD_PARAM = "newRecord";
	public static final String VALIDATION_PHASE_PARAM = "validationPhase";

	@PathParam(RECORD_ID_PARAM)
	private RecordID recordID;

	@QueryParam(ENTITY_NAME_PARAM)
	private EntityName entityName;

	@QueryParam(AUTHORED_RECORD_TYPE_PARAM)
	private AuthoredRecordType authoredRecordType;

	/**
	 * A primitive, so an absent query parameter reads as false.
	 */
	@QueryParam(NEW_RECORD_PARAM)
	private boolean newRecord;

	@QueryParam(VALIDATION_PHASE_PARAM)
	private ValidationPhase validationPhase;

	/**
	 * Lets the framework create the object and inject the annotated fields. Any field it finds no
	 * value for stays null.
	 */
	public DupsDetectionResolutionResourceParams() {
	}

	public DupsDetectionResolutionResourceParams(RecordID recordID, EntityName entityName, AuthoredRecordType authoredRecordType,
			boolean newRecord, ValidationPhase validationPhase) {
		this.recordID = Preconditions.checkNotNull(recordID);
		this.entityName = Preconditions.checkNotNull(entityName);
		this.authoredRecordType = Preconditions.checkNotNull(authoredRecordType);
		this.newRecord = newRecord;
		this.validationPhase = Preconditions.checkNotNull(validationPhase);
	}

	public RecordID getRecordID() {
		return recordID;
	}

	public EntityName getEntityName() {
		return entityName;
	}

	public AuthoredRecordType getAuthoredRecordType() {
		return authoredRecordType;
	}

	public boolean isNewRecord() {
		return newRecord;
	}

	public ValidationPhase getValidationPhase() {
		return validationPhase;
	}

	/**
	 * ImmutableMap.of throws NullPointerException on a null value. So this works for objects made
	 * by the checked constructor, or for injected ones whose parameters were all present.
	 */
	public Map<String, Object> toUriParams() {
		return ImmutableMap.of(RECORD_ID_PARAM, recordID, ENTITY_NAME_PARAM, entityName, AUTHORED_RECORD_TYPE_PARAM, authoredRecordType,
				NEW_RECORD_PARAM, newRecord, VALIDATION_PHASE_PARAM, validationPhase);
	}
}
