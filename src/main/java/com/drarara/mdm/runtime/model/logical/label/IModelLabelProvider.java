package com.drarara.mdm.runtime.model.logical.label;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.CollectionStep;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.NoSuchConstraintException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchLovException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchUniqueKeyException;

import java.io.Serializable;
import java.util.Locale;

/**
 * Fournisseur specifique de labels pour le modèle
 *
 */
public interface IModelLabelProvider extends IRuntimeLabelProvider, Serializable {

	/** GlobalLabel : Propriété Description... */
	public static final String DESCRIPTION = "Description";
	/** GlobalLabel : Propriété Documentation... */
	public static final String DOCUMENTATION = "Documentation";
	/** GlobalLabel : Propriété Label... */
	public static final String LABEL = "Label";
	/** GlobalLabel : Propriété Label Plural... */
	public static final String PLURAL_LABEL = "PluralLabel";

	/** GlobalLabel : Propriété ToRoleLabel... */
	public static final String TO_ROLE_LABEL = "ToRoleLabel";
	/** GlobalLabel : Propriété ToRoleDocumentation... */
	public static final String TO_ROLE_DOCUMENTATION = "ToRoleDocumentation";
	/** GlobalLabel : Propriété FromRoleLabel... */
	public static final String FROM_ROLE_LABEL = "FromRoleLabel";
	/** GlobalLabel : Propriété FromRole Label plural... */
	public static final String FROM_ROLE_PLURAL_LABEL = "FromRolePluralLabel";
	/** GlobalLabel : Propriété FromRoleDocumentation... */
	public static final String FROM_ROLE_DOCUMENTATION = "FromRoleDocumentation";
	/** GlobalLabel : Propriété MandatoryValidationLabel... */
	public static final String MANDATORY_VALIDATION_LABEL = "MandatoryValidationLabel";
	/** GlobalLabel : Propriété BrokenValidationLabel... */
	public static final String BROKEN_VALIDATION_LABEL = "BrokenValidationLabel";
	/** GlobalLabel : Propriété ValidationLabel... */
	public static final String VALIDATION_LABEL = "ValidationLabel";
	/** GlobalLabel : Propriété CustomCollectionLabel... */
	public static final String COLLECTION_STEP_CUSTOM_COLLECTION_LABEL = "CustomCollectionLabel";
	/** GlobalLabel : Propriété CollectionEntityLabel... */
	public static final String COLLECTION_STEP_COLLECTION_ENTITY_LABEL = "CollectionEntityLabel";

	/** GlobalLabel : Propriété SearchTip... */
	public static final String SEARCH_TIP = "SearchTip";
	/** GlobalLabel : Propriété ApplicationTitle... */
	public static final String APPLICATION_TITLE = "ApplicationTitle";
	/** GlobalLabel : Propriété RootDescription... */
	public static final String ROOT_DESCRIPTION = "RootDescription";
	/** GlobalLabel : Propriété RootLabel... */
	public static final String ROOT_LABEL = "RootLabel";
	/** GlobalLabel : Propriété RootPluralLabel... */
	public static final String ROOT_PLURAL_LABEL = "RootPluralLabel";
	/** GlobalLabel : Propriété NullLabel (LOV)... */
	public static final String LOV_NULL_LABEL = "NullLabel";
	
	/** GlobalLabel : Propriété BusinessViewRootPluralLabelOverride... */
	public static final String BUSINESS_VIEW_ROOT_PLURAL_LABEL_OVERRIDE = "BusinessViewRootPluralLabelOverride";
	
	/** GlobalLabel : Propriété BusinessViewRootLabelOverride... */
	public static final String BUSINESS_VIEW_ROOT_LABEL_OVERRIDE = "BusinessViewRootLabelOverride";
	
	/** GlobalLabel : Propriété BusinessViewLabelOverride... */
	public static final String BUSINESS_VIEW_LABEL_OVERRIDE = "BusinessViewLabelOverride";
	
	
    /** GlobalLabel : Propriété Subject... */
    public static final String SUBJECT = "Subject";

    /** GlobalLabel : Propriété Message... */
    public static final String MESSAGE = "Message";


    
	
	/**
	 * Fournit le label du rôle source d'une référence. 
	 * 
	 * @param reference Relation objet avec laquelle on collecte le label
	 * @param pLocale 
	 * @return Le label du rôle source
	 */
	public String getFromRoleLabel(IReference reference, Locale pLocale);

	/**
	 * Fournit le label au pluriel du rôle source d'une référence. 
	 * 
	 * @param reference Relation objet avec laquelle on collecte le label
	 * @param pLocale 
	 * @return Le label au pluriel du rôle source
	 */
	public String getFromRolePluralLabel(IReference reference, Locale pLocale);

	
	
	/**
	 * Fournit la documentation du rôle source d'une référence. 
	 * 
	 * @param reference Relation objet avec laquelle on collecte la documentation
	 * @param pLocale 
	 * @return La documentation du rôle source
	 */
	public String getFromRoleDocumentation(IReference reference, Locale pLocale);
	
	
	/**
	 * Fournit le label du rôle cible d'une référence. 
	 * 
	 * @param reference Relation objet avec laquelle on collecte le label
	 * @param pLocale 
	 * @return Le label du rôle cible
	 */
	public String getToRoleLabel(IReference reference, Locale pLocale);

	
	/**
	 * Fournit la documentation du rôle cible d'une référence. 
	 * 
	 * @param reference Relation objet avec laquelle on collecte la documentation
	 * @param pLocale 
	 * @return La documentation du rôle cible
	 */
	public String getToRoleDocumentation(IReference reference, Locale pLocale);

	/**
	 * Fournit la traduction de l'astuce de recherche d'un écran de recherche. 
	 * 
	 * @param pSearchForm L'écran de recherche contenant l'astuce de recherche
	 * @param pLocale Localisation courrante
	 * 
	 * @return l'astuce de recherche traduite
	 */
	public String getSearchTip(ISearchForm pSearchForm, Locale pLocale);
	
		
	/**
	 * Fournit le label d'une validation. 
	 * 
	 * @param validation Information sur la validation
	 * @param pLocale Localisation courrante
	 * 
	 * @return le label de la validation
	 * @throws NoSuchLovException 
	 * @throws NoSuchConstraintException 
	 * @throws NoSuchUniqueKeyException 
	 * @throws NoSuchAttributeException 
	 */
	public String getDataValidationLabel(IDTDataValidation validation, Locale pLocale) throws NoSuchAttributeException, NoSuchUniqueKeyException, NoSuchConstraintException, NoSuchLovException;

	/**
	 * Fournit la description d'une validation. 
	 * 
	 * @param validation La validation
	 * @param pLocale Localisation courrante
	 * 
	 * @return La description de la validation.
	 */
	public String getDataValidationDescription(IDTDataValidation validation, Locale pLocale);
	
	
	/**
	 * Fournit un label complet d'un attribut, permettant de se représenter l'objet dont il est issu
	 * 
	 * @param attribut
	 * @param pLocale
	 * @return Le label complet de l'attribut
	 */
	public String getQualifiedAttributeLabel(IAttribute attribut, Locale pLocale);

	/**
	 * Fournit le label de la collection (entité ou custom collection) d'une étape de collection
	 * 
	 * @param step
	 * @param pLocale
	 * @return Le label de la collection
	 */
	public String getCollectionStepCollectionLabel(CollectionStep step, Locale pLocale);

}
