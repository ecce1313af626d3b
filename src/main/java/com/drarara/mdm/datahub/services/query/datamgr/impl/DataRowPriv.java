package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.drarara.commons.util.collections.MapUtil;

import java.util.Collections;
import java.util.Map;

/**
 * 
 * Objet contenant pour chaque {@link DataRow} les informations sur les droits.
 * <p/>
 * La récupération de ces informations se fait via la colonne de droits de la requête
 * d'interrogation des d-Access.
 * 
 */
public final class DataRowPriv {

    /**
     * Objet par défaut, sans information de droits.
     */
    public static final DataRowPriv EMPTY_ROW_PRIV = new DataRowPriv(null, null, null,
            Collections.<String, Boolean> emptyMap(), Collections.<String, Boolean> emptyMap());

    /**
     * A null flag means no privilege information; EMPTY_ROW_PRIV has all three null, so callers
     * that unbox must handle null.
     */
    private final Boolean exportAllowed;

    private final Boolean createAllowed;

    private final Boolean checkoutAllowed;

    /*
     * Map de droits en lecture par select expression.
     * KEY => select expressions            Value => Allowed/disallowed flag.
     */
    private final Map<String, Boolean> readAllowedMap;
    /*
     * Map de droits en écriture par select expression.
     * KEY => select expressions            Value => Allowed/disallowed flag.
     */
    private final Map<String, Boolean> writeAllowedMap;

    /**
     * Constructeur.
     * 
     * @param pExportAllowed
     *        Indique si l'export est autorisé.
     * 
     * @param pCreateAllowed
     *        Indique si la création est autorisée.
     * 
     * @param pCheckoutAllowed
     *        Indique si l'édition est autorisée.
     * 
     * @param readAllowedMap
     *        Map de droits en lecture par select expression.
     * 
     *        <li>KEY => select expressions</li>
     *        <li>Value => Allowed/disallowed flag.</li>
     * 
     * @param writeAllowedMap
     *        Map de droits en écriture par select expression.
     * 
     *        <li>KEY => select expressions</li>
     *        <li>Value => Allowed/disallowed flag.</li>
     */
    public DataRowPriv(Boolean pExportAllowed, Boolean pCreateAllowed, Boolean pCheckoutAllowed,
            Map<String, Boolean> readAllowedMap, Map<String, Boolean> writeAllowedMap) {
        super();
        this.exportAllowed = pExportAllowed;
        this.createAllowed = pCreateAllowed;
        this.checkoutAllowed = pCheckoutAllowed;
        this.readAllowedMap = MapUtil.immutableCopy(readAllowedMap);
        this.writeAllowedMap = MapUtil.immutableCopy(writeAllowedMap);
    }

    public Boolean getExportAllowed() {
        return exportAllowed;
    }

    public Boolean getCreateAllowed() {
        return createAllowed;
    }

    public Boolean getCheckoutAllowed() {
        return checkoutAllowed;
    }

    /**
     * An expression that is not in the map gives null here, whereas getWriteAllowed gives false
     * for the same case.
     */
    public Boolean getReadAllowed(String selectExpression) {
        return readAllowedMap.get(selectExpression);
    }

    /**
     * Only an absent key is turned into false; a key present with a null value still returns null.
     */
    public Boolean getWriteAllowed(String selectExpression) {
        if (!writeAllowedMap.containsKey(selectExpression)) {
            // Expression absente de la map : écriture refusée
            return false;
        }
        return writeAllowedMap.get(selectExpression);
    }

    /**
     * The map is returned as stored, not copied again.
     */
    public Map<String, Boolean> getReadAllowedMap() {
        return readAllowedMap;
    }

    public Map<String, Boolean> getWriteAllowedMap() {
        return writeAllowedMap;
    }

}
