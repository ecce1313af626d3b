package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Function invocation problem that occurred while executing a validator step
 * function.
 *
 */
public class DataProblem implements Serializable {

	private final EntityRowID validatedRowID;

	private final IDataValidation executedDataValidation;

	private final String validatedRowDisplayName;

	private final Set<String> involvedSelectExpressions;

	private final Map<String, Object> validationAttributes;

	/**
	 *
	 * @param validatedDataRowId
	 *            validated data row id
	 * @param validatedDataRowDisplayName
	 *            displayed name of the validated data row
	 * @param dataValidation
	 *            executed data validation
	 */
	public DataProblem(EntityRowID validatedDataRowId, String validatedDataRowDisplayName,
			IDataValidation dataValidation) {
		// The shorter constructors default to no involved select expressions and an empty
		// attribute map.
		this(validatedDataRowId, validatedDataRowDisplayName, dataValidation, Collections.emptySet(),
				Collections.emptyMap());
	}

	/**
	 *
	 * @param validatedDataRowId
	 *            validated data row id
	 * @param validatedDataRowDisplayName
	 *            displayed name of the validated data row
	 * @param dataValidation
	 *            executed data validation
	 * @param validationAttributes
	 *            validation attributes
	 */
	public DataProblem(EntityRowID validatedDataRowId, String validatedDataRowDisplayName,
			IDataValidation dataValidation, Map<String, Object> validationAttributes) {
		this(validatedDataRowId, validatedDataRowDisplayName, dataValidation, Collections.emptySet(),
				validationAttributes);
	}

	/**
	 *
	 * @param validatedDataRowId
	 *            validated data row id
	 * @param validatedDataRowDisplayName
	 *            displayed name of the validated data row
	 * @param dataValidation
	 *            executed data validation
	 * @param involvedSelectExpressions
	 *            select expression tagged as involved in data problems
	 */
	public DataProblem(EntityRowID validatedDataRowId, String validatedDataRowDisplayName,
			IDataValidation dataValidation, Collection<String> involvedSelectExpressions) {
		this(validatedDataRowId, validatedDataRowDisplayName, dataValidation, involvedSelectExpressions,
				Collections.emptyMap());
	}

	/**
	 *
	 * @param validatedDataRowId
	 *            validated data row id
	 * @param validatedDataRowDisplayName
	 *            displayed name of the validated data row
	 * @param dataValidation
	 *            executed data validation
	 * @param involvedSelectExpressions
	 *            select expressions tagged as involved in data problems
	 * @param validationAttributes
	 *            validation attributes
	 */
	public DataProblem(EntityRowID validatedDataRowId, String validatedDataRowDisplayName,
			IDataValidation dataValidation, Collection<String> involvedSelectExpressions,
			Map<String, Object> validationAttributes) {
		// Row ID, display name and data validation are mandatory; a null value fails here.
		this.validatedRowID = (EntityRowID) Assert.assertArgumentNotNull(validatedDataRowId);
		this.validatedRowDisplayName = (String) Assert.assertArgumentNotNull(validatedDataRowDisplayName);
		this.executedDataValidation = (IDataValidation) Assert.assertArgumentNotNull(dataValidation);
		// Null or empty input becomes the empty set. So hasInvolvedSelectExpression is false and
		// the getter never returns null.
		this.involvedSelectExpressions = involvedSelectExpressions != null && !involvedSelectExpressions.isEmpty()
				? SetUtil.immutableCopy(involvedSelectExpressions)
				: Collections.emptySet();
		// Attributes go to MapUtil.immutableCopy with no null or empty check of their own, unlike
		// the select expressions above.
		this.validationAttributes = MapUtil.immutableCopy(validationAttributes);
	}

	public Object getValue(String pValidationAttribute) {
		// Returns null for an attribute name that is not in the map.
		return this.validationAttributes.get(pValidationAttribute);
	}

	public boolean hasInvolvedSelectExpression() {
		return !this.involvedSelectExpressions.isEmpty();
	}

	/**
	 * Returns the identifier of the data row for which the data problem occurred.
	 *
	 * @return validated row id
	 */
	public EntityRowID getValidatedRow() {
		return this.validatedRowID;
	}

	public String getValidatedRowDisplayName() {
		return validatedRowDisplayName;
	}

	/**
	 * Returns the data validation that raised the problem.
	 *
	 * @return data validation
	 */
	public IDataValidation getDataValidation() {
		return this.executedDataValidation;
	}

	/**
	 * Returns the Select expressions tagged as involved in the data problem
	 *
	 * @return select expressions
	 */
	public Set<String> getInvolvedSelectExpressions() {
		return involvedSelectExpressions;
	}

	@Override
	public String toString() {
		// Shows only the row ID and the validation; the display name and attributes are left out.
		return this.validatedRowID + " " + this.getDataValidation();
	}

	/**
	 * Returns the entity for which the data problem occurred.
	 *
	 * @return entity
	 */
	public IEntity getEntity() {
		// The entity is taken from the row ID rather than stored in a separate field.
		return validatedRowID.getEntity();
	}

}
