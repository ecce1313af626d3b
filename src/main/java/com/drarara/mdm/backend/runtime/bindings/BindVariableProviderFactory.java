/*
 * Builds the bind-variable catalogues used by SemQL parsing. Each catalogue combines a fixed
 * platform set, the model's declared variables, and, depending on the caller, search-form
 * parameters, load/batch identifiers or local names. Four ISemQLBindVariable implementations fit
 * different sources into one name/description/deprecation shape: model variables and search
 * parameters are described by the model's label provider, local names describe themselves, and
 * platform names look up a localized message. The create methods either start a fresh provider or
 * start from createDefaultBindVariableProvider and then add extras. The extend methods copy a
 * given provider's variables into a new provider and never add to the given one.
 */
package com.drarara.mdm.backend.runtime.bindings;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.ISearchParameter;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.ISemQLBindVariable;

import java.util.Locale;
import java.util.Set;

/**
 * Création d'un fournisseur de variable interne.
 * 
 */
public class BindVariableProviderFactory {

  /**
   * Variable interne de binding pour les variables de type projet.
   * 
   * 
   */
  public static class ModelBindVariable implements ISemQLBindVariable {

    /**
     * Used only to produce the description; the variable's name comes from the model variable
     * itself.
     */
    private final IModelLabelProvider mLabelProvider;
    private final IModelVariable mModelVariable;

    /**
     * Neither argument is checked, so a null model variable only fails when getName or
     * getDescription is first called.
     */
    public ModelBindVariable(final IModelLabelProvider pLabelProvider, final IModelVariable pModelVariable) {
      mLabelProvider = pLabelProvider;
      mModelVariable = pModelVariable;
    }

    @Override
    public String getName() {
      return mModelVariable.getName();
    }

    /**
     * Resolved on every call for the requested locale; nothing is cached here.
     */
    public String getDescription(final Locale pLocale) {
      return mLabelProvider.getDescription(mModelVariable, pLocale);
    }

    /**
     * Model variables are never reported as deprecated, unlike some platform variables.
     */
    public boolean isDeprecated() {
      return false;
    }

  }

  /**
   * Variable interne de binding pour les variables d'un search form.
   * 
   *
   */
  public static class SearchBindVariable implements ISemQLBindVariable {

    /**
     * Shared model label provider, used only for descriptions.
     */
    private final IModelLabelProvider labelProvider;
    private final ISearchParameter searchVariable;

    public SearchBindVariable(final IModelLabelProvider labelProvider, final ISearchParameter searchVariable) {
      this.labelProvider = labelProvider;
      this.searchVariable = searchVariable;

    }

    @Override
    public String getName() {
      // SemQL refers to a search parameter by its bind variable name, so that name is what the
      // provider registers.
      return searchVariable.getBindVariableName();
    }

    public String getDescription(final Locale pLocale) {
      return labelProvider.getDescription(searchVariable, pLocale);
    }

    public boolean isDeprecated() {
      return false;
    }

  }

  /**
   * Variable interne de binding pour les variables locales.
   * 
   *
   */
  public static class LocalBindVariable implements ISemQLBindVariable {

    /**
     * Both the name and the description come from this single string.
     */
    private final String variableName;

    public LocalBindVariable(final String variableName) {
      this.variableName = variableName;
    }

    @Override
    public String getName() {
      return variableName;
    }

    /**
     * Local names have no localized text, so every locale gets the raw name back.
     */
    public String getDescription(final Locale pLocale) {
      return variableName;
    }

    public boolean isDeprecated() {
      return false;
    }

  }

  /**
   * Variable interne de binding pour les variables système.
   *
   */
  private static final class PlatformBindVariable implements ISemQLBindVariable {

    private final String name;
    /**
     * Fixed at construction; true only for the three platform names created with the two-argument
     * constructor.
     */
    private final boolean deprecated;

    public PlatformBindVariable(final String name) {
      this(name, false);
    }

    public PlatformBindVariable(final String name, final boolean deprecated) {
      // Fails fast on a null name. Because every instance is a static field, a null constant would
      // fail when this class is initialized.
      this.name = Preconditions.checkNotNull(name);
      this.deprecated = deprecated;
    }

    public boolean isDeprecated() {
      return deprecated;
    }

    @Override
    public String getName() {
      return name;
    }

    public String getDescription(final Locale pLocale) {
      // The message key is built from the name, e.g. V_USERNAME gives
      // "PlatformBindVariable_V_USERNAME_Description", so a new platform variable needs a matching
      // key in the bindings message bundle.
      return Messages.getString("PlatformBindVariable_" + getName() + "_Description", pLocale);
    }
  }

  /**
   * Each platform variable is an immutable singleton shared by every provider built here.
   */
  private static final ISemQLBindVariable V_USERNAME_BIND_VARIABLE =
      new PlatformBindVariable(StandardBindings.V_USERNAME);

  private static final ISemQLBindVariable V_USER_ROLES_BIND_VARIABLE =
      new PlatformBindVariable(StandardBindings.V_USER_ROLES);

  /**
   * Still registered in every default provider, but created with deprecated set to true so that
   * isDeprecated reports it.
   */
  @Deprecated
  private static final ISemQLBindVariable V_DATAEDITION_BIND_VARIABLE =
      new PlatformBindVariable(StandardBindings.V_DATAEDITION, true);

  @Deprecated
  private static final ISemQLBindVariable V_DATABRANCH_BIND_VARIABLE =
      new PlatformBindVariable(StandardBindings.V_DATABRANCH, true);

  /**
   * V_LOADID and V_BATCHID are not part of addPlatformVariables; only the load, batch and
   * integration-job methods add them.
   */
  private static final ISemQLBindVariable V_LOADID_BIND_VARIABLE =
      new PlatformBindVariable(StandardBindings.V_LOADID);

  private static final ISemQLBindVariable V_BATCHID_BIND_VARIABLE =
      new PlatformBindVariable(StandardBindings.V_BATCHID);

  private static final ISemQLBindVariable V_USER_FIRSTNAME =
      new PlatformBindVariable(StandardBindings.V_USER_FIRSTNAME);

  private static final ISemQLBindVariable V_USER_LASTNAME =
      new PlatformBindVariable(StandardBindings.V_USER_LASTNAME);

  private static final ISemQLBindVariable V_USER_EMAIL =
      new PlatformBindVariable(StandardBindings.V_USER_EMAIL);

  private static final ISemQLBindVariable V_USER_PRIMARY_PHONE =
      new PlatformBindVariable(StandardBindings.V_USER_PRIMARY_PHONE);

  private static final ISemQLBindVariable V_USER_SECONDARY_PHONE =
      new PlatformBindVariable(StandardBindings.V_USER_SECONDARY_PHONE);

  private static final ISemQLBindVariable V_USER_JOB_TITLE =
      new PlatformBindVariable(StandardBindings.V_USER_JOB_TITLE);

  private static final ISemQLBindVariable V_USER_DEPARTMENT =
      new PlatformBindVariable(StandardBindings.V_USER_DEPARTMENT);

  /**
   * The misspelled name stays registered next to V_USER_DEPARTMENT, flagged deprecated, so
   * expressions that still use it keep resolving.
   */
  @Deprecated
  private static final ISemQLBindVariable V_USER_DEPARTEMENT =
      new PlatformBindVariable(StandardBindings.V_USER_DEPARTEMENT, true);

  private static final ISemQLBindVariable V_USER_COMPANY_NAME =
      new PlatformBindVariable(StandardBindings.V_USER_COMPANY_NAME);

  private static final ISemQLBindVariable V_USER_ADDRESS =
      new PlatformBindVariable(StandardBindings.V_USER_ADDRESS);

  private static final ISemQLBindVariable V_USER_CITY =
      new PlatformBindVariable(StandardBindings.V_USER_CITY);

  private static final ISemQLBindVariable V_USER_COUNTRY =
      new PlatformBindVariable(StandardBindings.V_USER_COUNTRY);

  private static final ISemQLBindVariable V_USER_POSTAL_CODE =
      new PlatformBindVariable(StandardBindings.V_USER_POSTAL_CODE);

  private static final ISemQLBindVariable V_USER_LANGUAGE =
      new PlatformBindVariable(StandardBindings.V_USER_LANGUAGE);

  private static final ISemQLBindVariable V_USER_TIMEZONE =
      new PlatformBindVariable(StandardBindings.V_USER_TIMEZONE);

  private static final ISemQLBindVariable V_USER_DECIMAL_SEPARATOR =
      new PlatformBindVariable(StandardBindings.V_USER_DECIMAL_SEPARATOR);

  private static final ISemQLBindVariable V_USER_THOUSAND_SEPARATOR =
      new PlatformBindVariable(StandardBindings.V_USER_THOUSAND_SEPARATOR);

  private static final ISemQLBindVariable V_SERVER_BASE_URL =
      new PlatformBindVariable(StandardBindings.V_SERVER_BASE_URL);

  private static final ISemQLBindVariable V_DATALOCATION =
      new PlatformBindVariable(StandardBindings.V_DATALOCATION);

  /**
   * Registers the 23 common platform variables, including the deprecated ones. V_LOADID and
   * V_BATCHID are left out.
   */
  private static void addPlatformVariables(final BindVariableProvider pBindVariableProvider) {
    pBindVariableProvider.add(V_USERNAME_BIND_VARIABLE);
    pBindVariableProvider.add(V_USER_ROLES_BIND_VARIABLE);
    pBindVariableProvider.add(V_DATAEDITION_BIND_VARIABLE);
    pBindVariableProvider.add(V_DATABRANCH_BIND_VARIABLE);
    pBindVariableProvider.add(V_USER_FIRSTNAME);
    pBindVariableProvider.add(V_USER_LASTNAME);
    pBindVariableProvider.add(V_USER_EMAIL);
    pBindVariableProvider.add(V_USER_PRIMARY_PHONE);
    pBindVariableProvider.add(V_USER_SECONDARY_PHONE);
    pBindVariableProvider.add(V_USER_JOB_TITLE);
    pBindVariableProvider.add(V_USER_DEPARTMENT);
    pBindVariableProvider.add(V_USER_DEPARTEMENT);
    pBindVariableProvider.add(V_USER_COMPANY_NAME);
    pBindVariableProvider.add(V_USER_ADDRESS);
    pBindVariableProvider.add(V_USER_CITY);
    pBindVariableProvider.add(V_USER_COUNTRY);
    pBindVariableProvider.add(V_USER_POSTAL_CODE);
    pBindVariableProvider.add(V_USER_LANGUAGE);
    pBindVariableProvider.add(V_USER_TIMEZONE);
    pBindVariableProvider.add(V_USER_DECIMAL_SEPARATOR);
    pBindVariableProvider.add(V_USER_THOUSAND_SEPARATOR);
    pBindVariableProvider.add(V_SERVER_BASE_URL);
    pBindVariableProvider.add(V_DATALOCATION);

  }

  /**
   * Creates one wrapper per model variable, in the order returned by getVariables, and all
   * wrappers share the model's label provider.
   */
  private static void addModelVariables(final BindVariableProvider pBindVariableProvider, final IModel pModel) {
    for (final IModelVariable modelVariable : pModel.getVariables()) {
      pBindVariableProvider.add(new ModelBindVariable(pModel.getLabelProvider(), modelVariable));
    }
  }

  /**
   * The model is needed only for its label provider; the variables themselves come from the search
   * form's parameters.
   */
  private static void addSearchVariables(final BindVariableProvider pBindVariableProvider, final IModel model,
      final ISearchForm searchForm) {

    for (final ISearchParameter parameter : searchForm.getSearchParameters()) {
      pBindVariableProvider.add(new SearchBindVariable(model.getLabelProvider(), parameter));

    }

  }

  /**
   * Creer un BindVariableProvider vide.
   *
   * @return the new BindVariableProvider
   */
  public static BindVariableProvider createEmptyBindVariableProvider() {
    // Contains no variables at all, not even the platform set.
    return new BindVariableProvider();
  }

  /**
   * Extension du BindVariableProvider Par defaut avec des variables du search form.
   * 
   * @param model the model
   * @param searchForm the search form
   * @return BindVariableProvider.
   */
  public static BindVariableProvider createSearchBindVariableProvider(final IModel model,
      final ISearchForm searchForm) {

    // Search parameters are added after the platform and model variables. How a name clash is
    // handled depends on BindVariableProvider.add.
    final BindVariableProvider bindVariableProvider = createDefaultBindVariableProvider(model);

    addSearchVariables(bindVariableProvider, model, searchForm);

    return bindVariableProvider;
  }

  /**
   * Extension du BindVariableProvider Par defaut avec des variables communes et projet.
   *
   * @param pModel Le modele d'io pour lequel la liste des variables est etendue
   * @return BindVariableProvider.
   */
  public static BindVariableProvider createDefaultBindVariableProvider(final IModel pModel) {

    // Always a new provider, so callers that add variables to it do not affect other providers.
    final BindVariableProvider bindVariableProvider = new BindVariableProvider();

    addPlatformVariables(bindVariableProvider);

    addModelVariables(bindVariableProvider, pModel);

    return bindVariableProvider;
  }

  /**
   * Extension du BindVariableProvider Par defaut avec des variables communes et projet et les variables {@value StandardBindings#V_LOADID} et {@value StandardBindings#V_BATCHID} .
   *
   * @param pModel Le modele d'io pour lequel la liste des variables est etendue
   * @return BindVariableProvider.
   */
  public static BindVariableProvider createIntegrationJobVariableProvider(final IModel pModel) {

    // Repeats the default steps instead of calling createDefaultBindVariableProvider. The result
    // is the default set followed by V_LOADID and V_BATCHID.
    final BindVariableProvider bindVariableProvider = new BindVariableProvider();

    addPlatformVariables(bindVariableProvider);

    addModelVariables(bindVariableProvider, pModel);
    bindVariableProvider.add(V_LOADID_BIND_VARIABLE);
    bindVariableProvider.add(V_BATCHID_BIND_VARIABLE);
    return bindVariableProvider;
  }

  /**
   * Creer un BindVariableProvider avec des variables communes et projet avec la variable V_LOADID.
   *
   * @param pModel Le modele pour lequel la liste des variables est etendue
   * @return BindVariableProvider
   */
  public static BindVariableProvider createLoadBindVariableProvider(final IModel pModel) {
    // Default set plus V_LOADID only. Compare createWithBatchIdBindVariableProvider, which adds
    // V_BATCHID instead.
    final BindVariableProvider bindVariableProvider = createDefaultBindVariableProvider(pModel);
    bindVariableProvider.add(V_LOADID_BIND_VARIABLE);
    return bindVariableProvider;
  }

  /**
   * Etend un IBindVariableProvider avec la variable V_LOADID .
   *
   * @param baseBindVariableProvider le IBindVariableProvider
   * @return IBindVariableProvider
   */
  public static IBindVariableProvider extendWithLoadIdVariable(
      final IBindVariableProvider baseBindVariableProvider) {
    // The check is by name. If V_LOADID is already present, the same base instance is returned, so
    // the caller may get back the very object it passed in.
    if (baseBindVariableProvider.hasBindVariable(V_LOADID_BIND_VARIABLE.getName())) {
      return baseBindVariableProvider;
    }
    final BindVariableProvider bindVariableProvider = new BindVariableProvider();
    // ImmutableList.copyOf takes a snapshot of the base's variables, so the new provider holds its
    // own list and the base receives nothing.
    bindVariableProvider.addAll(ImmutableList.copyOf(baseBindVariableProvider.getBindVariables()));
    // Added last, after all inherited variables.
    bindVariableProvider.add(V_LOADID_BIND_VARIABLE);
    return bindVariableProvider;
  }

  /**
   * Etend un IBindVariableProvider avec les variables locales .
   *
   * @param baseBindVariableProvider le IBindVariableProvider
   * @param localVariableNames les variables locales
   * @return IBindVariableProvider
   */
  public static IBindVariableProvider extendWithLocalVariables(
      final IBindVariableProvider baseBindVariableProvider, final Set<String> localVariableNames) {
    // Unlike extendWithLoadIdVariable, this always builds a new provider. An empty name set gives
    // a plain copy of the base.
    final BindVariableProvider bindVariableProvider = new BindVariableProvider();
    bindVariableProvider.addAll(ImmutableList.copyOf(baseBindVariableProvider.getBindVariables()));
    // Each distinct name becomes one LocalBindVariable. The names are not checked against
    // variables already copied from the base.
    bindVariableProvider.addAll(localVariableNames.stream()
        .map(v -> new LocalBindVariable(v))
        .collect(GuavaCollectors.toImmutableSet()));
    return bindVariableProvider;
  }

  /**
   * Creer un BindVariableProvider avec des variables communes et projet avec la variable V_BATCHID.
   *
   * @param model Le modele pour lequel la liste des variables est etendue
   * @return BindVariableProvider
   */
  public static BindVariableProvider createWithBatchIdBindVariableProvider(final IModel model) {
    // Default set plus V_BATCHID only; V_LOADID is not added here.
    final BindVariableProvider bindVariableProvider = createDefaultBindVariableProvider(model);
    bindVariableProvider.add(V_BATCHID_BIND_VARIABLE);
    return bindVariableProvider;
  }

}
