package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.language.semql.rewrite.PrefixingWithViewPathRewriteCallback;
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;

import javax.annotation.Nullable;

/**
 * Rewrites SemQL expressions of a view so that every attribute reference starts with a path
 * prefix (for example "CurrentDataSet.Cust."), as when a collection of a view is shown from a
 * record that reaches that view through the path.
 */
final class SemQLPrefixer {

	private SemQLPrefixer() {
	}

	static String prefixExpression(IDataAccessParser expressionParser, IView view, String expression, String prefix) {
		return SemQLRewriteUtil.rewriteSemQL(expressionParser.parseSelectExpression(view, expression).getParsingResult(),
				new PrefixingWithViewPathRewriteCallback(prefix));
	}

	/**
	 * Literals and null value sources are returned unchanged.
	 */
	@Nullable
	static AtomicValueSource prefixValueSource(IDataAccessParser expressionParser, IView view,
			@Nullable AtomicValueSource valueSource, String prefix) {
		if (valueSource == null || !valueSource.isSemQLExpression()) {
			return valueSource;
		}
		return valueSource.withSemQLExpression(prefixExpression(expressionParser, view, (String) valueSource.getValue(), prefix));
	}
}
