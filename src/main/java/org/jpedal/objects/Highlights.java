/*
 * Keeps the highlight rectangles of each page; every method is synchronized, so a call never sees
 * another call's change half done.
 */
package org.jpedal.objects;

import java.util.HashMap;
import java.util.Map;

import org.jpedal.utils.repositories.generic.IntArrayStore;

/**
 * the highlighted areas {x,y,w,h} of each page
 */
public class Highlights {

    private final Map<Integer, IntArrayStore> pages = new HashMap<>();

    /** adds areas to page, replacing its old ones unless append is set */
    public synchronized void addHighlights(final int[][] areas, final boolean append, final int page) {
        IntArrayStore store = pages.get(page);
        // Without append, a fresh store replaces the page's old one, so passing null areas clears
        // the page.
        if (store == null || !append) {
            store = new IntArrayStore();
            pages.put(page, store);
        }
        if (areas != null) {
            for (final int[] area : areas) {
                if (area != null) {
                    store.add(area);
                }
            }
        }
    }

    public synchronized void clearHighlights() {
        pages.clear();
    }

    public synchronized int[][] getHighlights(final int page) {
        final IntArrayStore store = pages.get(page);
        if (store == null) {
            // An unknown page gives an empty array, never null.
            return new int[0][];
        }
        // trim makes get return exactly the stored areas, with no empty slots.
        store.trim();
        return store.get();
    }
}
