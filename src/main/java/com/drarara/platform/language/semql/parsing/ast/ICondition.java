package com.drarara.platform.language.semql.parsing.ast;

/** A SemQL boolean condition. */
public interface ICondition extends LanguageElement {
}
