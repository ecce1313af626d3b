/*
 * Checks NameUtil's rules for application names and for the database names derived from them.
 * These cover validity, labels, turning free text into names, upper snake case, length cuts per
 * database and de-duplication against used names, plus one irregular plural.
 */
package com.drarara.commons.util.naming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class NameUtilTest {

    @Test
    void validNamesStartWithALetterAndHoldLettersDigitsAndUnderscores() {
        // A valid name starts with a letter and holds only letters, digits and underscores, so the
        // empty string is invalid; a physical object name must also be upper case.
        assertTrue(NameUtil.isValidName("Customer_2"));
        assertFalse(NameUtil.isValidName("2Customer"));
        assertFalse(NameUtil.isValidName("Customer Name"));
        assertFalse(NameUtil.isValidName(""));
        assertTrue(NameUtil.isValidPhysicalObjectName("CUSTOMER_ADDR"));
        assertFalse(NameUtil.isValidPhysicalObjectName("Customer"));
    }

    @Test
    void labelsSplitNamesIntoCapitalizedWords() {
        assertEquals("Customer Address", NameUtil.getLabelFromName("CustomerAddress"));
        assertEquals("Customer Address", NameUtil.getLabelFromName("customer_address"));
        // An upper-case run stays one word until the capital that starts the next word, and digits
        // form their own word.
        assertEquals("HTTP Server 2", NameUtil.getLabelFromName("HTTPServer2"));
        assertNull(NameUtil.getLabelFromName(""));
    }

    @Test
    void labelsBecomeValidNames() {
        assertEquals("CustomerAddresses", NameUtil.toValidName("customer addresses"));
        // Characters a name cannot hold are dropped, leading digits included, so text with no
        // letter gives the empty string.
        assertEquals("Cost", NameUtil.toValidName("2 cost (€)"));
        assertEquals("", NameUtil.toValidName("123 !"));
        // The second argument caps the length at 10, hence UpperOfFir.
        assertEquals("UpperOfFir", NameUtil.toValidName("upper of first name", 10));
    }

    @Test
    void databaseNamesAreUpperSnakeCase() {
        assertEquals("CUSTOMER_ADDRESS", NameUtil.convertValidNameToDBName("CustomerAddress"));
        assertEquals("QUERY_PARAM_MY_VALUE", NameUtil.convertAnyNameToDBName("QUERY_PARAM_my value"));
        // A name that starts with a digit gets X_ in front to become valid.
        assertEquals("X_1ST", NameUtil.convertAnyNameToDBName("1st"));
    }

    @Test
    void databaseNamesAreCutAndMadeUnique() {
        final Set<String> used = new HashSet<>(List.of("CUSTOMER_NAME", "customer_name1"));
        // Used names are matched ignoring case: CUSTOMER_NAME and customer_name1 are taken, so
        // suffix 2 is the first free one.
        assertEquals("CUSTOMER_NAME2", NameUtil.convertAnyNameToDBName("ORACLE", "customer.name", used));
        final String longName = NameUtil.convertAnyNameToDBName("ORACLE", "a_very_long_expression_name_that_goes_on");
        // The same long name is cut to 30 characters for ORACLE and to 40 for POSTGRESQL.
        assertEquals(30, longName.length());
        assertEquals(40, NameUtil.convertAnyNameToDBName("POSTGRESQL", "a_very_long_expression_name_that_goes_on").length());
        // To stay within 8 characters, the last character of RECORDID gives way to the suffix 1.
        assertEquals("RECORDI1", NameUtil.createUnusedName("RECORDID", Set.of("recordid"), 8));
    }

    @Test
    void pluralLabelsOfIrregularWordsKeepTheirCapital() {
        assertEquals("People", Pluralization.pluralize("Person"));
    }
}
