/*
 * Marks spans of a string by start index and length, and rebuilds the string with chosen spans
 * swapped for new text. replaceFragments sorts the spans by start and copies the text between
 * them, and getFragmentsTexts reads out each span's text.
 */
package com.drarara.platform.data.core.datamgr.sqlgen.grpby;

import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ObjectUtils;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Equality, hash and ordering all use only the start index, so two fragments with the same start
 * but different lengths count as the same key.
 */
public final class TextFragment implements Comparable<TextFragment> {
	private final int startIndex;
	private final int length;
	
	public TextFragment(int startIndex, int length) {
		Assert.assertArgumentPositive(startIndex, "startIndex");
		Assert.assertArgumentPositive(length, "length");
		this.startIndex = startIndex;
		this.length = length;
	}
	public int getStartIndex() {
		return startIndex;
	}
	
	public String text(String originalText) {
		// Throws if the span runs past the end of originalText.
		return originalText.substring(startIndex, startIndex + length);
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + startIndex;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TextFragment other = (TextFragment) obj;
		if (startIndex != other.startIndex)
			return false;
		return true;
	}
	/**
	 * Orders fragments by their start index.
	 */
	@Override
	public int compareTo(TextFragment other) {
		return ObjectUtils.defaultCompare(getStartIndex(), other.getStartIndex());
	}
	public int getLength() {
		return length;
	}
	
	public static String replaceFragments(String originalText, Map<TextFragment,String> replacements) {
		// The TreeMap visits fragments in ascending start order, which the copy loop needs;
		// fragments must not overlap, or the substring call below throws.
		TreeMap<TextFragment, String> sortedRepacements = new TreeMap<>(replacements);
		StringBuilder builder = new StringBuilder();
		
		int currentIdx = 0;
		for (Map.Entry<TextFragment,String> replacement: sortedRepacements.entrySet()) {
			TextFragment fragment = replacement.getKey();
			String newText = replacement.getValue();
			
			builder.append(originalText.substring(currentIdx, fragment.getStartIndex()));
			builder.append(newText);
			
			// For "abcdef" with (1,2)→"X": appends "a" then "X", and currentIdx becomes 3, so
			// "def" follows, giving "aXdef".
			currentIdx = fragment.getStartIndex() + fragment.getLength();
		}
		
		if (currentIdx < originalText.length()) {
			// retain remainder of original text.
			builder.append(originalText.substring(currentIdx, originalText.length()));
		}
		
		return builder.toString();
	}
	
	public static Set<String> getFragmentsTexts(Set<TextFragment> fragments, final String text) {
		
		// Equal texts from different fragments merge into one entry of the result set.
		Set<String> result = SetUtil.transform(fragments, new Function<TextFragment, String>() {
			@Override
			public String apply(TextFragment fragment) {
				return fragment.text(text);
			}
		});
		
		return result;
	}
}
