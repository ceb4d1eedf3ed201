package org.jpedal.examples.viewer.gui.generic;

import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * list of search results with the page and areas of each entry
 */
public class SearchList extends JList {

    private final Map<Integer, Integer> pages;
    private final Map<Integer, Object> areas;

    /** 0 while a search runs, 1 once it is stopped */
    private int searchStatus;

    public SearchList(final Map<Integer, Integer> pages, final Map<Integer, Object> areas) {
        // Starts with an empty DefaultListModel, so getListForPage can cast it and add to it.
        super(new DefaultListModel());
        this.pages = pages;
        this.areas = areas;
    }

    /** a new list of the results of this list on page */
    public SearchList getListForPage(final int page) {
        final SearchList list = new SearchList(new HashMap<Integer, Integer>(), new HashMap<Integer, Object>());
        final DefaultListModel model = (DefaultListModel) list.getModel();
        for (int i = 0; i < getModel().getSize(); i++) {
            // Unboxed and compared by value. Every index in the model needs an entry in pages, or
            // this throws.
            if (pages.get(i) == page) {
                // Renumbered from 0: results on pages 1, 3 and 3 give keys 0 and 1 for page 3.
                list.pages.put(model.size(), page);
                list.areas.put(model.size(), areas.get(i));
                model.addElement(getModel().getElementAt(i));
            }
        }
        return list;
    }

    public Map<Integer, Integer> getPages() {
        return pages;
    }

    public Map<Integer, Object> getAreas() {
        return areas;
    }

    public int getResultCount() {
        // Counts page entries, not model elements.
        return pages.size();
    }

    public int getSearchStatus() {
        return searchStatus;
    }

    public void setSearchStatus(final int status) {
        searchStatus = status;
    }
}
