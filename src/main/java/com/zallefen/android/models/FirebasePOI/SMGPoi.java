/*
 * Carries one page of a paged POI result: the items on that page, paging counters and a seed
 * string. The setters store values with no checks. Only getItems normalizes what it returns, and
 * toString prints the whole page as indented JSON, null fields included.
 */
package com.zallefen.android.models.FirebasePOI;

import com.google.gson.GsonBuilder;

import java.util.Collections;
import java.util.List;

public class SMGPoi {
    private int currentPage;
    private List<Item> items;
    private int onlineResults;
    private int resultId;
    private String seed;
    private int totalPages;
    private int totalResults;

    public int getCurrentPage() {
        return currentPage;
    }

    public List<Item> getItems() {
        // A null list and an empty list both come back as the immutable Collections.emptyList(),
        // so callers can loop without a null check but must not add to that result.
        if (this.items == null || this.items.isEmpty()) {
            return Collections.emptyList();
        }
        return this.items;
    }

    public int getOnlineResults() {
        return onlineResults;
    }

    public int getResultId() {
        return resultId;
    }

    public String getSeed() {
        return seed;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalResults() {
        return totalResults;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * The list is stored by reference, not copied, so later changes made by the caller show
     * through getItems.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setOnlineResults(int onlineResults) {
        this.onlineResults = onlineResults;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalResults(int totalResults) {
        this.totalResults = totalResults;
    }

    @Override
    public String toString() {
        return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(this);
    }
}
