package com.drarara.platform.language.semql.parsing.functions;

import java.util.List;

/** The functions an expression may call, by name and by category. */
public interface IFunctionProvider {

	List<IFunction> getFunctions();

	IFunction getFunction(String name) throws NoSuchFunctionException;

	List<IFunction> getFunctions(ICategory category);

	List<ICategory> getCategories();

	ICategory getCategory(String name) throws NoSuchCategoryException;

	boolean isCaseSensitive();
}
