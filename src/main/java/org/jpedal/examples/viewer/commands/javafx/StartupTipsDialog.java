/*
 * Shows a modal dialog holding one randomly chosen tip page in a WebView, with a header, a
 * show-on-startup checkbox and previous and cancel buttons. show acts only when val is null: it
 * rebuilds resourcePaths by scanning a resource location, then builds and opens the dialog. All
 * state is static, including the dialog, web engine, root pane, checkbox, tip list and current
 * index, so the handler classes read and move the index through the package-level accessors. The
 * root pane and checkbox are created once per class load and reused each time the dialog is built.
 */
package org.jpedal.examples.viewer.commands.javafx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;

public class StartupTipsDialog {

    /**
     * Engine of the WebView built by the latest buildContent call, exposed through getWebEngine.
     */
    private static WebEngine webEngine;

    private static org.jpedal.examples.viewer.gui.javafx.dialog.FXDialog dialog;

    /**
     * Raw list of String resource paths; in a jar each entry starts with '/', otherwise each is
     * prefixed with the scanned location. show clears it before every scan.
     */
    private static final List resourcePaths = new ArrayList();

    /**
     * Position in resourcePaths of the tip being shown; the accessors below change it without
     * checking bounds.
     */
    private static int tipIndex;

    private static final BorderPane root = new BorderPane();

    // strings are stored XOR-encoded and decoded once on class load
    private static final String[] strings = decode("", "", "", "", "", "", "", "", "", "", "", "", "", "", "");

    /**
     * Static initializers run in textual order, so the string table must be declared above this
     * line for index 14 to exist when the checkbox is created.
     */
    private static final CheckBox showOnStartup = new CheckBox(StartupTipsDialog.strings[14]);

    /**
     * Same rotating five-key XOR as the other commands, with this class's own keys; results are
     * interned.
     */
    private static String[] decode(final String... encoded) {
        final String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 120;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 89;
                        break;
                    default:
                        key = 102;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    public static void show(final Object[] val, final org.jpedal.gui.PopupHost currentGUI, final org.jpedal.examples.viewer.utils.PropertiesFile currentPrefs) {

        // A non-null val makes show do nothing.
        if ((val == null)) {

            resourcePaths.clear();
            try {
                collectResources(StartupTipsDialog.strings[13]);
            } catch (final IOException e) {
                // After an IOException, the paths gathered so far are kept and the dialog is still
                // built; if none were found, nextInt(0) in buildContent throws
                // IllegalArgumentException.
                e.printStackTrace();
            }

            showDialog(currentPrefs);
        }
    }

    private static void showDialog(final org.jpedal.examples.viewer.utils.PropertiesFile currentPrefs) {
        // Order matters: content and bottom row are built first, then the checkbox is set from
        // preferences and the dialog is shown.
        buildContent();

        buildBottom();

        final String startupSelected = currentPrefs.getValue(StartupTipsDialog.strings[7]);
        // An empty stored value leaves the checkbox as it was; any non-empty value other than
        // entry 8 clears it.
        if (!startupSelected.isEmpty()) {
            showOnStartup.setSelected(startupSelected.equals(StartupTipsDialog.strings[8]));
        }

        // A new handler bound to the current preferences replaces the previous one on each show.
        showOnStartup.setOnAction(new StartupCheckHandler(currentPrefs));

        dialog.show();
    }

    private static void buildContent() {
        // The dialog has no owner and a fixed size of 500 x 400, and it reuses the static root, so
        // setTop, setCenter and setBottom replace any earlier content.
        dialog = new org.jpedal.examples.viewer.gui.javafx.dialog.FXDialog(null, Modality.APPLICATION_MODAL, root, 500, 400);
        dialog.setTitle(StartupTipsDialog.strings[9]);

        final HBox headerBox = new HBox();
        final Label headerLabel = new Label(StartupTipsDialog.strings[12],
                new ImageView(new Image(StartupTipsDialog.strings[11])));

        headerBox.getChildren().addAll(headerLabel);
        headerBox.setPadding(new Insets(10, 0, 20, 10));
        root.setTop(headerBox);

        final VBox centerBox = new VBox();
        // Picks an index in the range 0 to size - 1; for example, with 4 tips one of 0 to 3 is
        // chosen.
        tipIndex = new Random().nextInt(resourcePaths.size());

        final WebView tipArea = new WebView();
        webEngine = tipArea.getEngine();
        // If the chosen path does not resolve, url is null and toExternalForm throws
        // NullPointerException.
        final URL url = StartupTipsDialog.class.getResource((String) resourcePaths.get(tipIndex));
        webEngine.load(url.toExternalForm());
        centerBox.getChildren().addAll(tipArea);
        centerBox.setAlignment(Pos.CENTER);
        centerBox.setPadding(new Insets(0, 10, 20, 10));
        root.setCenter(centerBox);
    }

    private static void buildBottom() {
        final HBox buttonBox = new HBox();
        final Button cancelButton = new Button(StartupTipsDialog.strings[1]);
        cancelButton.setOnAction(new CancelTipsHandler());

        final Button previousButton = new Button(StartupTipsDialog.strings[0]);
        previousButton.setOnAction(new PreviousTipHandler());

        showOnStartup.setAlignment(Pos.BOTTOM_LEFT);
        showOnStartup.setPadding(new Insets(0, 0, 10, 10));

        final Region spacer = new Region();
        // The growing spacer pushes the checkbox to the left edge and the buttons to the right.
        HBox.setHgrow(spacer, Priority.ALWAYS);

        buttonBox.getChildren().addAll(showOnStartup, spacer, previousButton, cancelButton);
        buttonBox.setAlignment(Pos.BOTTOM_RIGHT);
        buttonBox.setPadding(new Insets(0, 10, 10, 0));
        buttonBox.setSpacing(10);
        root.setBottom(buttonBox);
    }

    /**
     * A URL starting with entry 6 is treated as inside a jar, and every entry of the whole jar is
     * scanned; otherwise the URL's stream is read as a directory listing with one name per line.
     */
    private static void collectResources(final String location) throws IOException {
        //add all matching resource file names to a List so that one can be selected for startup
        final URL url = StartupTipsDialog.class.getResource(location);
        //check if running in a .jar and if so get a list of the matching files
        if (url.toString().startsWith(StartupTipsDialog.strings[6])) {
            // The cast assumes the prefix check above means a jar connection; any other URL type
            // would throw ClassCastException.
            final JarURLConnection conn = (JarURLConnection) url.openConnection();
            final JarFile jar = conn.getJarFile();
            final Enumeration e = jar.entries();
            while (e.hasMoreElements()) {
                final JarEntry entry =  (JarEntry)e.nextElement();
                final String name = entry.getName();
                if (entry.isDirectory()) { // ignore if directory
                    continue;
                }
                if (!name.contains(StartupTipsDialog.strings[2])) { // skip other entries
                    continue;
                }
                if (name.endsWith(StartupTipsDialog.strings[5])) {
                    // The leading '/' makes getResource look the path up from the classpath root
                    // instead of this class's package.
                    resourcePaths.add('/'+name);
                }
            }
            //otherwise read the directory listing
        } else {
            //get path to resources directory and add all the matching files to the List
            final BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
            String resource;
            while ((resource = reader.readLine()) != null) {
                // A listed name without a dot is treated as a subdirectory; for example, location
                // "/a" and line "b" recurse into "/a/b".
                if (resource.indexOf('.') == -1) { // recurse if it has no dot
                    collectResources(location + '/' + resource);
                } else {
                    if (resource.endsWith(StartupTipsDialog.strings[3]) || resource.endsWith(StartupTipsDialog.strings[4])) {
                        resourcePaths.add(location + '/' + resource);
                    }
                }
            }
            reader.close();
        }
    }

    static CheckBox getShowOnStartup() {
        return showOnStartup;
    }

    static int getTipIndex() {
        return tipIndex;
    }

    static List getResourcePaths() {
        return resourcePaths;
    }

    static int nextTipIndex() {
        // Returns the value before the increment; for example, if tipIndex is 3 it returns 3 and
        // leaves the field at 4.
        return tipIndex++;
    }

    static int setTipIndex(final int tipIndex) {
        // Returns the newly assigned value.
        return StartupTipsDialog.tipIndex = tipIndex;
    }

    static WebEngine getWebEngine() {
        return webEngine;
    }

    static int previousTipIndex() {
        // Returns the value before the decrement; from 0 it returns 0 and leaves the field at -1,
        // since nothing here wraps it.
        return tipIndex--;
    }
}
