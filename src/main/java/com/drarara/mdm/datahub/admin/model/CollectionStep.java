package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Etape où l'on peut interagir avec la liste des objets d'une table
 */
public class CollectionStep
    extends AbstractStep {

    /**
     * Children are hard-deleted unless another strategy is set. The setter expects a non-null
     * value.
     */
    protected DeleteType childDeleteType = DeleteType.HARD_DELETE;
    /**
     * Applies only to imports done while the parent is being edited.
     */
    protected ImportMode childImportModeOnParentEdit = ImportMode.CREATE_AND_UPDATE;
    protected boolean createChildUsingManyToManyPicker = false;
    protected String customCollectionLabel;
    protected boolean customSortEnabled = false;
    /**
     * Nothing in this class ties the default display type to the displayXxxAllowed flags. A
     * default of GRID with displayGridAllowed false is accepted here.
     */
    protected CollectionDisplayType defaultDisplayType = CollectionDisplayType.TABLE;
    protected boolean displayGridAllowed = true;
    protected boolean displayListAllowed = true;
    protected boolean displayTableAllowed = true;
    protected boolean enableChildCopyOnParentCreate = true;
    protected boolean enableChildCopyOnParentEdit = true;
    protected boolean enableChildCreationOnParentCreate = true;
    protected boolean enableChildCreationOnParentEdit = true;
    protected boolean enableChildDeleteOnParentEdit = true;
    protected boolean enableChildEditOnParentCreate = true;
    protected boolean enableChildEditOnParentEdit = true;
    /**
     * Export and both import flags start off, while every other child action starts on.
     */
    protected boolean enableChildExport = false;
    protected boolean enableChildImportOnParentCreate = false;
    protected boolean enableChildImportOnParentEdit = false;
    protected boolean enableChildRemoveOnParentCreate = true;
    protected boolean enableChildRemoveOnParentEdit = true;
    protected String filter;
    protected boolean linear = false;
    protected boolean manyToManyCustomSortEnabled = false;
    /**
     * The many-to-many table has its own display and sort settings, separate from the one-to-many
     * ones above. Changing one set does not affect the other.
     */
    protected CollectionDisplayType manyToManyDefaultDisplayType = CollectionDisplayType.TABLE;
    protected boolean manyToManyDisplayGridAllowed = true;
    protected boolean manyToManyDisplayListAllowed = true;
    protected boolean manyToManyDisplayTableAllowed = true;
    /**
     * Applies only to the many-to-many picker, not to the main collection filter.
     */
    protected String manyToManyPickerFilter;
    protected String manyToManySortExpression;
    protected boolean manyToManyUserDefinedSortEnabled = true;
    /**
     * Both skip flags start off. They are independent of the enableChildCreation and
     * enableChildEdit flags, and this class does not check them against each other.
     */
    protected boolean skipToChildCreationOnParentCreate = false;
    protected boolean skipToChildEditingOnParentEdit = false;
    protected String sortExpression;
    /**
     * Stored separately from customCollectionLabel. Setting the label does not turn this flag on,
     * and clearing the flag keeps the label.
     */
    protected boolean useCustomCollectionLabel = false;
    protected boolean userDefinedSortEnabled = true;
    protected CollectionView collectionView;
    protected DisplayCard displayCard;
    protected ForeignAttribute manyToManyFdnAttribute;
    protected CollectionView manyToManyPickerCollectionView;
    /**
     * Starts as an empty list, never null.
     */
    protected List<SearchTypeConfig> manyToManyPickerSearchTypeConfigs = new ArrayList<SearchTypeConfig>();
    protected Reference oneToManyReference;

    /**
     * @return strategie de suppression
     */
    @NotNull
    public DeleteType getChildDeleteType() {
        return childDeleteType;
    }

    /**
     * @param childDeleteType strategie de suppression à définir
     */
    public void setChildDeleteType(@Nonnull DeleteType childDeleteType) {
        this.childDeleteType = childDeleteType;
    }

    /**
     * @return mode d'import utilisé à l'enregistrement
     */
    @NotNull
    public ImportMode getChildImportModeOnParentEdit() {
        return childImportModeOnParentEdit;
    }

    /**
     * @param childImportModeOnParentEdit mode d'import utilisé à l'enregistrement à définir
     */
    public void setChildImportModeOnParentEdit(@Nonnull ImportMode childImportModeOnParentEdit) {
        this.childImportModeOnParentEdit = childImportModeOnParentEdit;
    }

    /**
     * @return création d'objet par sélection ?
     */
    public boolean isCreateChildUsingManyToManyPicker() {
        return createChildUsingManyToManyPicker;
    }

    /**
     * @param createChildUsingManyToManyPicker création d'objet par sélection à définir
     */
    public void setCreateChildUsingManyToManyPicker(boolean createChildUsingManyToManyPicker) {
        this.createChildUsingManyToManyPicker = createChildUsingManyToManyPicker;
    }

    /**
     * @return libellé de la table personnalisé
     */
    @Nullable
    public String getCustomCollectionLabel() {
        return customCollectionLabel;
    }

    /**
     * @param customCollectionLabel libellé de la table personnalisé à définir
     */
    public void setCustomCollectionLabel(String customCollectionLabel) {
        this.customCollectionLabel = customCollectionLabel;
    }

    /**
     * @return tri personnalisé activé ?
     */
    public boolean isCustomSortEnabled() {
        return customSortEnabled;
    }

    /**
     * @param customSortEnabled tri personnalisé activé à définir
     */
    public void setCustomSortEnabled(boolean customSortEnabled) {
        this.customSortEnabled = customSortEnabled;
    }

    /**
     * @return mode d'affichage de la table par défaut
     */
    @NotNull
    public CollectionDisplayType getDefaultDisplayType() {
        return defaultDisplayType;
    }

    /**
     * @param defaultDisplayType mode d'affichage de la table par défaut à définir
     */
    public void setDefaultDisplayType(@Nonnull CollectionDisplayType defaultDisplayType) {
        this.defaultDisplayType = defaultDisplayType;
    }

    /**
     * @return mode d'affichage en grille autorisé ?
     */
    public boolean isDisplayGridAllowed() {
        return displayGridAllowed;
    }

    /**
     * @param displayGridAllowed mode d'affichage en grille autorisé à définir
     */
    public void setDisplayGridAllowed(boolean displayGridAllowed) {
        this.displayGridAllowed = displayGridAllowed;
    }

    /**
     * @return mode d'affichage en liste autorisé ?
     */
    public boolean isDisplayListAllowed() {
        return displayListAllowed;
    }

    /**
     * @param displayListAllowed mode d'affichage en liste autorisé à définir
     */
    public void setDisplayListAllowed(boolean displayListAllowed) {
        this.displayListAllowed = displayListAllowed;
    }

    /**
     * @return mode d'affichage en table autorisé ?
     */
    public boolean isDisplayTableAllowed() {
        return displayTableAllowed;
    }

    /**
     * @param displayTableAllowed mode d'affichage en table autorisé à définir
     */
    public void setDisplayTableAllowed(boolean displayTableAllowed) {
        this.displayTableAllowed = displayTableAllowed;
    }

    /**
     * @return copie des éléments enfants à la création du parent ?
     */
    public boolean isEnableChildCopyOnParentCreate() {
        return enableChildCopyOnParentCreate;
    }

    /**
     * @param enableChildCopyOnParentCreate copie des éléments enfants à la création du parent à définir
     */
    public void setEnableChildCopyOnParentCreate(boolean enableChildCopyOnParentCreate) {
        this.enableChildCopyOnParentCreate = enableChildCopyOnParentCreate;
    }

    /**
     * @return copie des éléments enfants à l'enregistrement du parent ?
     */
    public boolean isEnableChildCopyOnParentEdit() {
        return enableChildCopyOnParentEdit;
    }

    /**
     * @param enableChildCopyOnParentEdit copie des éléments enfants à l'enregistrement du parent à définir
     */
    public void setEnableChildCopyOnParentEdit(boolean enableChildCopyOnParentEdit) {
        this.enableChildCopyOnParentEdit = enableChildCopyOnParentEdit;
    }

    /**
     * @return création des éléments enfants à la création du parent ?
     */
    public boolean isEnableChildCreationOnParentCreate() {
        return enableChildCreationOnParentCreate;
    }

    /**
     * @param enableChildCreationOnParentCreate création des éléments enfants à la création du parent à définir
     */
    public void setEnableChildCreationOnParentCreate(boolean enableChildCreationOnParentCreate) {
        this.enableChildCreationOnParentCreate = enableChildCreationOnParentCreate;
    }

    /**
     * @return création des éléments enfants à l'enregistrement du parent ?
     */
    public boolean isEnableChildCreationOnParentEdit() {
        return enableChildCreationOnParentEdit;
    }

    /**
     * @param enableChildCreationOnParentEdit création des éléments enfants à l'enregistrement du parent à définir
     */
    public void setEnableChildCreationOnParentEdit(boolean enableChildCreationOnParentEdit) {
        this.enableChildCreationOnParentEdit = enableChildCreationOnParentEdit;
    }

    /**
     * @return suppression des éléments enfants à l'enregistrement du parent ?
     */
    public boolean isEnableChildDeleteOnParentEdit() {
        return enableChildDeleteOnParentEdit;
    }

    /**
     * @param enableChildDeleteOnParentEdit suppression des éléments enfants à l'enregistrement du parent à définir
     */
    public void setEnableChildDeleteOnParentEdit(boolean enableChildDeleteOnParentEdit) {
        this.enableChildDeleteOnParentEdit = enableChildDeleteOnParentEdit;
    }

    /**
     * @return édition des éléments enfants à la création du parent ?
     */
    public boolean isEnableChildEditOnParentCreate() {
        return enableChildEditOnParentCreate;
    }

    /**
     * @param enableChildEditOnParentCreate édition des éléments enfants à la création du parent à définir
     */
    public void setEnableChildEditOnParentCreate(boolean enableChildEditOnParentCreate) {
        this.enableChildEditOnParentCreate = enableChildEditOnParentCreate;
    }

    /**
     * @return édition des éléments enfants à l'enregistrement du parent ?
     */
    public boolean isEnableChildEditOnParentEdit() {
        return enableChildEditOnParentEdit;
    }

    /**
     * @param enableChildEditOnParentEdit édition des éléments enfants à l'enregistrement du parent à définir
     */
    public void setEnableChildEditOnParentEdit(boolean enableChildEditOnParentEdit) {
        this.enableChildEditOnParentEdit = enableChildEditOnParentEdit;
    }

    /**
     * @return export des éléments enfants ?
     */
    public boolean isEnableChildExport() {
        return enableChildExport;
    }

    /**
     * @param enableChildExport export des éléments enfants à définir
     */
    public void setEnableChildExport(boolean enableChildExport) {
        this.enableChildExport = enableChildExport;
    }

    /**
     * @return import de fichier dans les enfants à la création du parent ?
     */
    public boolean isEnableChildImportOnParentCreate() {
        return enableChildImportOnParentCreate;
    }

    /**
     * @param enableChildImportOnParentCreate import de fichier dans les enfants à la création du parent à définir
     */
    public void setEnableChildImportOnParentCreate(boolean enableChildImportOnParentCreate) {
        this.enableChildImportOnParentCreate = enableChildImportOnParentCreate;
    }

    /**
     * @return import de fichier dans les enfants à l'enregistrement du parent ?
     */
    public boolean isEnableChildImportOnParentEdit() {
        return enableChildImportOnParentEdit;
    }

    /**
     * @param enableChildImportOnParentEdit import de fichier dans les enfants à l'enregistrement du parent à définir
     */
    public void setEnableChildImportOnParentEdit(boolean enableChildImportOnParentEdit) {
        this.enableChildImportOnParentEdit = enableChildImportOnParentEdit;
    }

    /**
     * @return enlever les éléments enfants à la création du parent ?
     */
    public boolean isEnableChildRemoveOnParentCreate() {
        return enableChildRemoveOnParentCreate;
    }

    /**
     * @param enableChildRemoveOnParentCreate enlever les éléments enfants à la création du parent à définir
     */
    public void setEnableChildRemoveOnParentCreate(boolean enableChildRemoveOnParentCreate) {
        this.enableChildRemoveOnParentCreate = enableChildRemoveOnParentCreate;
    }

    /**
     * @return enlever les éléments enfants à l'enregistrement du parent ?
     */
    public boolean isEnableChildRemoveOnParentEdit() {
        return enableChildRemoveOnParentEdit;
    }

    /**
     * @param enableChildRemoveOnParentEdit enlever les éléments enfants à l'enregistrement du parent à définir
     */
    public void setEnableChildRemoveOnParentEdit(boolean enableChildRemoveOnParentEdit) {
        this.enableChildRemoveOnParentEdit = enableChildRemoveOnParentEdit;
    }

    /**
     * @return filtre des données
     */
    @Nullable
    public String getFilter() {
        return filter;
    }

    /**
     * @param filter filtre des données à définir
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * @return navigation linéaire ?
     */
    public boolean isLinear() {
        return linear;
    }

    /**
     * @param linear navigation linéaire à définir
     */
    public void setLinear(boolean linear) {
        this.linear = linear;
    }

    /**
     * @return tri personnalisé de la table many-to-many activé ?
     */
    public boolean isManyToManyCustomSortEnabled() {
        return manyToManyCustomSortEnabled;
    }

    /**
     * @param manyToManyCustomSortEnabled tri personnalisé de la table many-to-many activé à définir
     */
    public void setManyToManyCustomSortEnabled(boolean manyToManyCustomSortEnabled) {
        this.manyToManyCustomSortEnabled = manyToManyCustomSortEnabled;
    }

    /**
     * @return mode d'affichage par défaut de la table many-to-many
     */
    @NotNull
    public CollectionDisplayType getManyToManyDefaultDisplayType() {
        return manyToManyDefaultDisplayType;
    }

    /**
     * @param manyToManyDefaultDisplayType mode d'affichage par défaut de la table many-to-many à définir
     */
    public void setManyToManyDefaultDisplayType(@Nonnull CollectionDisplayType manyToManyDefaultDisplayType) {
        this.manyToManyDefaultDisplayType = manyToManyDefaultDisplayType;
    }

    /**
     * @return mode d'affichage en grille de la table many-to-many autorisé ?
     */
    public boolean isManyToManyDisplayGridAllowed() {
        return manyToManyDisplayGridAllowed;
    }

    /**
     * @param manyToManyDisplayGridAllowed mode d'affichage en grille de la table many-to-many autorisé à définir
     */
    public void setManyToManyDisplayGridAllowed(boolean manyToManyDisplayGridAllowed) {
        this.manyToManyDisplayGridAllowed = manyToManyDisplayGridAllowed;
    }

    /**
     * @return mode d'affichage en liste de la table many-to-many autorisé ?
     */
    public boolean isManyToManyDisplayListAllowed() {
        return manyToManyDisplayListAllowed;
    }

    /**
     * @param manyToManyDisplayListAllowed mode d'affichage en liste de la table many-to-many autorisé à définir
     */
    public void setManyToManyDisplayListAllowed(boolean manyToManyDisplayListAllowed) {
        this.manyToManyDisplayListAllowed = manyToManyDisplayListAllowed;
    }

    /**
     * @return mode d'affichage en table de la table many-to-many autorisé ?
     */
    public boolean isManyToManyDisplayTableAllowed() {
        return manyToManyDisplayTableAllowed;
    }

    /**
     * @param manyToManyDisplayTableAllowed mode d'affichage en table de la table many-to-many autorisé à définir
     */
    public void setManyToManyDisplayTableAllowed(boolean manyToManyDisplayTableAllowed) {
        this.manyToManyDisplayTableAllowed = manyToManyDisplayTableAllowed;
    }

    /**
     * @return filtre des données dans le sélecteur many-to-many
     */
    @Nullable
    public String getManyToManyPickerFilter() {
        return manyToManyPickerFilter;
    }

    /**
     * @param manyToManyPickerFilter filtre des données dans le sélecteur many-to-many à définir
     */
    public void setManyToManyPickerFilter(String manyToManyPickerFilter) {
        this.manyToManyPickerFilter = manyToManyPickerFilter;
    }

    /**
     * @return ordre de tri de la table many-to-many
     */
    @Nullable
    public String getManyToManySortExpression() {
        return manyToManySortExpression;
    }

    /**
     * @param manyToManySortExpression ordre de tri de la table many-to-many à définir
     */
    public void setManyToManySortExpression(String manyToManySortExpression) {
        this.manyToManySortExpression = manyToManySortExpression;
    }

    /**
     * @return tri défini par l'utilisateur de la table many-to-many activé ?
     */
    public boolean isManyToManyUserDefinedSortEnabled() {
        return manyToManyUserDefinedSortEnabled;
    }

    /**
     * @param manyToManyUserDefinedSortEnabled tri défini par l'utilisateur de la table many-to-many activé à définir
     */
    public void setManyToManyUserDefinedSortEnabled(boolean manyToManyUserDefinedSortEnabled) {
        this.manyToManyUserDefinedSortEnabled = manyToManyUserDefinedSortEnabled;
    }

    /**
     * @return création rapide des éléments enfants à la création du parent ?
     */
    public boolean isSkipToChildCreationOnParentCreate() {
        return skipToChildCreationOnParentCreate;
    }

    /**
     * @param skipToChildCreationOnParentCreate création rapide des éléments enfants à la création du parent à définir
     */
    public void setSkipToChildCreationOnParentCreate(boolean skipToChildCreationOnParentCreate) {
        this.skipToChildCreationOnParentCreate = skipToChildCreationOnParentCreate;
    }

    /**
     * @return édition rapide des éléments enfants à l'enregistrement du parent ?
     */
    public boolean isSkipToChildEditingOnParentEdit() {
        return skipToChildEditingOnParentEdit;
    }

    /**
     * @param skipToChildEditingOnParentEdit édition rapide des éléments enfants à l'enregistrement du parent à définir
     */
    public void setSkipToChildEditingOnParentEdit(boolean skipToChildEditingOnParentEdit) {
        this.skipToChildEditingOnParentEdit = skipToChildEditingOnParentEdit;
    }

    /**
     * @return ordre de tri des données
     */
    @Nullable
    public String getSortExpression() {
        return sortExpression;
    }

    /**
     * @param sortExpression ordre de tri des données à définir
     */
    public void setSortExpression(String sortExpression) {
        this.sortExpression = sortExpression;
    }

    /**
     * @return libellé de la table personnalisé ?
     */
    public boolean isUseCustomCollectionLabel() {
        return useCustomCollectionLabel;
    }

    /**
     * @param useCustomCollectionLabel libellé de la table personnalisé à définir
     */
    public void setUseCustomCollectionLabel(boolean useCustomCollectionLabel) {
        this.useCustomCollectionLabel = useCustomCollectionLabel;
    }

    /**
     * @return tri défini par l'utilisateur activé ?
     */
    public boolean isUserDefinedSortEnabled() {
        return userDefinedSortEnabled;
    }

    /**
     * @param userDefinedSortEnabled tri défini par l'utilisateur activé à définir
     */
    public void setUserDefinedSortEnabled(boolean userDefinedSortEnabled) {
        this.userDefinedSortEnabled = userDefinedSortEnabled;
    }

    /**
     * @return collection view à utiliser pour afficher la table
     */
    @JsonIdentityReference(alwaysAsId = true)
    @NotNull
    public CollectionView getCollectionView() {
        // Serialized as the view's identifier. The field starts null but the getter is @NotNull,
        // so validation fails until a view is assigned.
        return collectionView;
    }

    /**
     * @param collectionView collection view à utiliser pour afficher la table à définir
     */
    public void setCollectionView(@Nonnull CollectionView collectionView) {
        // Stores the given view as is.
        this.collectionView = collectionView;
    }

    /**
     * @return display card à utiliser
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public DisplayCard getDisplayCard() {
        // Optional. Serialized as an identifier when present.
        return displayCard;
    }

    /**
     * @param displayCard display card à utiliser à définir
     */
    public void setDisplayCard(DisplayCard displayCard) {
        this.displayCard = displayCard;
    }

    /**
     * @return fdn définissant l'attribut many-to-many
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public ForeignAttribute getManyToManyFdnAttribute() {
        // Optional. Serialized as an identifier of the foreign attribute when present.
        return manyToManyFdnAttribute;
    }

    /**
     * @param manyToManyFdnAttribute fdn définissant l'attribut many-to-many à définir
     */
    public void setManyToManyFdnAttribute(ForeignAttribute manyToManyFdnAttribute) {
        this.manyToManyFdnAttribute = manyToManyFdnAttribute;
    }

    /**
     * @return collection view à utiliser pour afficher le sélecteur many-to-many
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public CollectionView getManyToManyPickerCollectionView() {
        // Optional. It is separate from collectionView, so the picker and the main table can use
        // different views.
        return manyToManyPickerCollectionView;
    }

    /**
     * @param manyToManyPickerCollectionView collection view à utiliser pour afficher le sélecteur many-to-many à définir
     */
    public void setManyToManyPickerCollectionView(CollectionView manyToManyPickerCollectionView) {
        this.manyToManyPickerCollectionView = manyToManyPickerCollectionView;
    }

    public List<SearchTypeConfig> getManyToManyPickerSearchTypeConfigs() {
        return manyToManyPickerSearchTypeConfigs;
    }

    /**
     * Keeps the caller's list itself. A null argument replaces the initial empty list with null.
     */
    public void setManyToManyPickerSearchTypeConfigs(List<SearchTypeConfig> manyToManyPickerSearchTypeConfigs) {
        this.manyToManyPickerSearchTypeConfigs = manyToManyPickerSearchTypeConfigs;
    }

    /**
     * @return référence one-to-many
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public Reference getOneToManyReference() {
        // Optional. Serialized as the reference's identifier when present.
        return oneToManyReference;
    }

    /**
     * @param oneToManyReference référence one-to-many à définir
     */
    public void setOneToManyReference(Reference oneToManyReference) {
        // Stores the given reference as is; null clears it.
        this.oneToManyReference = oneToManyReference;
    }
}
