/*
 * Immutable value implementation of the parser's internal context, pairing the view being parsed
 * with its parse options. The constructor rejects null for either, which lets equals and hashCode
 * dereference both without checks.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;

final class AutoValue_DataAccessParserImpl_InternalParserContext extends DataAccessParserImpl.InternalParserContext {

  private final IView view;

  private final IDataAccessParser.ParseOptions parseOptions;

  AutoValue_DataAccessParserImpl_InternalParserContext(
      IView view,
      IDataAccessParser.ParseOptions parseOptions) {
    if (view == null) {
      throw new NullPointerException("Null view");
    }
    this.view = view;
    if (parseOptions == null) {
      throw new NullPointerException("Null parseOptions");
    }
    this.parseOptions = parseOptions;
  }

  @Override
  public IView view() {
    return view;
  }

  @Override
  public IDataAccessParser.ParseOptions parseOptions() {
    return parseOptions;
  }

  @Override
  public String toString() {
    return "InternalParserContext{"
        + "view=" + view + ", "
        + "parseOptions=" + parseOptions
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality is by value against any InternalParserContext, read through its accessors, so an
    // instance of another implementation compares equal when its view and options are equal.
    if (o instanceof DataAccessParserImpl.InternalParserContext) {
      DataAccessParserImpl.InternalParserContext that = (DataAccessParserImpl.InternalParserContext) o;
      return this.view.equals(that.view())
          && this.parseOptions.equals(that.parseOptions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines the two field hashes in the same order that equals compares them, so equal contexts
    // hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= view.hashCode();
    h$ *= 1000003;
    h$ ^= parseOptions.hashCode();
    return h$;
  }

}
