/*
 * Describes a named SQL function or procedure: its categories, whether it aggregates or is a
 * procedure, and its ordered arguments.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface ISqlFunction extends IUniquelyNamed, Serializable {
    String PREFIX = "SqlFunction";

    Collection<String> getCategories();

    String getName();

    boolean isAggregateFunction();

    boolean isProcedure();

    List<IFunctionArgument> getFunctionArguments();
}
