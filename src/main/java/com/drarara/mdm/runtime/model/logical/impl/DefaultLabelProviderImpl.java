/*
 * Looks up localized labels, descriptions and other model texts. Each request builds a key with
 * getTranslationKey, then LocaleFallbackUtil reads that key from a locale-indexed map of bundles
 * through BundleMapLocalizedSource. The map always contains the base bundle, which is the one
 * setTranslation writes to, plus the first given bundle for each other locale from
 * setNotBaseTranslationBundles. A failed lookup returns either the caller's default value or a
 * logged placeholder text. Validation messages first try an optional label defined in the model,
 * then fall back to a formatted template from Messages.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.i18n.LocaleFallbackUtil;
import com.drarara.mdm.platform.translation.ITranslationBundle;
import com.drarara.mdm.platform.translation.TranslationBundleImpl;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.i18n.Messages;
import com.drarara.mdm.runtime.model.logical.AppAction;
import com.drarara.mdm.runtime.model.logical.BrowseBusinessViewAction;
import com.drarara.mdm.runtime.model.logical.CollectionStep;
import com.drarara.mdm.runtime.model.logical.CreateAction;
import com.drarara.mdm.runtime.model.logical.CreateDataAppAction;
import com.drarara.mdm.runtime.model.logical.FolderNavigationGroup;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.ICheckConstraint;
import com.drarara.mdm.runtime.model.logical.ICheckValidation;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignKeyValidation;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValidation;
import com.drarara.mdm.runtime.model.logical.IMandatoryValidation;
import com.drarara.mdm.runtime.model.logical.IPluginValidation;
import com.drarara.mdm.runtime.model.logical.IPluginValidator;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.IUniqueKey;
import com.drarara.mdm.runtime.model.logical.IUniqueKeyValidation;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;
import com.drarara.mdm.runtime.model.logical.ImportAction;
import com.drarara.mdm.runtime.model.logical.ImportDataAppAction;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultLabelProviderImpl implements IModelLabelProvider {

  /**
   * Crée la clé de recherche dans les bundles I18n pour une {@link IUniquelyNamed}. La
   * valeur correspondant à cette clé devra être lue dans différents {@link ITranslationBundle} pour avoir les différentes
   * traductions.
   * 
   * @param pObject l'objet.
   * @param pPropertyName le nom de la propriété (e.g. : Label ou Documentation)
   * @return la clé.
   */
  public static String getTranslationKey(IUniquelyNamed pObject, String pPropertyName) {
    // Several kinds of object are redirected to the object whose key they share, recursing until
    // the default key at the end is reached.
    if (pObject instanceof IForeignAttribute) {
      // Cas particulier des labels d'attributs qui doivent possèder le Label de leur référence
      // dans le cas où ils possèdent une FK
      if (pPropertyName.equals("Label")) {
        // Label becomes ToRoleLabel and Documentation becomes ToRoleDocumentation on the
        // reference; any other property keeps its name on the reference.
        return getTranslationKey(((IForeignAttribute) pObject).getReference(), "ToRoleLabel");
      } else if (pPropertyName.equals("Documentation")) {
        return getTranslationKey(((IForeignAttribute) pObject).getReference(), "ToRoleDocumentation");
      } else {
        return getTranslationKey(((IForeignAttribute) pObject).getReference(), pPropertyName);
      }
    } else if (pObject instanceof IComplexAtomicAttribute) {
      // An atomic attribute shares the key of its definition attribute, so every use of that
      // definition shows the same text, for example DefinitionAttribute.Address.City.Label.
      return getTranslationKey(((IComplexAtomicAttribute) pObject).getDefinitionAttribute(), pPropertyName);
    } else if (pObject instanceof AppAction && !((AppAction) pObject).useCustomLabel()) {
      // Actions that use a custom label skip this whole branch and keep their own key. Other
      // actions borrow the key of the view, create action or import action they wrap.
      if (pObject instanceof BrowseBusinessViewAction) {
        IBusinessObjectView boView = ((BrowseBusinessViewAction) pObject).businessView();
        return getTranslationKey(boView, pPropertyName);
      }
      if (pObject instanceof CreateDataAppAction) {
        CreateAction createAction = ((CreateDataAppAction) pObject).createAction();
        return getTranslationKey(createAction, pPropertyName);
      }
      if (pObject instanceof ImportDataAppAction) {
        ImportAction importAction = ((ImportDataAppAction) pObject).importAction();
        return getTranslationKey(importAction, pPropertyName);
      }
      // Any other action gets one key per class, shared by all its instances, with the AutoValue_
      // prefix removed. For example, class AutoValue_XAction with Label gives
      // AppAction_XAction_Label.
      String className = pObject.getClass().getSimpleName().replace("AutoValue_","");
      return "AppAction_" + className + "_" + pPropertyName;
    } else if (pObject instanceof FolderNavigationGroup) {
      // A folder navigation group reuses the key of its folder action.
      return getTranslationKey(((FolderNavigationGroup)pObject).folderAction(), pPropertyName);
    } else if (pObject instanceof CollectionStep collectionStep) {
      // Without a custom collection label, the key comes from the one-to-many reference's
      // FromRolePluralLabel, or from the collection entity's PluralLabel if there is no reference.
      // With a custom label, the step's own key at the end is used.
      if (pPropertyName.equals("CustomCollectionLabel") && ! ((CollectionStep) pObject).isUseCustomCollectionLabel()) {
        if (collectionStep.getOneToManyReference() != null) {
          return getTranslationKey(collectionStep.getOneToManyReference(), "FromRolePluralLabel");
        } else {
          return getTranslationKey(collectionStep.getCollectionEntity(), "PluralLabel");
        }
      } else if (pPropertyName.equals("CollectionEntityLabel")) {
        // CollectionEntityLabel makes the same choice, using the singular FromRoleLabel or Label.
        if (collectionStep.getOneToManyReference() != null) {
          return getTranslationKey(collectionStep.getOneToManyReference(), "FromRoleLabel");
        } else {
          return getTranslationKey(collectionStep.getCollectionEntity(), "Label");
        }
      }

    }
    // The default key is the prefixed unique name, a dot, then the property name.
    return pObject.getPrefixedUniqueName() + "." + pPropertyName;
  }

  /**
   * Adapts the bundle map for LocaleFallbackUtil: a request for one locale reads the key only from
   * that locale's bundle.
   */
  public static final class BundleMapLocalizedSource implements LocaleFallbackUtil.LocalizedStringSource {

    private final String key;
    private final Map<Locale, ITranslationBundle> bundlesMap;


    public BundleMapLocalizedSource(Map<Locale, ITranslationBundle> bundlesMap, String key) {
      this.key = key;
      this.bundlesMap = bundlesMap;
    }

    @Override
    public String getLocalizedString(Locale locale) {
      final ITranslationBundle translationBundle = bundlesMap.get(locale);
      // A locale with no bundle gives null instead of an error.
      if (translationBundle == null) {
        return null;
      }
      return translationBundle.getValue(key);
    }

    @Override
    public String toString() {
      return "key:" + key;
    }

  }

  private static final Logger LOGGER = LoggerFactory.getLogger(DefaultLabelProviderImpl.class);
  /**
   * Keyed by bundle locale; setNotBaseTranslationBundles rebuilds it, and it always holds
   * mBaseBundle.
   */
  private Map<Locale, ITranslationBundle> mBundlesMap = new HashMap<>();
  /**
   * Receives every text passed to setTranslation; the instance is never replaced, only filled.
   */
  private TranslationBundleImpl mBaseBundle = new TranslationBundleImpl(Locale.ROOT);
  /**
   * The bundles held in mBundlesMap other than the base one, in input order.
   */
  private List<ITranslationBundle> mNotBaseBundles = new ArrayList<>();

  public DefaultLabelProviderImpl() {
    // Seeds the map with the base bundle, so lookups work before any other bundles are set.
    setNotBaseTranslationBundles(Collections.EMPTY_LIST);
  }

  /**
   * Ajoute le texte pText correspondant à la propriété pPropertyName de l'objet pObject dans le bundle de base.
   *
   * @param pObject l'objet concerné.
   * @param pLocale la locale (non utilisée).
   * @param pPropertyName le nom de la propriété.
   * @param pText le texte à positionner.
   */
  public void setTranslation(IUniquelyNamed pObject, Locale pLocale, String pPropertyName, String pText) {
    // Writes use the same key redirection as reads, so setting Label on a foreign attribute writes
    // its reference's ToRoleLabel key.
    String key = getTranslationKey(pObject, pPropertyName);
    mBaseBundle.putKey(key, pText);
  }

  @Override
  public Set<Locale> getDefinedLocales() {
    // Returns the map's live key set; it includes the base locale and reflects later calls to
    // setNotBaseTranslationBundles.
    return mBundlesMap.keySet();
  }

  private String getTranslation(IUniquelyNamed pObject, Locale pLocale, String pPropertyName) {
    // With no default, a failed lookup returns an error placeholder text.
    return getTranslation(pObject, pLocale, pPropertyName, null);
  }

  private String getTranslation(IUniquelyNamed pObject, Locale pLocale, String pPropertyName, @Nullable String defaultValue) {
    String key = getTranslationKey(pObject, pPropertyName);
    // A RuntimeException from the fallback lookup is caught and turned into a return value. Key
    // building happens before the try, so errors there are not caught.
    try {
      return LocaleFallbackUtil.getLocalizedStringWithFallback(pLocale,
              new BundleMapLocalizedSource(mBundlesMap, key));
    } catch (RuntimeException ex) {
      String className = null;
      String uniqueName = null;
      if (pObject != null) {
        className = pObject.getClass().getSimpleName();
        uniqueName = pObject.getUniqueName();
      }
      // A failure is logged only when no default is given; with a default, it returns the default
      // without logging.
      if (defaultValue == null) {
        LOGGER.error(MessageFormat.format("I18n Error for class:{0}, uniquename:{1}, propname:{2} locale: {3}",
                className, uniqueName, pPropertyName, pLocale), ex);
      }
      // For example, a ComplexTypeImpl named Address and an exception message m give <I18n Error
      // for ComplexTypeImpl Address. Exception message: m>.
      return defaultValue != null ? defaultValue
              : MessageFormat.format("<I18n Error for {0} {1}. Exception message: {2}>", className, uniqueName,
              ex.getMessage());
    }
  }

  /**
   * Whether a value is present is decided only by the root-locale value. A blank or missing root
   * value gives empty even if another locale has text; only when it is present is the requested
   * locale read with fallback.
   */
  private Optional<String> getTranslationForOptionalProperty(IUniquelyNamed object, Locale locale, String propertyName) {
    final String key = getTranslationKey(object, propertyName);
    boolean valuePresent = false;
    try {
      // An IllegalStateException here counts as an absent value; other exceptions propagate.
      final String value = LocaleFallbackUtil.getLocalizedStringWithFallback(Locale.ROOT, new BundleMapLocalizedSource(mBundlesMap, key));
      valuePresent = ! value.trim().isEmpty();
    } catch (IllegalStateException e) {
      // ignoring
    }

    return valuePresent
            ? Optional.of(LocaleFallbackUtil.getLocalizedStringWithFallback(locale, new BundleMapLocalizedSource(mBundlesMap, key)))
            : Optional.empty();
  }

  @Override
  public String getFromRoleLabel(IReference pReference, Locale pLocale) {
    // Each role getter passes its property name, which becomes the key suffix directly.
    return getTranslation(pReference, pLocale, "FromRoleLabel");
  }

  @Override
  public String getFromRolePluralLabel(IReference pReference, Locale pLocale) {
    return getTranslation(pReference, pLocale, "FromRolePluralLabel");
  }

  @Override
  public String getFromRoleDocumentation(IReference pReference, Locale pLocale) {
    return getTranslation(pReference, pLocale, "FromRoleDocumentation");
  }

  @Override
  public String getToRoleLabel(IReference pReference, Locale pLocale) {
    return getTranslation(pReference, pLocale, "ToRoleLabel");
  }

  @Override
  public String getToRoleDocumentation(IReference pReference, Locale pLocale) {
    return getTranslation(pReference, pLocale, "ToRoleDocumentation");
  }

  @Override
  public String getPluralLabel(Object pObject, Locale pLocale) {
    // pObject must be an IUniquelyNamed. The cast happens before getTranslation, so a wrong type
    // throws ClassCastException instead of returning the error text.
    return getTranslation((IUniquelyNamed) pObject, pLocale, "PluralLabel");
  }

  @Override
  public String getLabel(Object pObject, Locale pLocale) {
    return getTranslation((IUniquelyNamed) pObject, pLocale, "Label");
  }

  @Override
  public String getLabel(Object pObject, Locale pLocale, @Nullable String pDefaultValue) {
    // With a default value, a failed lookup returns pDefaultValue and logs nothing.
    return getTranslation((IUniquelyNamed) pObject, pLocale, "Label", pDefaultValue);
  }


  @Override
  public String getDescription(Object pObject, Locale pLocale) {
    return getTranslation((IUniquelyNamed) pObject, pLocale, "Description");
  }

  @Override
  public String getDescription(Object pObject, Locale pLocale, @Nullable String pDefaultValue) {
    return getTranslation((IUniquelyNamed) pObject, pLocale, "Description",pDefaultValue);
  }

  /**
   * Retourne le {@link ITranslationBundle} de base.
   *
   * @return le bundle.
   */
  public TranslationBundleImpl getBaseTranslationBundle() {
    // The same instance is in mBundlesMap, so keys put into it are visible to lookups at once.
    return mBaseBundle;
  }

  /**
   * Retourne les {@link ITranslationBundle} autre que de base.
   *
   * @return les bundles.
   */
  public List<ITranslationBundle> getNotBaseTranslationBundles() {
    // Returns the field itself, which setNotBaseTranslationBundles refills in place.
    return mNotBaseBundles;
  }

  /**
   * Positionne la liste des {@link ITranslationBundle} différents du bundle de base.
   *
   * @param pTranslationBundlesList la liste.
   */
  public void setNotBaseTranslationBundles(List<ITranslationBundle> pTranslationBundlesList) {
    // Both collections are cleared and the base bundle is put back first, so no given bundle can
    // replace it. A given bundle for a locale that is already present, including the base locale,
    // is skipped and not added to mNotBaseBundles.
    mNotBaseBundles.clear();
    mBundlesMap.clear();
    mBundlesMap.put(mBaseBundle.getLocale(), mBaseBundle);
    for (ITranslationBundle iTranslationBundle : pTranslationBundlesList) {
      Locale locale = iTranslationBundle.getLocale();
      if (!mBundlesMap.containsKey(locale)) {
        mBundlesMap.put(locale, iTranslationBundle);
        mNotBaseBundles.add(iTranslationBundle);
      }
    }
  }

  @Override
  public String getSearchTip(ISearchForm searchForm, Locale locale) {
    return getTranslation(searchForm, locale, "SearchTip");
  }

  @Override
  public String getDataValidationLabel(IDTDataValidation dataValidation, Locale locale) {
    // Each known validation kind looks for an optional custom label on the model object it checks.
    // Otherwise it formats a Messages template with a label of that object; unknown kinds fall
    // back to toString.
    if (dataValidation instanceof IMandatoryValidation) {
      final IAttribute attribute = (((IMandatoryValidation) dataValidation).getAttribute());
      // The custom label is on the attribute itself, and the default message uses the qualified
      // attribute label.
      return
              getTranslationForOptionalProperty((IUniquelyNamed) attribute, locale, "MandatoryValidationLabel")
                      .orElse(Messages.getString("DataValidation_MandatoryErrorMessage", locale, getQualifiedAttributeLabel(attribute, locale)));
    } else if (dataValidation instanceof IForeignKeyValidation) {
      // The custom label is on the reference, and the default message names the target entity in
      // the plural.
      final IReference reference = ((IForeignKeyValidation) dataValidation).getAttribute().getReference();
      return getTranslationForOptionalProperty(reference, locale, "BrokenValidationLabel")
              .orElse(Messages.getString("DataValidation_FKErrorMessage", locale, getPluralLabel(reference.getToEntity(), locale)));
    } else if (dataValidation instanceof ILovValidation) {
      final ILov lov = ((ILovValidation) dataValidation).getAttribute().getLov();
      // The custom label is on the LOV, and the default message names the checked attribute by its
      // qualified label.
      return getTranslationForOptionalProperty(lov, locale, "ValidationLabel")
              .orElse(Messages.getString("DataValidation_LOVValidationErrorMessage", locale, getQualifiedAttributeLabel(((ILovValidation) dataValidation).getAttribute(), locale)));
    } else if (dataValidation instanceof IUniqueKeyValidation) {
      // Unique key, check and plugin validations follow the same pattern: a ValidationLabel on the
      // constraint object, with that object's Label in the default message.
      final IUniqueKey uniqueKey = ((IUniqueKeyValidation) dataValidation).getUniqueKey();
      return getTranslationForOptionalProperty(uniqueKey, locale, "ValidationLabel")
              .orElse(Messages.getString("DataValidation_UniqueKeyValidationErrorMessage", locale, getLabel(uniqueKey, locale)));
    } else if (dataValidation instanceof ICheckValidation) {
      final ICheckConstraint checkConstraint = ((ICheckValidation) dataValidation).getCheckConstraint();
      return getTranslationForOptionalProperty(checkConstraint, locale, "ValidationLabel")
              .orElse(Messages.getString("DataValidation_CheckConstraintErrorMessage", locale, getLabel(checkConstraint, locale)));
    } else if (dataValidation instanceof IPluginValidation) {
      final IPluginValidator pluginValidator = ((IPluginValidation) dataValidation).getPluginValidator();
      return getTranslationForOptionalProperty(pluginValidator, locale, "ValidationLabel")
              .orElse(Messages.getString("DataValidation_PluginValidatorErrorMessage", locale, getLabel(pluginValidator, locale)));
    } else {
      return dataValidation.toString();
    }
  }

  @Override
  public String getQualifiedAttributeLabel(IAttribute attribute, Locale locale) {
    // An atomic attribute is shown together with its complex attribute; for example, labels City
    // and Address give City (Address). Other attributes get their plain label.
    if (attribute instanceof IComplexAtomicAttribute) {
      String atomicAttributeLabel = getLabel(attribute, locale);
      String complexAttributeLabel = getLabel(((IComplexAtomicAttribute) attribute).getComplexAttribute(), locale);
      return MessageFormat.format("{0} ({1})", atomicAttributeLabel, complexAttributeLabel);
    } else {
      return getLabel(attribute, locale);
    }
  }

  @Override
  public String getDataValidationDescription(IDTDataValidation dataValidation, Locale locale) {
    // Only unique key, check and plugin validations have a description; every other kind gives an
    // empty string, not null.
    if (dataValidation instanceof IUniqueKeyValidation) {
      return getDescription(((IUniqueKeyValidation) dataValidation).getUniqueKey(), locale);
    } else if (dataValidation instanceof ICheckValidation) {
      return getDescription(((ICheckValidation) dataValidation).getCheckConstraint(), locale);
    }else if(dataValidation instanceof IPluginValidation){
      return getDescription(((IPluginValidation) dataValidation).getPluginValidator(), locale);
    }
    return "";
  }

  @Override
  public String getCollectionStepCollectionLabel(CollectionStep collectionStep, Locale locale) {
    // The key goes through the CollectionStep branch of getTranslationKey, which chooses it from
    // the step's custom-label flag.
    return getTranslation(collectionStep, locale, "CustomCollectionLabel");
  }

  @Override
  public String getDocumentation(Object pObject, Locale pLocale) {
    return getTranslation((IUniquelyNamed) pObject, pLocale, "Documentation");
  }
}
