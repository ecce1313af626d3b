package com.drarara.platform.language.semql.parsing.ast;

/** A SemQL value expression. */
public interface IExpression extends LanguageElement {
}
