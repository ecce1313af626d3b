/*
 * Declares the questions that may be asked of one user's data access privileges. It returns a row
 * scope per operation on a view (read, create, checkout, export) and yes-or-no read and create
 * checks, one with a parsing result. It also covers the authorization of a single view attribute,
 * the reduction of an attribute list to its readable members, and sets of read row scopes for a
 * view attribute expression or a parsing result. No method takes a user argument: an instance
 * answers for one user only.
 */
package com.drarara.mdm.runtime.model.security;

import java.util.List;
import java.util.Set;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.ParsingResult;

/**
 * Row and attribute level privileges of one user on the views of the data access model.
 */
public interface IDataAccessModelSecurityProvider {

	String getUsername();

	AttributeAuthorization getAttributeAuthorization(IViewAttribute<? extends IAttribute> pViewAttribute);

	List<IViewAttribute<? extends IAttribute>> getReadableAttributes(List<IViewAttribute<? extends IAttribute>> pAttributes);

	RowScope getReadAuthorizationScope(IView pView);

	RowScope getCreateAuthorizationScope(IView pView);

	RowScope getCheckoutAuthorizationScope(IView pView);

	RowScope getExportAuthorizationScope(IView pView);

	boolean isReadAuthorized(IView pView);

	boolean isReadAuthorized(IView pView, ParsingResult<?> pParsingResult);

	boolean isCreateAuthorized(IView pView);

	Set<RowScope> getReadRowScopes(SemQLDataAccessViewAttributeExpression pSemQLViewAttr, boolean pOnlyPartialScopes);

	Set<RowScope> getReadRowScopes(ParsingResult<?> pParsingResult, boolean pOnlyPartialScopes);
}
