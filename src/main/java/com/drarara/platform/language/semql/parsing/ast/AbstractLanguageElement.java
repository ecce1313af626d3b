/*
 * Base for syntax-tree nodes: it holds each node's source Position and supplies tree search,
 * ordering and SemQL text. Nodes with children override getChildElements, usually through
 * children(), and buildPathToDescendant and compareTo walk those lists. toSemQL delegates to
 * SemQLRewriteUtil, and toString wraps that text.
 */
package com.drarara.platform.language.semql.parsing.ast;

import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Base of all nodes: position, children, ordering, SemQL text. */
public abstract class AbstractLanguageElement implements LanguageElement {

	private final Position position;

	protected AbstractLanguageElement(final Position position) {
		this.position = position;
	}

	@Override
	public Position getPosition() {
		return position;
	}

	@Override
	public List<LanguageElement> getChildElements() {
		return Collections.emptyList();
	}

	/**
	 * Flattens nodes and lists of nodes in argument order, skipping nulls and other objects, so
	 * optional parts can be passed directly; it returns a new mutable list that callers may
	 * extend.
	 */
	protected static List<LanguageElement> children(final Object... elements) {
		final List<LanguageElement> list = new ArrayList<>();
		for (final Object e : elements) {
			if (e instanceof LanguageElement) {
				list.add((LanguageElement) e);
			} else if (e instanceof List) {
				for (final Object o : (List<?>) e) {
					if (o instanceof LanguageElement) {
						list.add((LanguageElement) o);
					}
				}
			}
		}
		return list;
	}

	@Override
	public String toSemQL() {
		return SemQLRewriteUtil.rewriteElement(this, null);
	}

	/**
	 * Depth-first search by identity that returns the nodes from this one down to descendant, or
	 * an empty list when it is not below this node.
	 */
	@Override
	public List<LanguageElement> buildPathToDescendant(final LanguageElement descendant) {
		if (this == descendant) {
			final List<LanguageElement> path = new ArrayList<>();
			path.add(this);
			return path;
		}
		for (final LanguageElement child : getChildElements()) {
			final List<LanguageElement> sub = child.buildPathToDescendant(descendant);
			if (!sub.isEmpty()) {
				sub.add(0, this);
				return sub;
			}
		}
		return new ArrayList<>();
	}

	@Override
	public int compareTo(final LanguageElement o) {
		// Orders by source position first. Equal spans put an ancestor before its descendant, and
		// unrelated nodes with the same span compare as 0.
		final int c = position.compareTo(o.getPosition());
		if (c != 0 || this == o) {
			return c;
		}
		// Same span (a parenthesized node and its content): the outer node first.
		if (!buildPathToDescendant(o).isEmpty()) {
			return -1;
		}
		return o.buildPathToDescendant(this).isEmpty() ? 0 : 1;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + toSemQL() + ")";
	}
}
