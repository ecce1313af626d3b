package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Collection view
 */
public class CollectionView
    extends ModelElementBase {
    
    protected boolean defaultValue = false;
    protected String description;
    /**
     * Only table display is allowed by default; grid and list must be enabled explicitly.
     */
    protected boolean gridAllowed = false;
    /**
     * The int fields below have no range check in this class. Zero or negative values are stored
     * as given.
     */
    protected int gridColumns = 4;
    protected GridTextPosition gridTextPosition = GridTextPosition.BOTTOM;
    /**
     * Kept as a string of the form "width:height"; the default "1:1" gives square tiles. This
     * class does not parse or validate it.
     */
    protected String gridTileHeight = "1:1";
    protected int gridTileLines = 1;
    protected boolean listAllowed = false;
    protected int listItemLines = 2;
    protected boolean listShowDisplayCardAvatar = false;
    protected boolean listShowDivider = false;
    protected boolean tableAllowed = true;
    protected String tableDisplayCardColumnLabel;
    /**
     * Boxed so it can be null. Null means no width is set.
     */
    protected Integer tableDisplayCardColumnWidth;
    protected int tableRowLines = 1;
    protected boolean tableShowDisplayCard = false;
    /**
     * Optional. Serialized as an identifier when present.
     */
    protected DisplayCard displayCard;
    /**
     * Starts empty. The getter returns this list itself and the setter stores the caller's list,
     * so both share it.
     */
    protected List<TableColumn> tableColumns = new ArrayList<TableColumn>();

    /**
     * @return vrai si c'est la vue par défaut
     */
    @JsonProperty("default")
	public boolean isDefaultValue() {
        return defaultValue;
    }

    /**
     * @param defaultValue vrai si c'est la vue par défaut à définir
     */
    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return indique si l'affichage en grille est autorisé pour ce type d'entité
     */
    public boolean isGridAllowed() {
        return gridAllowed;
    }

    /**
     * @param gridAllowed indique si l'affichage en grille est autorisé pour ce type d'entité à définir
     */
    public void setGridAllowed(boolean gridAllowed) {
        this.gridAllowed = gridAllowed;
    }

    /**
     * @return nombre de colonnes en grille
     */
    public int getGridColumns() {
        return gridColumns;
    }

    /**
     * @param gridColumns nombre de colonnes en grille à définir
     */
    public void setGridColumns(int gridColumns) {
        this.gridColumns = gridColumns;
    }

    /**
     * @return position du texte
     */
    @NotNull
    public GridTextPosition getGridTextPosition() {
        return gridTextPosition;
    }

    /**
     * @param gridTextPosition position du texte à définir
     */
    public void setGridTextPosition(@Nonnull GridTextPosition gridTextPosition) {
        this.gridTextPosition = gridTextPosition;
    }

    /**
     * @return hauteur de la tuile
     */
    @NotNull
    public String getGridTileHeight() {
        return gridTileHeight;
    }

    /**
     * @param gridTileHeight hauteur de la tuile à définir
     */
    public void setGridTileHeight(@Nonnull String gridTileHeight) {
        this.gridTileHeight = gridTileHeight;
    }

    /**
     * @return nombre de lignes à afficher dans les tuiles en grille
     */
    public int getGridTileLines() {
        return gridTileLines;
    }

    /**
     * @param gridTileLines nombre de lignes à afficher dans les tuiles en grille à définir
     */
    public void setGridTileLines(int gridTileLines) {
        this.gridTileLines = gridTileLines;
    }

    /**
     * @return indique si l'affichage en liste est autorisé pour ce type d'entité
     */
    public boolean isListAllowed() {
        return listAllowed;
    }

    /**
     * @param listAllowed indique si l'affichage en liste est autorisé pour ce type d'entité à définir
     */
    public void setListAllowed(boolean listAllowed) {
        this.listAllowed = listAllowed;
    }

    /**
     * @return nombre de lignes à afficher dans les items de la liste
     */
    public int getListItemLines() {
        return listItemLines;
    }

    /**
     * @param listItemLines nombre de lignes à afficher dans les items de la liste à définir
     */
    public void setListItemLines(int listItemLines) {
        this.listItemLines = listItemLines;
    }

    /**
     * @return indique si l'avatar de la display card est affiché
     */
    public boolean isListShowDisplayCardAvatar() {
        return listShowDisplayCardAvatar;
    }

    /**
     * @param listShowDisplayCardAvatar indique si l'avatar de la display card est affiché à définir
     */
    public void setListShowDisplayCardAvatar(boolean listShowDisplayCardAvatar) {
        this.listShowDisplayCardAvatar = listShowDisplayCardAvatar;
    }

    /**
     * @return indique si un séparateur doit être affiché entre les items
     */
    public boolean isListShowDivider() {
        return listShowDivider;
    }

    /**
     * @param listShowDivider indique si un séparateur doit être affiché entre les items à définir
     */
    public void setListShowDivider(boolean listShowDivider) {
        this.listShowDivider = listShowDivider;
    }

    /**
     * @return indique si l'affichage en table est autorisé pour ce type d'entité
     */
    public boolean isTableAllowed() {
        return tableAllowed;
    }

    /**
     * @param tableAllowed indique si l'affichage en table est autorisé pour ce type d'entité à définir
     */
    public void setTableAllowed(boolean tableAllowed) {
        this.tableAllowed = tableAllowed;
    }

    /**
     * @return libellé de la colonne du display card
     */
    @NotNull
    public String getTableDisplayCardColumnLabel() {
        return tableDisplayCardColumnLabel;
    }

    /**
     * @param tableDisplayCardColumnLabel libellé de la colonne du display card à définir
     */
    public void setTableDisplayCardColumnLabel(@Nonnull String tableDisplayCardColumnLabel) {
        this.tableDisplayCardColumnLabel = tableDisplayCardColumnLabel;
    }

    /**
     * @return largeur de la colonne du display card
     */
    @Nullable
    public Integer getTableDisplayCardColumnWidth() {
        return tableDisplayCardColumnWidth;
    }

    /**
     * @param tableDisplayCardColumnWidth largeur de la colonne du display card à définir
     */
    public void setTableDisplayCardColumnWidth(Integer tableDisplayCardColumnWidth) {
        this.tableDisplayCardColumnWidth = tableDisplayCardColumnWidth;
    }

    /**
     * @return hauteur des lignes de table
     */
    public int getTableRowLines() {
        return tableRowLines;
    }

    /**
     * @param tableRowLines hauteur des lignes de table à définir
     */
    public void setTableRowLines(int tableRowLines) {
        this.tableRowLines = tableRowLines;
    }

    /**
     * @return indique si le display card doit être affiché dans la table
     */
    public boolean isTableShowDisplayCard() {
        return tableShowDisplayCard;
    }

    /**
     * @param tableShowDisplayCard indique si le display card doit être affiché dans la table à définir
     */
    public void setTableShowDisplayCard(boolean tableShowDisplayCard) {
        this.tableShowDisplayCard = tableShowDisplayCard;
    }

    /**
     * @return display card
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public DisplayCard getDisplayCard() {
        return displayCard;
    }

    /**
     * @param displayCard display card à définir
     */
    public void setDisplayCard(DisplayCard displayCard) {
        this.displayCard = displayCard;
    }

    /**
     * @return colonnes de la table
     */
    public List<TableColumn> getTableColumns() {
        // Changes to the returned list change this view.
        return tableColumns;
    }

    /**
     * @param tableColumns colonnes de la table à définir
     */
    public void setTableColumns(List<TableColumn> tableColumns) {
        // A null argument replaces the initial empty list with null.
        this.tableColumns = tableColumns;
    }
}
