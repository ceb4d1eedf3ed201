/*
 * Searches a range of pages, gathers results into a list model, then publishes them to the results
 * list on the Swing event thread. The range is the whole document or only the page shown, and a
 * background search starts at the current page and wraps round. A page is searched whole or, when
 * search areas are set for it, one area at a time. Status text and buttons are updated unless this
 * is the first search, and exceptions are logged.
 */
package org.jpedal.examples.viewer.gui.swing;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import org.jpedal.PdfPanel;
import org.jpedal.examples.viewer.Commands;
import org.jpedal.utils.LogWriter;
import org.jpedal.utils.Messages;

class SearchRunner implements Runnable {
    @Override
    public void run() {

        // keepSearching holds the latest page or area outcome; false stops the loop and later
        // keeps the results from being shown.
        boolean keepSearching= true;
        // The first-search flag is read and then cleared, so only the first run skips status and
        // button updates.
        boolean first= SearchPanel.isFirstSearch(panel);
        SearchPanel.setFirstSearch(panel,false);

        int flags = SearchPanel.getFlags(panel);

        try {

            DefaultListModel results;
            // Reusing the panel's model adds results to it; otherwise a fresh model is filled.
            if(panel.reuseListModel) {
                results=panel.listModel;
            } else {
                results = new DefaultListModel();
            }

            // lastPage is one past the end because the loop tests page != lastPage. A 10 page
            // document runs pages 1 to 10; with currentPageOnly on page 4, only page 4 runs.
            int startPage=1,lastPage=panel.decoder.getPageCount()+1;
            if(panel.currentPageOnly){
                startPage=panel.decoder.getPageNumber();
                lastPage=startPage+1;
            }

            int currentpage=panel.values.getCurrentPage();

            for(int page=startPage;page!=lastPage;page++){

                int id= page;

                //start at the current page and wrap round at the end of the document
                if(panel.backgroundSearch){
                    // A search status of 1 or more on the results list ends a background search
                    // early.
                    if(panel.resultsList.getSearchStatus()>=1) {
                        break;
                    }

                    // Shifts the id so the scan starts at currentpage and wraps. With 10 pages and
                    // currentpage 7, ids run 7, 8, 9, 10, 1 and on to 6.
                    id =id+currentpage-startPage;

                    if(id>panel.values.getPageCount()) {
                        id -= panel.values.getPageCount();
                    }
                }

                if(SearchPanel.getSearchAreas(panel) != null){
                    // Each area holds x, y, width, height and is passed as two corners, so
                    // {10,20,100,50} becomes 10,20 and 110,70. Areas are searched from last to
                    // first.
                    int[][] filterAreas=(int[][]) SearchPanel.getSearchAreas(panel).get(id);

                    if(filterAreas!=null){
                        for(int aa=filterAreas.length-1;aa>-1;aa--){

                            int[] area=filterAreas[aa];

                            keepSearching = SearchPanel.searchArea(panel,id,area[0],area[1],area[0] + area[2], area[1]+area[3], flags,results);

                        }
                    }

                }else {
                    keepSearching = SearchPanel.searchPage(panel, id, flags, results);
                }

                if (!keepSearching) {
                    break;
                }

                // Progress is shown once results exist, or on every id divisible by 16 when none
                // do. The text is built here and set on the event thread.
                if (!first &&  (results.getSize() > 0 || (id %16 == 0))) {
                    final String status = Messages.getMessage(strings[3]) + ' ' + SearchPanel.getResultCount(
                                    panel) + ' ' + Messages.getMessage(strings[5]) + id;
                    SwingUtilities.invokeLater(() -> panel.statusLabel.setText(status));
                }
            }

            if(!first) {
                final String status = Messages.getMessage(strings[2]) + ' ' + SearchPanel.getResultCount(panel) + strings[1]+ Messages.getMessage(strings[4]);
                SwingUtilities.invokeLater(() -> panel.statusLabel.setText(status));
            }

            if(!panel.backgroundSearch){
                // A foreground search polls every 200 ms until the model size equals SearchPanel's
                // result count, so results are not published while the two differ.
                while (results.size() != SearchPanel.getResultCount(panel)) { //wait until all results are in

                    Thread.sleep(200);
                }
            }

            // The model is stored on the panel before ListUpdater runs, and invokeAndWait blocks
            // until that update has finished on the event thread.
            panel.listModel = results;
            SwingUtilities.invokeAndWait(new ListUpdater(this));

            if (keepSearching) {
                // Only a search that ran to the end shows the results and selects the first entry,
                // which fires any list selection listeners.
                SwingUtilities.invokeAndWait(() -> {
                    panel.gui.setResults(panel.resultsList);
                    panel.resultsList.setSelectedIndex(0);
                });
            }

            ((PdfPanel) panel.decoder).repaint();

            // Buttons are re-enabled unless this was the first search; the catch block does the
            // same so they come back after a failure.
            if (!first) {

                panel.gui.getButtons().getButton(Commands.OPENFILE).setEnabled(true);
                panel.gui.getButtons().getButton(Commands.PREVIOUSRESULT).setEnabled(true);
            }
        } catch (Exception ex) {
            if (LogWriter.isOutput()) {
                LogWriter.writeLog(strings[0] + ex);
            }

            if (!first) {
                panel.gui.getButtons().getButton(Commands.OPENFILE).setEnabled(true);
                panel.gui.getButtons().getButton(Commands.PREVIOUSRESULT).setEnabled(true);
            }
        }
    }

    final SearchPanel panel;

    SearchRunner(final SearchPanel panel) {
        this.panel = panel;
    }

    //strings are stored XOR-masked
    private static String decode(final String masked) {
        // Each char is XORed with one of five fixed values chosen by its index mod 5, and the
        // result is interned.
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 93;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] strings={decode(""),decode(""),decode(""),decode(""),decode(""),decode("")};

}
