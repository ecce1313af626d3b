/*
 * Fills in an existing form collection through chained setters and returns that same collection
 * from build. label sets or clears the custom label. transitionPath stores the many-path
 * expression and resolves the entity at the path's end.
 */
package com.drarara.platform.md.util.view;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessManyPath;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.md.domain.model.FormCollection;

public class FormCollectionBuilder {
	
	private final FormCollection formCol;
	private final SemQLParser parser;
    
	public FormCollectionBuilder(FormCollection formCol,SemQLParser parser) {
		this.formCol = formCol;
		this.parser = parser;
	}
	
	
	public FormCollectionBuilder label(String label) {
		final boolean custom = StringUtils.hasText(label);
		formCol.setUseCustomLabel(custom);
		formCol.setLabel(custom ? label : null);
		return this;
	}
	
	/**
	 * The expression is stored even when it fails to parse, and then the target entity is cleared.
	 * On success, the ending view's entity is looked up by name in the form's own model.
	 */
	public FormCollectionBuilder transitionPath(String expression) {
		formCol.setTransitionPath(expression);
		ParsingResult<AttributeSpecExpr> parseResult =parser.parseManyPath(expression);
		if(!parseResult.hasErrors()) {
			DataAccessManyPath dataAccessManyPath = DataAccessManyPath.createManyPath(parseResult);
			IEntity entity = dataAccessManyPath.getEndingView().getEntity();
			formCol.setTargetEntity(formCol.getForm().getEntity().getModel().getEntity(entity.getName()));
		}else {
			formCol.setTargetEntity(null);
		}
		return this;
	}
	
	public FormCollection build() {
		return formCol;
	}
}
