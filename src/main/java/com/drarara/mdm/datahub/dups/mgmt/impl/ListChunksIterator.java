package com.drarara.mdm.datahub.dups.mgmt.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * An iterator that iterates through chunks of elements of a list. The maximum size of the
 * chunk can be unspecified.
 * 
 * @param <T> the type of the elements.
 */
public class ListChunksIterator<T> {

	private final List<T> elements;
	private final int maxChunkSize;
	private int offset;

	/**
	 * Builds a chunking iterator. The chunk size can be unspecified ({@code maxChunkSize}
	 * is not positive).
	 * 
	 * @param elements the list of element
	 * @param maxChunkSize the maximum size of the chunk (maybe not positive).
	 * @throws NullPointerException if elements is null.
	 */
	public ListChunksIterator(List<T> elements, int maxChunkSize) {
		Preconditions.checkNotNull(elements);
		// The copy keeps later changes to the caller's list out of the chunks. Each chunk is a
		// view of this copy.
		this.elements = ImmutableList.copyOf(elements);
		this.maxChunkSize = maxChunkSize;
		this.offset = 0;
	}

	/**
	 * Returns the next chunk.
	 * 
	 * @return the next chunk
	 * @throws NoSuchElementException if {@link #hasNext()} return {@code false}.
	 */
	public List<T> nextChunk() throws NoSuchElementException {
		if (!hasNext()) {
			throw new NoSuchElementException("no more chunks");
		}
		// A non-positive maximum returns all remaining elements as one chunk. With 5 elements and
		// a maximum of 2, the chunks hold 2, 2 and 1 elements.
		int nextChunkSize = maxChunkSize > 0 ? Math.min(elements.size() - offset, maxChunkSize) : elements.size() - offset;

		List<T> nextChunk = elements.subList(offset, offset + nextChunkSize);
		offset += nextChunkSize;
		return nextChunk;
	}

	/**
	 * An empty list has no chunks, so the first nextChunk() call throws.
	 */
	public boolean hasNext() {
		if (offset < elements.size()) {
			return true;
		}
		return false;
	}

}
