package com.drarara.mdm.runtime.data;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchLovValueException;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * Allows to format LOV data values to a friendly String representation. This object
 * can't be instantiated.
 */
public final class DataValueFormatter
{

  /**
   * Parsed multi-valued LOV. Holds the valid values for selected codes and the invalid codes.
   */
  public static class ParsedMultiValued
  {
    private final List<ILovValue> mValidValues;
    private final List<String> mInvalidCodes;
    private final List<Object> mAllValues;

    public ParsedMultiValued(Object pRawValue, List<Object> allValues, List<ILovValue> validValues,
        List<String> invalidCodes)
    {
      // The wrappers are read-only views, not copies. Later changes to the lists passed in will
      // show through these getters.
      mAllValues = Collections.unmodifiableList(allValues);
      mValidValues = Collections.unmodifiableList(validValues);
      mInvalidCodes = Collections.unmodifiableList(invalidCodes);
    }

    /**
     * Returns a list of the LOV values (instances of {@link ILovValue}) that matched the selected codes in the
     * LOV.
     *
     * @return A list of value (instances of {@link ILovValue}) that matched the selected codes in the LOV.
     */
    public List<ILovValue> getValidValues()
    {
      return mValidValues;
    }

    /**
     * Returns the list of selected codes that do not match any LOV value code. An empty list is returned if
     * all values are matched.
     *
     * @return The list of selected codes that do not match any LOV value code.
     */
    public List<String> getInvalidCodes()
    {
      return mInvalidCodes;
    }

    /**
     * Returns the complete list of values, containing objects of the valid values, and Strings of the invalid
     * codes. Can be further processed by the {@link DataValueFormatter#formatMultiLov(ParsedMultiValued, String, IModelLabelProvider, Locale, LovFormat)} method.
     * 
     * @return the complete list of values, containing objects of the valid values, and Strings of the invalid codes.
     */
    public List<Object> getAllValues()
    {
      return mAllValues;
    }

  }

  /**
   * One instance is shared by every null raw value. Its lists are empty and wrapped as
   * unmodifiable, so no caller can change it.
   */
  private static final ParsedMultiValued PARSED_NULL = new ParsedMultiValued(null, Collections.emptyList(),
      Collections.emptyList(),
      Collections.emptyList());

  public static final String CODE_LABEL_PATTERN = "{0} - {1}";

  private static final String INVALID_CODE_PATTERN = "<{0}>";

  /**
   * Return a {@link ParsedMultiValued} representing the multi-valued values in the rawValue that correspond to
   * the given lov with the
   * given separator. Invalid codes are kept unchanged; duplicate codes are only kept once.
   * 
   * @param rawValue
   *          the raw value as a String.
   * @param lov
   *          the LOV to consider.
   * @param separator
   *          the separator used for the multi-valued instance.
   * @return the ML-instance parsed according to the associated LOV.
   */
  public static ParsedMultiValued parseMultiLov(final Object rawValue, final ILov lov, final String separator)
  {
    if (rawValue == null)
    {
      return PARSED_NULL;
    }
    final String rawStringValue = rawValue.toString();

    // Lookup from code to LOV value. If two values share a code, the one iterated last wins.
    final Map<String, ILovValue> map = new HashMap<String, ILovValue>();
    for (final ILovValue lovValue : lov.getLovValues())
    {
      map.put(lovValue.getCode(), lovValue);
    }

    // Keeps the input order and mixes ILovValue entries with String codes. internalMultiLovFormat
    // relies on exactly these two types.
    final List<Object> validAndInvalidValues = new ArrayList<Object>();
    final List<ILovValue> validValues = new ArrayList<ILovValue>();
    final List<String> invalidCodes = new ArrayList<String>();

    final String[] codes = StringUtils.split(rawStringValue, separator);
    for (String code : codes)
    {
      // Codes are trimmed before lookup, so "A, B" matches "B". Trimmed codes are also what end up
      // in the invalid list.
      code = code.trim();
      final ILovValue lovValue = map.get(code);
      if (lovValue != null)
      {
        // Duplicates are dropped and the first occurrence fixes the position. For "A,X,A,X" with
        // only A in the LOV, all values are [A, "X"] and the invalid codes are ["X"].
        if (!validValues.contains(lovValue))
        {
          validValues.add(lovValue);
          validAndInvalidValues.add(lovValue);
        }
      }
      else if (!invalidCodes.contains(code))
      {
        invalidCodes.add(code);
        validAndInvalidValues.add(code);
      }
    }

    return new ParsedMultiValued(rawValue, validAndInvalidValues, validValues, invalidCodes);
  }

  /*
   * LOV
   */
  /**
   * Returns the formatted value of a LOV instance value.
   *
   * @param pValue
   *          The LOV value for which the formatted value must be returned.
   * @param pLabelProvider
   *          The label provider to use to get the LOV value label. Can be <code>null</code> in the case the format to
   *          use doesn't require the label.
   * @param pLocale
   *          The locale to use. Can be <code>null</code> for default locale.
   * @param pFormat
   *          The format to use.
   * @return The LOV instance value formatted value.
   * @see ILovValue#getCode()
   */
  public static String formatLov(ILovValue pValue, IModelLabelProvider pLabelProvider, Locale pLocale,
      LovFormat pFormat)
  {
    try
    {
      // A value without a code always formats as an empty string, whatever the format, and the
      // label provider is not consulted.
      if (pValue.getCode() == null)
      {
        return "";
      }
      // Any exception in this block is caught below, including a null format or a null label
      // provider on a label format. The result then falls back to the bare code.
      switch (pFormat)
      {
      case CODE:
        return pValue.getCode();
      case LABEL:
        return pLabelProvider.getLabel(pValue, pLocale);
      case CODE_AND_LABEL:
        // For code "FR" and label "France" this gives "FR - France". LABEL_AND_CODE gives "France
        // - FR".
        return MessageFormat.format(CODE_LABEL_PATTERN, pValue.getCode(), pLabelProvider.getLabel(pValue, pLocale));
      case LABEL_AND_CODE:
        return MessageFormat.format(CODE_LABEL_PATTERN, pLabelProvider.getLabel(pValue, pLocale), pValue.getCode());
      default:
        return "";
      }
    }
    catch (Exception e)
    {
      // The warning says a label is missing, but it is logged for any exception raised above.
      LoggerFactory.getLogger(DataValueFormatter.class)
          .warn(
              "Missing label for value {} of LOV {}", pValue.getCode(), pValue.getLov().getName(), e);
      // The fallback is the raw code, whichever format was requested.
      return pValue.getCode();
    }
  }

  /*
   * LOV
   */
  /**
   * <p>
   * Returns the formatted value of a LOV instance value, only specifying the LOV instance value code (instead of the LOV
   * instance value itself). The given code can be invalid, in the case the corresponding formatting is used.
   * </p>
   *
   * @param lovCode
   *          The LOV code to format. It can be an existing code, valid at the given locale or not.
   * @param lov
   *          The LOV that defines the value that matches the provided code.
   * @param pLabelProvider
   *          The label provider to use to get the LOV value label. Can be <code>null</code> in the case the format to
   *          use doesn't require the label.
   * @param pLocale
   *          The locale to use. Can be <code>null</code> for default locale. Only used if the given LOV code matches an
   *          existing value in the provided LOV.
   * @param pFormat
   *          The format to use.
   * @return The LOV instance value formatted value.
   * @see #formatLov(ILovValue, IModelLabelProvider, Locale, LovFormat)
   */
  public static String formatLov(String lovCode, ILov lov, IModelLabelProvider pLabelProvider, Locale pLocale,
      LovFormat pFormat)
  {
    // When StringUtils.hasText rejects the code, the result is an empty string and the LOV is
    // never read.
    if (!StringUtils.hasText(lovCode))
    {
      return "";
    }

    try
    {
      final ILovValue lovValue = lov.getLovValue(lovCode);
      return formatLov(lovValue, pLabelProvider, pLocale, pFormat);
    }
    catch (NoSuchLovValueException ex)
    {
      // A code unknown to the LOV is rendered like the invalid codes of a multi-valued value.
      return formatInvalidLovCode(lovCode, pFormat);
    }
  }

  /**
   * <p>
   * Returns the formatted value of a multi-valued LOV value (a ML-instance value is composed of a list of LOV
   * value codes).
   * </p>
   * <p>
   * The list of codes is provided by a {@link ParsedMultiValued} value, that contains the list of valid codes and the
   * list of invalid codes.
   * </p>
   * <p>
   * The raw value of the ML-instance is not used by this formatting method.
   * </p>
   *
   * @param parsedMultiValued
   *          The list of codes for a ML-instance value.
   * @param token
   *          the token used to separate the formatted values.
   * @param pLabelProvider
   *          The label provider to use to get the LOV value label. Can be <code>null</code> in the case the format to
   *          use doesn't require the label.
   * @param pLocale
   *          The locale to use. Can be <code>null</code> for default locale.
   * @param pFormat
   *          The format to use.
   * @return The multi-valued LOV formatted value.
   * @see {@link #parseMultiLov(Object, ILov, String)}
   */
  public static String formatMultiLov(ParsedMultiValued parsedMultiValued, String token,
      IModelLabelProvider pLabelProvider, Locale pLocale, LovFormat pFormat)
  {
    // Only the mixed list is used, so its order and its de-duplication decide the output.
    final List<Object> validAndInvalidValues = parsedMultiValued.getAllValues();
    // Format the values using the given format
    return internalMultiLovFormat(token, pLabelProvider, pLocale, pFormat, validAndInvalidValues);
  }

  /**
   * Similar to {@link #formatMultiLov(ParsedMultiValued, String, IModelLabelProvider, Locale, LovFormat)}, but accepts
   * a list of already parsed LOV values.
   * 
   * @param parsedValued
   *          the list of parsed valued.
   * @param pToken
   *          the token used to separate the value in the formatted multi-valued expression.
   * @param pLabelProvider
   *          The label provider to use to get the LOV value label. Can be <code>null</code> in the case the format to
   *          use doesn't require the label.
   * @param pLocale
   *          The locale to use. Can be <code>null</code> for default locale.
   * @param pFormat
   *          The format to use.
   * @return the formatted multi-valued expression.
   * @see #formatMultiLov(ParsedMultiValued, String, IModelLabelProvider, Locale, LovFormat)
   */
  public static String formatMultiLov(List<ILovValue> parsedValued, String pToken, IModelLabelProvider pLabelProvider,
      Locale pLocale, LovFormat pFormat)
  {

    return internalMultiLovFormat(pToken, pLabelProvider, pLocale, pFormat, parsedValued);
  }

  /**
   * Format the given list of parsed values. The parsed values list can mix {@link ILovValue} instances for the valid
   * values and {@link String} instances for the invalid LOV value codes.
   */
  private static String internalMultiLovFormat(String pToken, IModelLabelProvider pLabelProvider, Locale pLocale,
      LovFormat pFormat, List<? extends Object> parsedValued)
  {
    StringBuilder b = new StringBuilder();
    boolean firstElement = true;
    for (Object codeOrValue : parsedValued)
    {
      // The token goes only between elements. An empty list yields "", and a single element gets
      // no token.
      if (!firstElement)
      {
        b.append(pToken);
      }
      else
      {
        firstElement = false;
      }

      // Append invalid codes and valid values
      if (codeOrValue instanceof ILovValue)
      {
        b.append(formatLov((ILovValue) codeOrValue, pLabelProvider, pLocale, pFormat));
      }
      else
      {
        // Anything that is not an ILovValue is cast to String, so any other element type throws
        // ClassCastException.
        b.append(formatInvalidLovCode((String) codeOrValue, pFormat));
      }
    }
    return b.toString();
  }

  /**
   * Format the given invalid code.
   * 
   * @param invalidCode
   *          the invalid code.
   * @param pFormat
   *          the format to use.
   * @return the formatted value.
   */
  public static String formatInvalidLovCode(final String invalidCode, final LovFormat pFormat)
  {
    // A null format throws NullPointerException here. With CODE an invalid code looks exactly like
    // a valid one. The other formats wrap it, so "X" becomes "<X>".
    switch (pFormat)
    {
    case CODE:
      return invalidCode;
    case LABEL:
      return MessageFormat.format(INVALID_CODE_PATTERN, invalidCode);
    case CODE_AND_LABEL:
      return MessageFormat.format(INVALID_CODE_PATTERN, invalidCode);
    case LABEL_AND_CODE:
      return MessageFormat.format(INVALID_CODE_PATTERN, invalidCode);
    default:
      return invalidCode;
    }
  }

  private DataValueFormatter()
  {
    // Can't be instantiated
  }

  /*
   * LOV
   */
  /**
   * Possible formats of a formatted LOV value.
   *
   * @see #formatLov(String, ILov, IModelLabelProvider, Locale, LovFormat)
   * @see DataValueFormatter#formatLov(ILovValue, IModelLabelProvider, Locale, LovFormat)
   */
  public static enum LovFormat
  {
    /**
     * Just the value code.
     */
    CODE,
    /**
     * Just the value label.
     */
    LABEL,
    /**
     * Both the value code and label. The pattern is <code>{0} - {1}</code> where {0} is the value code and {1} the
     * value label.
     */
    CODE_AND_LABEL,
    /**
     * Both the value code and label. The pattern is <code>{0} - {1}</code> where {0} is the value label and {1} the
     * value code.
     */
    LABEL_AND_CODE
  }
}
