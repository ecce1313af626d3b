package com.drarara.commons.mda.validation;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.validation.IValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The validators of a domain: each registration binds a validator class to a target and to the
 * scopes in which it runs. Each registration gets its own validator instance, bound to the
 * property or reference of its target.
 */
public class ValidationRegistry {

	private static final class Registration {
		private final Class<?> mTargetClass;
		private final IValidator mValidator;
		private final Set<Scope> mScopes;

		private Registration(Class<?> pTargetClass, IValidator pValidator, Set<Scope> pScopes) {
			mTargetClass = pTargetClass;
			mValidator = pValidator;
			mScopes = pScopes;
		}
	}

	private final MetaModel mMetaModel;
	private final List<Registration> mRegistrations = new ArrayList<>();

	public ValidationRegistry(MetaModel pMetaModel) {
		mMetaModel = pMetaModel;
	}

	public MetaModel getMetaModel() {
		return mMetaModel;
	}

	public void registerValidator(IValidationTarget pTarget, Class<? extends IValidator> pValidatorClass, Scope[] pScopes) {
		IValidator validator;
		try {
			validator = pValidatorClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create validator " + pValidatorClass.getName(), e);
		}
		if (validator instanceof AbstractPropDefValidator propValidator) {
			propValidator.setMetaModel(mMetaModel);
			if (pTarget instanceof MdaPropertyValidationTarget propTarget) {
				propValidator.setPropDef(mMetaModel.getPropDef(propTarget.getTargetClass(), propTarget.getPropName()));
			}
		}
		if (validator instanceof AbstractRefDefValidator refValidator) {
			refValidator.setMetaModel(mMetaModel);
			if (pTarget instanceof MdaReferenceValidationTarget refTarget) {
				refValidator.setRefDef(findRefDef(refTarget.getTargetClass(), refTarget.getRefName()));
			}
		}
		mRegistrations.add(new Registration(pTarget.getTargetClass(), validator, EnumSet.copyOf(Arrays.asList(pScopes))));
	}

	private com.drarara.commons.mda.metadata.RefDef findRefDef(Class<?> pClass, String pRefName) {
		com.drarara.commons.mda.metadata.RefDef refDef = mMetaModel.findReferencedRefDef(pClass, pRefName);
		return refDef != null ? refDef : mMetaModel.getReferencingRefDef(pClass, pRefName);
	}

	/** @return the validators that run on objects of the class in the scope, in registration order. */
	public List<IValidator> getValidators(Class<?> pObjectClass, Scope pScope) {
		List<IValidator> result = new ArrayList<>();
		for (Registration registration : mRegistrations) {
			if (registration.mTargetClass.isAssignableFrom(pObjectClass) && registration.mScopes.contains(pScope)) {
				result.add(registration.mValidator);
			}
		}
		return result;
	}
}
