/*
 * Builds and shows a Swing window around a PDF decoder and acts as the PopupHost that Commands
 * reports back to. Menu items and toolbar buttons are actions that pass a command id to Commands
 * and put any non-null result into the status line; Open first asks for a file with a chooser.
 * updateView rescales the page view, redraws the decoder and has Buttons recompute the page label,
 * title and navigation buttons from the shared ViewerState. Dialogs go through DialogSupport with
 * the frame as parent, and the print dialog hosts a JavaFX panel inside Swing.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.OverlayLayout;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jpedal.PdfDecoderImpl;
import org.jpedal.display.DisplaySettings;
import org.jpedal.display.swing.SwingPageView;
import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.generic.SearchList;
import org.jpedal.examples.viewer.gui.popups.PrintSettingsPanel;
import org.jpedal.examples.viewer.gui.swing.DialogSupport;
import org.jpedal.examples.viewer.gui.swing.SearchPanel;
import org.jpedal.gui.PopupHost;

/**
 * the Swing viewer's window: menu, navigation buttons, search panel, page and status line
 */
public class SwingViewerGui implements PopupHost {

    /**
     * the toolbar buttons by command id and the page number they show
     */
    public class Buttons implements PageNavigator {

        /**
         * Toolbar buttons by command id, filled by addButton; an id never registered gives null
         * from getButton, and update needs BACKPAGE and FORWARDPAGE registered, which the
         * constructor does before its first update call.
         */
        private final Map<Integer, JButton> buttons = new HashMap<>();
        private final JLabel pageLabel = new JLabel();

        public JButton getButton(final int id) {
            return buttons.get(id);
        }

        public void setBackNavigationEnabled(final boolean enabled) {
            buttons.get(Commands.BACKPAGE).setEnabled(enabled);
        }

        public void setForwardNavigationEnabled(final boolean enabled) {
            buttons.get(Commands.FORWARDPAGE).setEnabled(enabled);
        }

        @Override
        public void update(final PopupHost host) {
            // With no file selected the label and title are blanked and both navigation buttons
            // disabled; for example page 1 of 3 shows "1 / 3" with back off and forward on, and a
            // one-page file turns both off.
            final boolean open = state.getSelectedFile() != null;
            pageLabel.setText(open ? state.getCurrentPage() + " / " + state.getPageCount() : "");
            frame.setTitle(open ? state.getFileName() : "");
            setBackNavigationEnabled(open && state.getCurrentPage() > 1);
            setForwardNavigationEnabled(open && state.getCurrentPage() < state.getPageCount());
        }
    }

    private final ViewerState state;
    private final PdfDecoderImpl decoder;
    private final JFrame frame = new JFrame();
    private final JLabel status = new JLabel(" ");
    private final Buttons buttons = new Buttons();
    private final DisplaySettings properties = new DisplaySettings();
    private final SearchPanel searchPanel;
    private final JSplitPane displayPane;
    private final Commands commands;
    private final SwingPageView pageView;

    public SwingViewerGui(final ViewerState state, final PdfDecoderImpl decoder) {
        this.state = state;
        this.decoder = decoder;
        // The search panel is made before Commands, which takes it; the split pane puts search on
        // the left and the decoder, in a scroll pane, on the right.
        searchPanel = new SearchPanel(this, decoder, state);
        commands = new Commands(state, this, decoder, searchPanel);
        displayPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, searchPanel, new JScrollPane(decoder));
        decoder.setScaling(properties.getValue(0), 1);

        final JMenuBar menuBar = new JMenuBar();
        final JMenu file = new JMenu("File"), view = new JMenu("View"), search = new JMenu("Search"), help = new JMenu("Help");
        // Open needs a path from the chooser before Commands runs, so it is not built by action();
        // it must stay item 0 of the File menu because the toolbar's open button reuses that
        // action.
        file.add(new AbstractAction("Open") {
            @Override
            public void actionPerformed(final ActionEvent e) {
                openFile();
            }
        });
        file.add(action(Commands.PRINT, "Print"));
        file.add(action(Commands.PAGERANGE, "Page range"));
        view.add(action(Commands.BACKPAGE, "Previous page"));
        view.add(action(Commands.FORWARDPAGE, "Next page"));
        view.add(action(Commands.TOGGLE, "Toggle display"));
        search.add(action(Commands.PREVIOUSRESULT, "Previous result"));
        help.add(action(Commands.ABOUT, "About"));
        menuBar.add(file);
        menuBar.add(view);
        menuBar.add(search);
        menuBar.add(help);
        frame.setJMenuBar(menuBar);

        final JToolBar toolBar = new JToolBar();
        addButton(toolBar, Commands.OPENFILE, new JButton(file.getItem(0).getAction()));
        addButton(toolBar, Commands.BACKPAGE, new JButton(action(Commands.BACKPAGE, "<")));
        toolBar.add(buttons.pageLabel);
        addButton(toolBar, Commands.FORWARDPAGE, new JButton(action(Commands.FORWARDPAGE, ">")));
        addButton(toolBar, Commands.PREVIOUSRESULT, new JButton(action(Commands.PREVIOUSRESULT, "Previous result")));

        frame.add(toolBar, BorderLayout.NORTH);
        frame.add(displayPane, BorderLayout.CENTER);
        frame.add(status, BorderLayout.SOUTH);
        frame.setSize(1000, 750);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);

        // Made last, after the frame is shown, so updateView skips the zoom step for any call
        // arriving before this.
        pageView = new SwingPageView(this, decoder);
        // Brings the label, title and buttons in line with whatever the ViewerState already holds.
        buttons.update(this);
    }

    /**
     * Running the action calls executeCommand with no arguments and shows the toString of a
     * non-null result in the status line; a null result leaves the status unchanged.
     */
    private AbstractAction action(final int id, final String label) {
        return new AbstractAction(label) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                final Object result = commands.executeCommand(id, null);
                if (result != null) {
                    setStatusMessage(result.toString());
                }
            }
        };
    }

    /**
     * Registers the button under id so Buttons can find it, then adds it to the bar.
     */
    private void addButton(final JToolBar toolBar, final int id, final JButton button) {
        buttons.buttons.put(id, button);
        toolBar.add(button);
    }

    /**
     * Cancelling the chooser does nothing; otherwise the chosen path is the sole argument of
     * OPENFILE.
     */
    private void openFile() {
        final JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("PDF", "pdf"));
        if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
            commands.executeCommand(Commands.OPENFILE, new Object[]{chooser.getSelectedFile().getPath()});
        }
    }

    public Commands getCommands() {
        return commands;
    }

    public Buttons getButtons() {
        return buttons;
    }

    /** asks a yes/no question in a box width wide, returns the option chosen (0 yes) */
    public int showConfirm(final int width) {
        // The message part is an empty horizontal strut, so width alone sets the dialog's width,
        // and the frame title is the dialog title.
        return DialogSupport.getDialog().showConfirm(frame, Box.createHorizontalStrut(width), frame.getTitle(), JOptionPane.YES_NO_OPTION);
    }

    /** shows list in the results display */
    public void setResults(final SearchList list) {
        searchPanel.setResults(list);
    }

    /** the search panel keeps listing all the results; it selects the one selected in list, a list of its getListForPage */
    @Override
    public void showSearchList(final SearchList list) {
    }

    @Override
    public void showPopup(final Object content, final String title, final int messageType) {
        DialogSupport.getDialog().showMessage(frame, content, title, messageType, true);
    }

    /** shows message without waiting for it to be closed */
    @Override
    public void showMessage(final String message) {
        DialogSupport.getDialog().showMessage(frame, message, frame.getTitle(), JOptionPane.INFORMATION_MESSAGE, false);
    }

    @Override
    public void showMessageDialog(final String message) {
        DialogSupport.getDialog().showMessage(frame, message, frame.getTitle(), JOptionPane.INFORMATION_MESSAGE, true);
    }

    @Override
    public JFrame getFrame() {
        return frame;
    }

    @Override
    public Object getStage() {
        // The Swing window has no JavaFX stage, so callers get null.
        return null;
    }

    @Override
    public JSplitPane getDisplayPane() {
        return displayPane;
    }

    @Override
    public DisplaySettings getProperties() {
        return properties;
    }

    @Override
    public void setViewMode(final int mode, final int layout) {
        // Only layout 2 changes anything: the decoder switches to an OverlayLayout, and revalidate
        // makes Swing lay out its children again with it.
        if (layout == 2) {
            decoder.setLayout(new OverlayLayout(decoder));
            decoder.revalidate();
        }
    }

    @Override
    public float getScaling() {
        return decoder.getScaling();
    }

    @Override
    public void setStatusMessage(final String message) {
        status.setText(message);
    }

    @Override
    public void updateView() {
        if (pageView != null) {
            pageView.updateZoom(decoder.getScaling());
        }
        decoder.refreshDisplay();
        buttons.update(this);
    }

    @Override
    public Buttons getPageNavigator() {
        return buttons;
    }

    /** the JavaFX print settings in a Swing dialog; null if cancelled */
    @Override
    public Object showPrintDialog(final String[] printers, final String defaultPrinter) {
        // Creating the JFXPanel starts the JavaFX runtime if needed; the settings panel must be
        // built on the FX thread, so it runs there as a FutureTask and get blocks this thread
        // until it is done.
        final JFXPanel fxPanel = new JFXPanel();
        final Dimension size = new Dimension();
        final FutureTask<PrintSettingsPanel> task = new FutureTask<>(() -> {
            final PrintSettingsPanel settings = new PrintSettingsPanel(printers, defaultPrinter, state.getPageCount());
            fxPanel.setScene(new Scene(settings));
            settings.applyCss();
            // Measured after applyCss so the preferred size includes stylesheet values; -1 asks
            // for the size with no constraint in the other direction.
            size.setSize(settings.prefWidth(-1), settings.prefHeight(-1));
            return settings;
        });
        Platform.runLater(task);
        try {
            final PrintSettingsPanel settings = task.get();
            // Read only after get returns, which makes the FX thread's write to size visible here.
            fxPanel.setPreferredSize(size);
            // OK returns the panel itself as the settings; cancel or closing the dialog returns
            // null.
            return DialogSupport.getDialog().showConfirm(frame, fxPanel, frame.getTitle(), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION ? settings : null;
        } catch (final Exception e) {
            showMessage(e.toString());
            return null;
        }
    }

    @Override
    public void setPopupValue(final String name, final double value) {
        // The value is rounded to a whole number, e.g. name "Scale" with 1.6 gives "Scale 2".
        setStatusMessage(name + ' ' + Math.round(value));
    }
}
