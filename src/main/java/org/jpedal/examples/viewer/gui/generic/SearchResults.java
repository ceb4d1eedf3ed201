package org.jpedal.examples.viewer.gui.generic;

import java.util.Map;

/**
 * the results of the last search, as the result commands see them
 */
public interface SearchResults {

    /** the results on page (the same list on each call until the next search) */
    SearchList getListForPage(int page);

    /** the option flags of the search */
    int getSearchType();

    /** the areas of each result by result number */
    Map<Integer, Object> getAllAreas();

    /** first page with a result, -1 if none */
    int getFirstResultPage();

    /** forgets the results of the last search */
    void clearResults();
}
