/*
 * Maps integer command ids to actions on a shared ViewerState, host window and decoder. About,
 * page range, display toggle, print and result selection are handed to static command classes.
 * Opening files and page moves are done here. openFile sets the global busy flag, decodes, then
 * resets viewer state and shows page 1. goTo accepts a page only while a file is open and the page
 * is within range. Both end by asking the host to update its view.
 */
package org.jpedal.examples.viewer;

import org.jpedal.PdfDecoder2;
import org.jpedal.examples.viewer.commands.AboutCommand;
import org.jpedal.examples.viewer.commands.PageRangeCommand;
import org.jpedal.examples.viewer.commands.PageSelectCommand;
import org.jpedal.examples.viewer.commands.PrintCommand;
import org.jpedal.examples.viewer.commands.ToggleDisplayCommand;
import org.jpedal.examples.viewer.gui.generic.SearchResults;
import org.jpedal.examples.viewer.utils.PrintHandler;
import org.jpedal.examples.viewer.utils.PrintManager;
import org.jpedal.examples.viewer.utils.ViewerProperties;
import org.jpedal.exception.PdfException;
import org.jpedal.gui.PopupHost;

/**
 * runs the viewer's commands by id
 */
public class Commands {

    /**
     * The ids are the values callers pass to executeCommand; OPENFILE and GOTO read args[0] as a
     * String, so they need a non-null args array.
     */
    public static final int OPENFILE = 19;
    public static final int ABOUT = 2;
    public static final int PAGERANGE = 3;
    public static final int TOGGLE = 4;
    public static final int PRINT = 5;
    public static final int BACKPAGE = 6;
    public static final int FORWARDPAGE = 7;
    public static final int PREVIOUSRESULT = 18;
    public static final int GOTO = 56;

    private final ViewerState state;
    private final PopupHost gui;
    private final PdfDecoder2 decoder;
    private final SearchResults results;
    /**
     * One print options object and one print handler live as long as this object and are reused by
     * every PRINT run.
     */
    private final ViewerProperties printOptions = new ViewerProperties();
    private final PrintHandler printer = new PrintManager();

    public Commands(final ViewerState state, final PopupHost gui, final PdfDecoder2 decoder, final SearchResults results) {
        this.state = state;
        this.gui = gui;
        this.decoder = decoder;
        this.results = results;
    }

    /**
     * runs command id; args null runs it from the menu, OPENFILE takes the file path
     * @return the CommandStatus of PREVIOUSRESULT, else null
     */
    public Object executeCommand(final int id, final Object[] args) {
        // Any id not listed below throws IllegalArgumentException with the id as its message.
        switch (id) {
            case OPENFILE:
                openFile((String) args[0]);
                break;
            case ABOUT:
                AboutCommand.execute(args, gui);
                break;
            case PAGERANGE:
                PageRangeCommand.execute(args, state, gui, decoder);
                break;
            case TOGGLE:
                ToggleDisplayCommand.execute(args, gui, state, decoder);
                break;
            case PRINT:
                PrintCommand.execute(args, gui, state, printOptions, printer, decoder);
                break;
            case BACKPAGE:
                // goTo rejects page 0 and pages past the count, so at either end these do nothing:
                // on page 1 of 5, BACKPAGE asks for 0 and is ignored.
                goTo(state.getCurrentPage() - 1);
                break;
            case FORWARDPAGE:
                goTo(state.getCurrentPage() + 1);
                break;
            case GOTO:
                // Text that is not a number makes parseInt throw NumberFormatException out of
                // executeCommand.
                goTo(Integer.parseInt((String) args[0]));
                break;
            case PREVIOUSRESULT:
                // The only case that returns a value; every other case falls through to return
                // null.
                return PageSelectCommand.execute(args, state, gui, decoder, results);
            default:
                throw new IllegalArgumentException(String.valueOf(id));
        }
        return null;
    }

    private void openFile(final String path) {
        // The flag is static, so it marks every viewer busy; the finally block clears it whether
        // decoding succeeds or throws.
        ViewerState.setProcessing(true);
        try {
            decoder.openPdfFile(path);
            if (!decoder.isOpen()) {
                // A file that opens without error but is not left open is reported as needing a
                // password, through the same catch as other decode errors.
                throw new PdfException("The file needs a password");
            }
            // Search results are optional, so a viewer without them skips this.
            if (results != null) {
                results.clearResults();
            }
            decoder.getHighlights().clearHighlights();
            state.setSelectedFile(path);
            state.setPageCount(decoder.getPageCount());
            state.setCurrentPage(1);
            // The state is updated before the decoder is told to show page 1 at the host's
            // scaling.
            decoder.setPageParameters(gui.getScaling(), 1);
        } catch (final PdfException e) {
            gui.showMessage(e.getMessage());
        } finally {
            ViewerState.setProcessing(false);
        }
        // After a failed open, clearing the file makes goTo reject every page until another file
        // opens.
        if (!decoder.isOpen()) {
            state.setSelectedFile(null);
            state.setPageCount(0);
        }
        // Runs on success and failure alike, so the window always reflects the outcome.
        gui.updateView();
    }

    /** moves to page if the open file has it */
    void goTo(final int page) {
        // A null selected file means nothing is open; valid pages run from 1 to the page count
        // inclusive.
        if (state.getSelectedFile() != null && page >= 1 && page <= state.getPageCount()) {
            state.setCurrentPage(page);
            decoder.setPageParameters(gui.getScaling(), page);
            gui.updateView();
        }
    }
}
