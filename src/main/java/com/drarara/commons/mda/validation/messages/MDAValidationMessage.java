/*
 * Builds localized validation messages: each static factory fixes a message ID and, in most cases,
 * a severity. It passes the subject's display name first, then localized labels or raw values as
 * further arguments. Property and reference labels are wrapped in arguments that resolve their
 * text only when a locale is given, through the meta model of the definition. The check methods
 * read or take a value and test it against a bound. They add an ERROR message to the caller's
 * report only when the test fails, so one report can collect the results of several checks.
 */
package com.drarara.commons.mda.validation.messages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;
import com.drarara.commons.util.i18n.ILocalizedArgument;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;

import java.awt.Rectangle;

/**
 * The validation messages of the generic validators. The first argument of each message is the
 * display name of the validated object; the texts are in the bundle named below.
 */
public class MDAValidationMessage extends ValidationMessage<Object> {

	/**
	 * Each message ID below names a text in this bundle, so an ID and its bundle key must change
	 * together.
	 */
	private static final String RESOURCE_BUNDLE = "com.drarara.commons.mda.validation.messages.res.MDAValidationMessage";

	/**
	 * Arguments are passed on in the order given; every factory here puts the display name of the
	 * subject first.
	 */
	protected MDAValidationMessage(Object pSource, Severity pSeverity, String pMessageID, Object... pArguments) {
		super(RESOURCE_BUNDLE, pSource, pSeverity, pMessageID, pArguments);
	}

	/**
	 * A domain subject shows its display name; any other object goes through String.valueOf, so a
	 * null subject gives the text "null" instead of failing.
	 */
	private static String name(Object pSubject) {
		return pSubject instanceof IDomainSubject subject ? subject.getDisplayName() : String.valueOf(pSubject);
	}

	/**
	 * The label is resolved when the message is rendered for a locale, not when the message is
	 * created.
	 */
	private static ILocalizedArgument prop(PropDef pPropDef) {
		return new PropDefArgument(pPropDef);
	}

	/**
	 * Same deferred lookup for a reference label, through the reference's own meta model; the
	 * reference must be non-null when the message is rendered.
	 */
	private static ILocalizedArgument ref(RefDef pRefDef) {
		return locale -> pRefDef.getMetaModel().getRefLabel(pRefDef, locale);
	}

	/**
	 * The duplicated name is passed as a plain string after the property label.
	 */
	public static MDAValidationMessage duplicateName(Object pSubject, PropDef pPropDef, String pName) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "DuplicateName", name(pSubject), prop(pPropDef), pName);
	}

	/**
	 * The default message of the unicity validators; the value is passed unconverted, not as a
	 * localized argument.
	 */
	public static MDAValidationMessage duplicateValue(Object pSubject, PropDef pPropDef, Object pValue) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "DuplicateValue", name(pSubject), prop(pPropDef), pValue);
	}

	/**
	 * This factory and the second duplicatePosition are the only ones that let the caller choose
	 * the severity.
	 */
	public static MDAValidationMessage emptyGridLayoutDenied(Severity pSeverity, Object pSubject) {
		return new MDAValidationMessage(pSubject, pSeverity, "EmptyGridLayoutDenied", name(pSubject));
	}

	public static MDAValidationMessage formAttributeFieldDisplayTypeNotCompatible(Object pSubject) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "FormAttributeFieldDisplayTypeNotCompatible", name(pSubject));
	}

	/**
	 * The not-in-sync messages are warnings and carry plain names, not localized labels.
	 */
	public static MDAValidationMessage formAttributeRefEntityNotInSync(Object pSubject, String pEntityName) {
		return new MDAValidationMessage(pSubject, Severity.WARNING, "FormAttributeRefEntityNotInSync", name(pSubject), pEntityName);
	}

	public static MDAValidationMessage formAttributeTargetFormNotInSync(Object pSubject, String pFormName) {
		return new MDAValidationMessage(pSubject, Severity.WARNING, "FormAttributeTargetFormNotInSync", name(pSubject), pFormName);
	}

	public static MDAValidationMessage formAttributeTargetViewNotInSync(Object pSubject, String pViewName) {
		return new MDAValidationMessage(pSubject, Severity.WARNING, "FormAttributeTargetViewNotInSync", name(pSubject), pViewName);
	}

	/**
	 * The current type comes before the expected type; swapping the arguments swaps them in the
	 * text.
	 */
	public static MDAValidationMessage formAttributeTypeNotInSync(Object pSubject, String pCurrentType, String pExpectedType) {
		return new MDAValidationMessage(pSubject, Severity.WARNING, "FormAttributeTypeNotInSync", name(pSubject), pCurrentType, pExpectedType);
	}

	/**
	 * A deprecated image is a warning, while an URL missing from the repository is an error.
	 */
	public static MDAValidationMessage imageDeprecatedInImageRepository(Object pSubject, String pUrl) {
		return new MDAValidationMessage(pSubject, Severity.WARNING, "ImageDeprecatedInImageRepository", name(pSubject), pUrl);
	}

	public static MDAValidationMessage invalidPhysicalName(Object pSubject, PropDef pPropDef, String pName) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "InvalidPhysicalName", name(pSubject), prop(pPropDef), pName);
	}

	public static MDAValidationMessage maxLengthExceeded(Object pSubject, PropDef pPropDef, Integer pMaxLength) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "MaxLengthExceeded", name(pSubject), prop(pPropDef), pMaxLength);
	}

	/**
	 * Passes the minimum, the bound the maximum was compared against, not the maximum itself.
	 */
	public static MDAValidationMessage maxLowerThanMin(Object pSubject, PropDef pPropDef, Integer pMin) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "MaxLowerThanMin", name(pSubject), prop(pPropDef), pMin);
	}

	public static MDAValidationMessage maxValueExceeded(Object pSubject, PropDef pPropDef, Integer pMax) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "MaxValueExceeded", name(pSubject), prop(pPropDef), pMax);
	}

	/**
	 * Mirror of maxLowerThanMin: passes the maximum, the bound the minimum was compared against.
	 */
	public static MDAValidationMessage minHigherThanMax(Object pSubject, PropDef pPropDef, Integer pMax) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "MinHigherThanMax", name(pSubject), prop(pPropDef), pMax);
	}

	/**
	 * The NullPropValDenied and NullRef*Denied messages are errors; their Recommended*
	 * counterparts below are warnings.
	 */
	public static MDAValidationMessage nullPropValDenied(Object pSubject, PropDef pPropDef) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "NullPropValDenied", name(pSubject), prop(pPropDef));
	}

	/**
	 * From and To pick the side of the reference the message is about.
	 */
	public static MDAValidationMessage nullRefFromDenied(Object pSubject, RefDef pRefDef) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "NullRefFromDenied", name(pSubject), ref(pRefDef));
	}

	public static MDAValidationMessage nullRefToDenied(Object pSubject, RefDef pRefDef) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "NullRefToDenied", name(pSubject), ref(pRefDef));
	}

	public static MDAValidationMessage numberFormatPatternInvalid(Object pSubject, String pPattern) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "NumberFormatPatternInvalid", name(pSubject), pPattern);
	}

	/**
	 * Warning variants of the null checks, taking the same arguments as the error ones.
	 */
	public static MDAValidationMessage recommendedNotNullRefFrom(Object pSubject, RefDef pRefDef) {
		return new MDAValidationMessage(pSubject, Severity.WARNING, "RecommendedNotNullRefFrom", name(pSubject), ref(pRefDef));
	}

	public static MDAValidationMessage recommendedNotNullPropVal(Object pSubject, PropDef pPropDef) {
		return new MDAValidationMessage(pSubject, Severity.WARNING, "RecommendedNotNullPropVal", name(pSubject), prop(pPropDef));
	}

	public static MDAValidationMessage recommendedNotNullRefTo(Object pSubject, RefDef pRefDef) {
		return new MDAValidationMessage(pSubject, Severity.WARNING, "RecommendedNotNullRefTo", name(pSubject), ref(pRefDef));
	}

	public static MDAValidationMessage recommendedThreadSafePlugin(Object pSubject, String pPluginName) {
		return new MDAValidationMessage(pSubject, Severity.WARNING, "RecommendedThreadSafePlugin", name(pSubject), pPluginName);
	}

	public static MDAValidationMessage referencedObjectNotUsed(Object pSubject, RefDef pRefDef) {
		return new MDAValidationMessage(pSubject, Severity.WARNING, "ReferencedObjectNotUsed", name(pSubject), ref(pRefDef));
	}

	public static MDAValidationMessage refNotInCandidates(Object pSubject, RefDef pRefDef) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "RefNotInCandidates", name(pSubject), ref(pRefDef));
	}

	public static MDAValidationMessage reservedPhysicalName(Object pSubject, PropDef pPropDef, String pName) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "ReservedPhysicalName", name(pSubject), prop(pPropDef), pName);
	}

	public static MDAValidationMessage reservedSemQLName(Object pSubject, PropDef pPropDef, String pName) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "ReservedSemQLName", name(pSubject), prop(pPropDef), pName);
	}

	public static MDAValidationMessage searchParamBoundSelectExpressionTypeNotCompatible(Object pSubject, String pPickerType) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "SearchParamBoundSelectExpressionTypeNotCompatible", name(pSubject), pPickerType);
	}

	public static MDAValidationMessage tableAttributeRefEntityNotInSync(Object pSubject, String pEntityName) {
		return new MDAValidationMessage(pSubject, Severity.WARNING, "TableAttributeRefEntityNotInSync", name(pSubject), pEntityName);
	}

	public static MDAValidationMessage tableAttributeTargetFormNotInSync(Object pSubject, String pFormName) {
		return new MDAValidationMessage(pSubject, Severity.WARNING, "TableAttributeTargetFormNotInSync", name(pSubject), pFormName);
	}

	public static MDAValidationMessage tableAttributeTargetViewNotInSync(Object pSubject, String pViewName) {
		return new MDAValidationMessage(pSubject, Severity.WARNING, "TableAttributeTargetViewNotInSync", name(pSubject), pViewName);
	}

	public static MDAValidationMessage tableAttributeTypeNotInSync(Object pSubject, String pCurrentType, String pExpectedType) {
		return new MDAValidationMessage(pSubject, Severity.WARNING, "TableAttributeTypeNotInSync", name(pSubject), pCurrentType, pExpectedType);
	}

	public static MDAValidationMessage urlNotInImageRepository(Object pSubject, String pUrl) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "UrlNotInImageRepository", name(pSubject), pUrl);
	}

	public static MDAValidationMessage useCustomLabelNeedsDefinedLabel(Object pSubject, String pName) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "UseCustomLabelNeedsDefinedLabel", name(pSubject), pName);
	}

	public static MDAValidationMessage valueMustBePostive(Object pSubject, PropDef pPropDef) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "ValueMustBePostive", name(pSubject), prop(pPropDef));
	}

	public static MDAValidationMessage invalidLogicalName(Object pSubject, PropDef pPropDef, String pName) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "InvalidLogicalName", name(pSubject), prop(pPropDef), pName);
	}

	/**
	 * The target object is named through the same display-name rule as the subject.
	 */
	public static MDAValidationMessage duplicateRef(Object pSubject, RefDef pRefDef, Object pTarget) {
		return new MDAValidationMessage(pSubject, Severity.ERROR, "DuplicateRef", name(pSubject), ref(pRefDef), name(pTarget));
	}

	public static MDAValidationMessage duplicatePosition(Object pSubject, PropDef pPropDef, Integer pPosition) {
		// Error is the default severity; use the overload to pick another.
		return duplicatePosition(pSubject, Severity.ERROR, pPropDef, pPosition);
	}

	public static MDAValidationMessage duplicatePosition(Object pSubject, Severity pSeverity, PropDef pPropDef, Integer pPosition) {
		return new MDAValidationMessage(pSubject, pSeverity, "DuplicatePosition", name(pSubject), prop(pPropDef), pPosition);
	}

	/** Reports when the property of the object, read from its object manager, is outside [min, max]. */
	public static void checkPropRange(Object pSubject, PropDef pPropDef, ValidationReport pReport, int pMin, int pMax) {
		// Reads the current value through the object manager of the subject.
		Object value = ObjMgrUtil.getObjMgrHack(pSubject).getPropVal(pSubject, pPropDef.getName());
		// A null or non-numeric value is never reported. Comparison is on longValue, so a Long of
		// 3000000000 with a max of Integer.MAX_VALUE is reported without overflow. A Double of 5.7
		// becomes 5, so it passes with a max of 5.
		if (value instanceof Number number && (number.longValue() < pMin || number.longValue() > pMax)) {
			// Both bounds are passed, so the text can show the allowed range.
			pReport.addMessage(new MDAValidationMessage(pSubject, Severity.ERROR, "PropValueOutOfRange", name(pSubject),
					prop(pPropDef), pMin, pMax));
		}
	}

	/** Reports when the given value of the property is outside [min, max]. */
	public static void checkPropRange(Object pSubject, PropDef pPropDef, Integer pValue, ValidationReport pReport, int pMin, int pMax) {
		// A null value is accepted. With min 1 and max 10, a value of 0 or 11 adds one message
		// that carries 1 and 10.
		if (pValue != null && (pValue < pMin || pValue > pMax)) {
			pReport.addMessage(new MDAValidationMessage(pSubject, Severity.ERROR, "PropValueOutOfRange", name(pSubject),
					prop(pPropDef), pMin, pMax));
		}
	}

	/** Reports when the property of the object differs from the expected value. */
	public static void checkPropValue(Object pSubject, PropDef pPropDef, ValidationReport pReport, Integer pExpected) {
		// Reads the value the same way as checkPropRange.
		Object value = ObjMgrUtil.getObjMgrHack(pSubject).getPropVal(pSubject, pPropDef.getName());
		// A null expected value disables the check; otherwise a null or non-numeric value is
		// reported. With 2 expected, a Short 2 matches, and so does a Double 2.9 because longValue
		// truncates it to 2.
		if (pExpected != null && !(value instanceof Number number && number.longValue() == pExpected.longValue())) {
			pReport.addMessage(new MDAValidationMessage(pSubject, Severity.ERROR, "PropValueNotExpected", name(pSubject),
					prop(pPropDef), pExpected));
		}
	}

	public static void checkPropGreaterEqualsOne(Object pSubject, PropDef pPropDef, Integer pValue, ValidationReport pReport) {
		// Null counts as a failure here: null and 0 are reported, 1 passes.
		if (pValue == null || pValue < 1) {
			pReport.addMessage(new MDAValidationMessage(pSubject, Severity.ERROR, "PropValueLowerThanOne", name(pSubject), prop(pPropDef)));
		}
	}

	public static void checkPropNullOrGreaterEqualsOne(Object pSubject, PropDef pPropDef, Integer pValue, ValidationReport pReport) {
		// Same bound as checkPropGreaterEqualsOne, but a null value is accepted.
		if (pValue != null && pValue < 1) {
			pReport.addMessage(new MDAValidationMessage(pSubject, Severity.ERROR, "PropValueLowerThanOne", name(pSubject), prop(pPropDef)));
		}
	}

	public static void checkPropGreaterThanOne(Object pSubject, PropDef pPropDef, Integer pValue, ValidationReport pReport) {
		// Strictly greater: null and 1 are reported, 2 passes.
		if (pValue == null || pValue <= 1) {
			pReport.addMessage(new MDAValidationMessage(pSubject, Severity.ERROR, "PropValueNotGreaterThanOne", name(pSubject), prop(pPropDef)));
		}
	}

	/** Reports when the two areas overlap. */
	public static void checkAreaDontOverlap(Object pSubject, PropDef pPropDef, Object pOther, Rectangle pArea,
			Rectangle pOtherArea, ValidationReport pReport) {
		// AWT intersects is false for rectangles that only share an edge or that have a width or
		// height of zero. Areas (0,0,10,10) and (10,0,5,5) therefore give no message.
		if (pArea.intersects(pOtherArea)) {
			pReport.addMessage(new MDAValidationMessage(pSubject, Severity.ERROR, "AreasOverlap", name(pSubject), prop(pPropDef), name(pOther)));
		}
	}
}
