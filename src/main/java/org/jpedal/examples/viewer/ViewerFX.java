/*
 * JavaFX entry point. main launches the application. start builds the window with preferences read
 * from .viewerfx.properties in the user's home, shows it, and then opens the first raw argument,
 * if any, through the OPENFILE command.
 */
package org.jpedal.examples.viewer;

import java.io.File;
import java.util.List;

import javafx.application.Application;
import javafx.stage.Stage;

import org.jpedal.examples.viewer.gui.JavaFxViewerGui;
import org.jpedal.examples.viewer.utils.PropertiesFile;

/**
 * starts the JavaFX viewer, opening the PDF named by the first argument if any
 */
public class ViewerFX extends Application {

    @Override
    public void start(final Stage stage) throws Exception {
        final JavaFxViewerGui gui = new JavaFxViewerGui(stage, new PropertiesFile(new File(System.getProperty("user.home"), ".viewerfx.properties")));
        stage.show();
        final List<String> args = getParameters().getRaw();
        if (!args.isEmpty()) {
            // The window is already shown here, so any error message from opening has a visible
            // owner.
            gui.getCommands().executeCommand(Commands.OPENFILE, new Object[]{args.get(0)});
        }
    }

    public static void main(final String[] args) {
        launch(args);
    }
}
