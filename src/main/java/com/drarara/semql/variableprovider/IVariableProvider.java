package com.drarara.semql.variableprovider;

/**
 * A variable value provider plug-in: it computes the value of a model variable from the variable's
 * query string, for example by running it on a data source or a directory. One instance serves
 * one lookup: {@link #setUp}, {@link #getValue}, then {@link #tearDown}.
 */
public interface IVariableProvider {

	/** Receives the provider's configuration, the platform bindings, data sources and secrets. */
	void setUp(VariableProviderSetupInfo setupInfo);

	/**
	 * @param queryString the variable's query, in the provider's own language
	 * @param javaType the Java type of the variable's value
	 * @return the value, of the given type, or null
	 */
	Object getValue(String queryString, Class<?> javaType);

	/** Frees what {@link #setUp} opened. */
	void tearDown();
}
