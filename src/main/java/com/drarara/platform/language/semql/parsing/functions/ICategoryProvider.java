/*
 * Lists the function categories and looks one up by name; an unknown name raises
 * NoSuchCategoryException.
 */
package com.drarara.platform.language.semql.parsing.functions;

import java.util.List;

public interface ICategoryProvider {

	List<ICategory> getCategories();

	ICategory getCategory(String name) throws NoSuchCategoryException;
}
