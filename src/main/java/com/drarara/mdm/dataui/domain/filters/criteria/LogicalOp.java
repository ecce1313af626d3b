package com.drarara.mdm.dataui.domain.filters.criteria;

/**
 * Represent logical operators
 * Supported operators:
 *   AND: and operator (SEMQL operator AND)
 *   OR: or operator (SEMQL operator OR)
 *
 */
public enum LogicalOp {
  /**
   * A new constant also needs a case in FilterCriteria.toFilterCondition, which otherwise throws.
   */
  AND, OR
}
