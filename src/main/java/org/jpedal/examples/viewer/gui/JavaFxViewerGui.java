/*
 * The JavaFX viewer window. One ViewerState and PageView are shared by the search pane and the
 * Commands object, and the tool bar, navigation buttons and page slider act only through Commands.
 * After each change, updateView copies the state into the page view, slider, page label, title and
 * button states. Popups and messages are sent to the JavaFX thread so that callers on any thread
 * can use them. Scaling always comes from the fixed start value in DisplaySettings.
 */
package org.jpedal.examples.viewer.gui;

import java.io.File;

import javax.swing.JComponent;

import javafx.application.Platform;
import javafx.embed.swing.SwingNode;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.jpedal.PageView;
import org.jpedal.display.DisplaySettings;
import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.GUIElements;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.commands.javafx.ImagePreviewCommand;
import org.jpedal.examples.viewer.commands.javafx.StartupTipsDialog;
import org.jpedal.examples.viewer.gui.generic.SearchList;
import org.jpedal.examples.viewer.gui.javafx.PageSliderController;
import org.jpedal.examples.viewer.gui.javafx.SearchPane;
import org.jpedal.examples.viewer.gui.popups.PrintSettingsPanel;
import org.jpedal.examples.viewer.utils.PropertiesFile;
import org.jpedal.gui.PopupHost;

/**
 * the JavaFX viewer window: tool bar, search pane, page, page slider and status line
 */
public class JavaFxViewerGui implements PopupHost, ViewerGui {

    private final Stage stage;
    private final ViewerState state = new ViewerState();
    private final PageView pageView = new PageView();
    private final DisplaySettings properties = new DisplaySettings();
    private final SearchPane searchPane = new SearchPane(this, pageView, state);
    /**
     * Java runs field initializers in textual order, so state, pageView and searchPane must stay
     * above this line or Commands receives nulls.
     */
    private final Commands commands = new Commands(state, this, pageView, searchPane);
    private final NavigationButtons navigation = new NavigationButtons();
    private final Label pageLabel = new Label(), status = new Label();
    private final ProgressBar progress = new ProgressBar(0);
    private final ScrollBar pageSlider = new ScrollBar();

    public JavaFxViewerGui(final Stage stage, final PropertiesFile preferences) {
        this.stage = stage;
        final GUIElements elements = new GUIElements();

        // Slider positions are 0-based, so value v means page v + 1; increments of 1 make each
        // step one page, and max stays 0 until a file opens.
        pageSlider.setOrientation(Orientation.VERTICAL);
        pageSlider.setMax(0);
        pageSlider.setUnitIncrement(1);
        pageSlider.setBlockIncrement(1);
        pageSlider.valueProperty().addListener(new PageSliderController(this, pageSlider));

        final Button open = new Button("Open"), print = new Button("Print"), image = new Button("Image"), tips = new Button("Tips");
        open.setOnAction(e -> {
            final File file = new FileChooser().showOpenDialog(stage);
            // A cancelled chooser returns null and nothing is opened.
            if (file != null) {
                commands.executeCommand(Commands.OPENFILE, new Object[]{file.getPath()});
            }
        });
        // Null args runs the print command as from the menu.
        print.setOnAction(e -> commands.executeCommand(Commands.PRINT, null));
        image.setOnAction(e -> ImagePreviewCommand.showImagePreview(elements, this, pageView));
        tips.setOnAction(e -> StartupTipsDialog.show(null, this, preferences));

        final ToolBar bar = new ToolBar(open, navigation.back, pageLabel, navigation.forward, print, image, tips);
        // The BorderPane arguments are center, top, right, bottom and left: page in a scroll pane,
        // tool bar, page slider, progress and status, then search pane.
        final BorderPane root = new BorderPane(new ScrollPane(pageView), bar, pageSlider, new HBox(8, progress, status),
                searchPane);
        stage.setScene(new Scene(root, 1000, 750));
        // With no file, this shows "1 / 0", leaves the slider at 0 and disables both buttons.
        updateView();
    }

    /** the back and forward buttons, set for the current page */
    public class NavigationButtons implements PageNavigator {

        final Button back = new Button("<"), forward = new Button(">");

        NavigationButtons() {
            back.setOnAction(e -> commands.executeCommand(Commands.BACKPAGE, null));
            forward.setOnAction(e -> commands.executeCommand(Commands.FORWARDPAGE, null));
        }

        public void setBackEnabled(final boolean enabled) {
            back.setDisable(!enabled);
        }

        public void setForwardEnabled(final boolean enabled) {
            forward.setDisable(!enabled);
        }

        @Override
        public void update(final PopupHost host) {
            // Each button is enabled only when a neighbouring page exists: on page 3 of 3, back is
            // enabled and forward is disabled.
            setBackEnabled(state.getCurrentPage() > 1);
            setForwardEnabled(state.getCurrentPage() < state.getPageCount());
        }
    }

    public NavigationButtons getNavigationButtons() {
        return navigation;
    }

    @Override
    public Commands getCommands() {
        return commands;
    }

    @Override
    public PageView getDisplay() {
        return pageView;
    }

    @Override
    public PageView getDisplayPane() {
        return pageView;
    }

    @Override
    public void updateView() {
        pageView.refreshDisplay();
        // The maximum is the last 0-based page index, held at 0 when no file is open.
        pageSlider.setMax(Math.max(0, state.getPageCount() - 1));
        // The truncated slider value is compared, so a slider at 2.4 while page 3 is current is
        // left alone rather than moved.
        if ((int) pageSlider.getValue() != state.getCurrentPage() - 1) {
            pageSlider.setValue(state.getCurrentPage() - 1);
        }
        pageLabel.setText(state.getCurrentPage() + " / " + state.getPageCount());
        // With no file open, the previous title stays.
        if (state.getFileName() != null) {
            stage.setTitle(state.getFileName());
        }
        navigation.update(this);
    }

    @Override
    public void showPopup(final Object content, final String title, final int messageType) {
        // Swing components are wrapped in a SwingNode; any other content must be a JavaFX Node or
        // the cast throws ClassCastException.
        final Node node;
        if (content instanceof JComponent) {
            final SwingNode swing = new SwingNode();
            swing.setContent((JComponent) content);
            node = swing;
        } else {
            node = (Node) content;
        }
        onFxThread(() -> {
            // A plain alert with a single Close button; show returns at once, without waiting for
            // the user.
            final Alert popup = new Alert(Alert.AlertType.NONE, null, ButtonType.CLOSE);
            popup.initOwner(stage);
            popup.setTitle(title);
            popup.getDialogPane().setContent(node);
            popup.show();
        });
    }

    @Override
    public void showMessage(final String message) {
        // Built on the JavaFX thread, so Swing and worker threads can report messages.
        onFxThread(() -> {
            final Alert alert = new Alert(Alert.AlertType.INFORMATION, message);
            alert.initOwner(stage);
            alert.show();
        });
    }

    @Override
    public void showMessageDialog(final String message) {
        showMessage(message);
    }

    private static void onFxThread(final Runnable task) {
        // Already on the JavaFX thread, the task runs at once, keeping calls made there in order;
        // otherwise runLater queues it.
        if (Platform.isFxApplicationThread()) {
            task.run();
        } else {
            Platform.runLater(task);
        }
    }

    /** no Swing frame here */
    @Override
    public Object getFrame() {
        return null;
    }

    @Override
    public Stage getStage() {
        return stage;
    }

    @Override
    public DisplaySettings getProperties() {
        return properties;
    }

    /** this window shows one page at a time: there is no other mode to set */
    @Override
    public void setViewMode(final int mode, final int layout) {
    }

    @Override
    public float getScaling() {
        // DisplaySettings has no setter and index 0 holds 1, so pages are always shown at scaling
        // 1.
        return properties.getValue(0);
    }

    @Override
    public void setStatusMessage(final String message) {
        status.setText(message);
    }

    /** the results are listed in the search pane */
    @Override
    public void showSearchList(final SearchList list) {
    }

    @Override
    public PageNavigator getPageNavigator() {
        return navigation;
    }

    /** the settings chosen, or null if cancelled */
    @Override
    public Object showPrintDialog(final String[] printers, final String defaultPrinter) {
        final PrintSettingsPanel settings = new PrintSettingsPanel(printers, defaultPrinter, state.getPageCount());
        final Dialog<ButtonType> dialog = new Dialog<>();
        dialog.initOwner(stage);
        dialog.getDialogPane().setContent(settings);
        dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        // showAndWait blocks until the dialog closes; OK returns the settings panel, while Cancel
        // or closing the window returns null.
        return dialog.showAndWait().filter(b -> b == ButtonType.OK).isPresent() ? settings : null;
    }

    @Override
    public void setPopupValue(final String name, final double value) {
        // The value is taken on a 0 to 100 scale and converted to the progress bar's 0 to 1: 45
        // gives 0.45.
        progress.setProgress(value / 100);
    }
}
