/*
 * Replaces #name placeholders in SQL with values bound in the execution context. A first scan
 * collects the names that follow each unescaped '#', each ending at a separator character. A
 * second pass then replaces every name that has a binding, longest names first. Names with no
 * binding stay as written.
 */
package com.drarara.platform.engine.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VariableSubstitutionPreprocessor implements SqlPreprocessor {
	
	protected static final char[] SEPARATORS = {',',' ','\n','\r','(',')','\t','\'',':','"'};

	@Override
	public String preprocessSql(IExecutionContext executionContext, String originalSql) {
		int current = originalSql.indexOf('#');
		Set<String> varNames = new HashSet<>();
		while (current != -1) {
			// A '#' in the last position, or one preceded by a backslash, starts no name.
			if (current + 1 < originalSql.length() &&
				(current == 0 || originalSql.charAt(current - 1) != '\\')
				) {
				boolean cont = true;
				StringBuilder vname = new StringBuilder();
				current++;
				while (cont && current < originalSql.length()) {
					for (int j = 0; j < SEPARATORS.length; j++) {
						if (originalSql.charAt(current) == SEPARATORS[j]) {
							cont = false;
						}
					}

					if (cont) {
						vname.append(originalSql.charAt(current));
						current++;
					}
				}

				if (vname.length() > 0) {
					String varnamestr = vname.toString();
					varNames.add(varnamestr);
				}

			}
			// After a name, current points at the separator that ended it, or at the string's
			// length, so the search skips that character; a separator is never '#'.
			current = originalSql.indexOf('#', current + 1);
		}
		
		// Longest names first so that a name is not replaced inside a longer one. An escaped '\#name'
		// is left as it is.
		List<String> varNameList = new ArrayList<>(varNames);
		Collections.sort(varNameList, Comparator.comparing(String::length).reversed());
		
		for (String varnamestr : varNameList) {
			if (executionContext.containsBinding(varnamestr)) {
				// quoteReplacement keeps any '$' or '\' in a value literal. For example, with id
				// bound to 5, 'where x=#id' becomes 'where x=5'.
				originalSql = originalSql.replaceAll("(?<!\\\\)#\\b"+Pattern.quote(varnamestr)+"\\b", Matcher.quoteReplacement(String.valueOf(executionContext.getBindValue(varnamestr))));
			}
		}
		
		return originalSql;
	}

}
