package com.drarara.platform.language.semql.parsing.functions;

import java.util.List;
import java.util.Locale;

/** A function that SemQL may call. */
public interface IFunction {

	String getName();

	List<IArgument> getArguments();

	IArgument getArgument(String name) throws NoSuchArgumentException;

	String getDescription(Locale locale);

	/** @return the template that turns the call into SQL, or null when the call is written as is */
	String getSQLRewriteExpression();

	/** Appends the SQL of a call whose arguments are already SQL. */
	void rewriteToSQL(StringBuilder builder, List<String> argumentSQLFragments);

	boolean isAggregateFunction();

	boolean isBuiltin();

	boolean isProcedure();
}
