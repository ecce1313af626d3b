package com.drarara.commons.mda.core;

import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.validation.Scope;
import com.drarara.commons.validation.IValidationContext;

import java.util.List;

/**
 * Builds the context a domain's validators run in.
 */
public interface IMDAValidationContextFactory {

	IValidationContext createValidationContext(ObjMgr pObjMgr, List<Scope> pScopesToSupport);
}
