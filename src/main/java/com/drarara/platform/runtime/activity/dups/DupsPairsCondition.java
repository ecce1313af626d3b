package com.drarara.platform.runtime.activity.dups;

import com.drarara.commons.util.lang.Assert;

/**
 * Condition to preselect master records with duplicates on the given condition
 */
public class DupsPairsCondition extends DupsQueryCondition
{

	public static enum ConditionType
	{
		/**
		 * Select golden records with potential duplicates given the selected
		 * conditions
		 */
		ANY,
		/**
		 *
		 * Select Golden records from all masters matching the selected conditions
		 */
		ALL
	}

	private final String dupsPairsCondition;

	/**
	 * Returns the same string as getDupsPairsCondition.
	 */
	public String getMasterCondition()
	{
		return dupsPairsCondition;
	}

	private final ConditionType conditionType;

	public DupsPairsCondition(String dupsPairCondition, ConditionType conditionType)
	{
		// Both arguments are required and are checked at construction rather than when the
		// condition is used.
		this.dupsPairsCondition = Assert.assertArgumentNotNull(dupsPairCondition);
		this.conditionType = Assert.assertArgumentNotNull(conditionType);
	}

	public ConditionType getConditionType()
	{
		return conditionType;
	}

	public String getDupsPairsCondition()
	{
		return dupsPairsCondition;
	}

}
