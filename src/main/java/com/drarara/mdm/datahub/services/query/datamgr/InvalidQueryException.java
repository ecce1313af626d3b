/*
 * Builds unchecked exceptions for queries whose expression, condition or attribute specification
 * does not resolve against the given view. Both constructors are private, so instances come only
 * from the static factories. Each factory looks up a localized message by key in the default
 * locale and fills in the offending text and the view name. The message is fixed when the
 * exception is created.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.data.core.i18n.Messages;

import java.util.Locale;

public class InvalidQueryException extends RuntimeException
{

  private InvalidQueryException(String pMessage)
  {
    super(pMessage);
  }

  private InvalidQueryException(String pMessage, Exception pException)
  {
    super(pMessage, pException);
  }

  public static InvalidQueryException invalidExpression(IView pView,
    String pExpression, Exception pException)
  {
    return new InvalidQueryException(Messages.getString(
      "InvalidQueryException_InvalidExprForView", Locale.getDefault(),
      pExpression, pView.getViewName()), pException);
  }

  public static InvalidQueryException invalidCondition(IView pView,
    String pCondition, Exception pException)
  {
    return new InvalidQueryException(Messages.getString(
      "InvalidQueryException_InvalidConditionForView", Locale.getDefault(),
      pCondition, pView.getViewName()), pException);
  }

  /**
   * Unlike the expression and condition factories, this one takes no cause, so the exception has
   * none.
   */
  public static InvalidQueryException incompleteAttributeSepcification(
    IView pRootView, String pAttributeSpec)
  {
    return new InvalidQueryException(Messages.getString(
      "InvalidQueryException_IncompleteAttrSpecForView", Locale.getDefault(),
      pAttributeSpec, pRootView.getViewName()));
  }

  /**
   * Also passes the name of the unresolved attribute as a third message argument, after the
   * specification and the view name.
   */
  public static InvalidQueryException invalidAttributeSepcification(
    IView pRootView, String pAttributeSpec, String pUnknownAttribute)
  {
    return new InvalidQueryException(Messages.getString(
      "InvalidQueryException_UnresolvedAttrSpec", Locale.getDefault(),
      pAttributeSpec, pRootView.getViewName(), pUnknownAttribute));
  }
}
