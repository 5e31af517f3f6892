/*
 * Holds paging counters for a result list; without setters, unset fields stay zero.
 */
package com.zallefen.android.models;

public class PaginatedResponse {

	private int currentPage;
	private int seed;
	private int totalPages;
	private int totalResults;

	public int getCurrentPage() {
		return currentPage;
	}
	
	public int getSeed() {
		return seed;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public int getTotalResults() {
		return totalResults;
	}
}
