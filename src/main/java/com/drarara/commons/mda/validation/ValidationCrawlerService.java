/*
 * Gathers the root and, recursively, every object reachable through the to-children references of
 * the meta model into one list. It then runs the registry's validators for each object's runtime
 * class in the service's scope. Non-empty reports are appended to one report held by the service,
 * which keeps growing across calls to validate because it is never cleared. The monitor gets one
 * unit of work per listed object and is closed with done even after a cancel.
 */
package com.drarara.commons.mda.validation;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.IValidator;
import com.drarara.commons.validation.ValidationReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Validates an object and everything it owns, running on each object the validators registered
 * for its class in the full scope, and gathers their messages in one report.
 */
public class ValidationCrawlerService {

	private final MetaModel mMetaModel;
	private final ValidationRegistry mRegistry;
	private final Locale mLocale;
	private final Scope mScope;
	private final ValidationReport mReport = new ValidationReport();

	public ValidationCrawlerService(MetaModel pMetaModel, ValidationRegistry pRegistry, Locale pLocale) {
		// Defaults to the FULL scope.
		this(pMetaModel, pRegistry, pLocale, Scope.FULL);
	}

	public ValidationCrawlerService(MetaModel pMetaModel, ValidationRegistry pRegistry, Locale pLocale, Scope pScope) {
		mMetaModel = pMetaModel;
		mRegistry = pRegistry;
		mLocale = pLocale;
		mScope = pScope;
	}

	public Scope getScope() {
		return mScope;
	}

	public Locale getLocale() {
		return mLocale;
	}

	public ValidationReport getValidationReport() {
		return mReport;
	}

	/** Validates the root and its owned objects; stops early when the monitor is canceled. */
	public void validate(Object pRoot, ISemProgressMonitor pMonitor, IValidationContext pContext) {
		ObjMgr objMgr = ObjMgrUtil.getObjMgrHack(pRoot);
		List<Object> objects = new ArrayList<>();
		collect(objMgr, pRoot, objects);
		pMonitor.beginJob("Validation", objects.size());
		for (Object object : objects) {
			// Checked before each object, so the messages of objects already validated stay in the
			// report.
			if (pMonitor.isCanceled()) {
				break;
			}
			// Registrations made for a superclass of the runtime class also match here.
			for (IValidator validator : mRegistry.getValidators(object.getClass(), mScope)) {
				ValidationReport report = validator.validate(object, pContext);
				// Skips null and the shared EMPTY_REPORT instance; other empty reports are still
				// appended.
				if (report != null && report != ValidationReport.EMPTY_REPORT) {
					mReport.appendReport(report);
				}
			}
			pMonitor.worked(1);
		}
		pMonitor.done();
	}

	/**
	 * Pre-order: a parent is listed before its children, and children follow the order of the
	 * reference definitions, then of the referencing objects.
	 */
	private void collect(ObjMgr pObjMgr, Object pObject, List<Object> pObjects) {
		pObjects.add(pObject);
		for (RefDef refDef : mMetaModel.getToChildrenRefDefs(pObject.getClass())) {
			for (Object child : pObjMgr.getReferencingObjects(refDef.getRefName(), pObject)) {
				collect(pObjMgr, child, pObjects);
			}
		}
	}
}
