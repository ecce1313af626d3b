package com.drarara.platform.language.semql.parsing.ast;

import java.util.List;

/**
 * A node of a parsed SemQL fragment. Nodes are ordered by their position in the parsed text.
 */
public interface LanguageElement extends Comparable<LanguageElement> {

	Position getPosition();

	List<LanguageElement> getChildElements();

	/** @return the SemQL text of this node, rebuilt from the tree */
	String toSemQL();

	/**
	 * @return the nodes from this one down to the given descendant, both included; empty when the
	 *         node is not below this one
	 */
	List<LanguageElement> buildPathToDescendant(LanguageElement descendant);
}
