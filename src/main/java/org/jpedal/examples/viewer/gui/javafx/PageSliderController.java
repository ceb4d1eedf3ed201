/*
 * Turns movements of a page scroll bar into page previews and, on mouse release, an actual page
 * jump. Value changes become 1-based page numbers, clamped to the page count, and are stored as
 * pendingPage. While the bar is held, each change restarts a 250 ms one-shot timeline, so only a
 * pause in dragging reaches its frame handler. renderPage shows a preview image of pendingPage.
 * The release filter issues a GOTO command, updates the view and hides the preview, and the
 * seeking and ignoreChange flags keep the bar's own resets from feeding back in.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.awt.image.BufferedImage;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.control.ScrollBar;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

import org.jpedal.display.DisplayEvent;
import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.gui.ViewerGui;
import org.jpedal.utils.LogWriter;

public class PageSliderController implements ChangeListener<Number>,
        EventHandler<MouseEvent> {

    private final ScrollBar scrollBar;

    /**
     * Value representing the next page that is loading.
     */
    private int pendingPage = -1;

    /**
     * Value representing the page that is currently loaded.
     */
    private int renderedPage = -1;

    /**
     * Value showing seek mode active
     */
    private boolean seeking;

    /**
     * Last page image fetched by renderPage, replaced on each new preview.
     */
    public BufferedImage image;

    private final Timeline timeline;

    private boolean handling = false;

    /**
     * One-shot flag: the next change event is swallowed and the flag is cleared.
     */
    private boolean ignoreChange = false;

    private final ViewerGui viewer;

    /**
     * The constructor only wires the timeline and the mouse filter; changed runs only once the
     * caller registers this object as a listener on the bar's value.
     */
    public PageSliderController(final ViewerGui viewer, final ScrollBar scrollBar) {

        this.viewer = viewer;
        this.scrollBar = scrollBar;

        // Render the pending page after a short waiting period
        timeline = new Timeline(new KeyFrame(Duration.millis(250),
                new PageTimelineFrameHandler(this)));

        // Handle mouse release on the scroll bar, before its arrows and track consume it
        this.scrollBar.addEventFilter(MouseEvent.MOUSE_RELEASED, this);
    }

    private void notifyPage(final int pageNumber) {
        // Jumps through the GOTO command, passing the 1-based page as a decimal string, e.g. "12".
        this.viewer.getCommands().executeCommand(Commands.GOTO, new Object[]{Integer.toString(pageNumber)});
    }


    /**
     * @see ChangeListener#changed(javafx.beans.value.ObservableValue, Object, Object)
     */
    public void changed(
            final ObservableValue<? extends Number> observableValue,
            final Number oldValue, final Number newValue) {

        if (ignoreChange || newValue == null) {
            // A null value also clears ignoreChange, so a pending one-shot skip is used up by it.
            ignoreChange = false;
            return;
        }

        // Scroll bar values are 0-based and pages are 1-based, so value 4 means page 5.
        final int pageNumber = newValue.intValue() + 1;
        if (seeking) {
            // Ignore changes while seeking, resetting the slider to current
            // page.
            ignoreChange = true;
            // setValue fires another change event, which the ignoreChange flag set just above
            // swallows.
            scrollBar.setValue(oldValue.intValue());
            return;
        }

        // Validate page number
        if (newValue.intValue() < 0 || pendingPage == pageNumber) {
            // Negative values and repeats of the page already pending are dropped, so the timeline
            // is not restarted for the same page.
            return;
        }

        // Validate page number
        pendingPage = pageNumber <= viewer.getDisplayPane().getPageCount() ? pageNumber
                : viewer.getDisplayPane().getPageCount();

        // Example: on a 10-page document, a value of 12 gives page 13, which is clamped to 10. Any
        // running wait is stopped, so a preview needs a fresh 250 ms pause.
        if (timeline.getStatus().equals(Animation.Status.RUNNING)) {
            timeline.stop();
        }

        // If the scrollBar isPressed, i.e. mouse is maintained down, render via the timeline
        if (this.scrollBar.isPressed()) {
            // One cycle makes the key frame fire once, 250 ms from now. Changes made without the
            // bar pressed leave the timeline stopped and render no preview.
            timeline.setCycleCount(1);
            timeline.playFromStart();
        }
    }

    /**
     * Synchronized so that two concurrent calls cannot both pass the duplicate check for the same
     * page.
     */
    public synchronized void renderPage() {

        // Block duplicate page rendering.
        if (renderedPage != pendingPage) {
            // Set before fetching, so a page whose image fails to load is not retried until
            // pendingPage changes.
            renderedPage = pendingPage;

            // Fetch the image of the pending page and show it
            try {
                image = ((DisplayEvent) viewer.getDisplay()).getPageImage(pendingPage);

                // The caption is strings[0], the page, strings[1], then the page count.
                viewer.getDisplayPane().showPreview(image, strings[0] + pendingPage + strings[1] + viewer.getDisplayPane().getPageCount());

                viewer.getDisplayPane().setPreviewPage(pendingPage);
            } catch (final Exception e) {
                if (LogWriter.isOutput()) {
                    // Logged only when LogWriter output is enabled; otherwise the failure is
                    // silent.
                    LogWriter.writeLog(strings[2] + e);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * javafx.event.EventHandler#handle(javafx.event.Event)
     */
    public void handle(final MouseEvent arg0) {
        // Just makes sure it's only called once for event
        if (!handling) {
            handling = true;

            final int page = pendingPage;

            // pendingPage stays -1 until the first accepted change, so a release before any move
            // does nothing. It keeps its value afterwards, so a later release with no new change
            // jumps to the same page again.
            if (page > 0) {
                // While seeking is true, any value change the jump triggers is reverted by changed
                // instead of starting a new preview.
                seeking = true;
                // Mark the pending page as rendered
                renderedPage = pendingPage;
                // With renderedPage already equal to pendingPage, a later renderPage call for this
                // page does nothing, so the preview hidden below does not come back.
                notifyPage(pendingPage);
                viewer.updateView();
                viewer.getDisplayPane().hidePreview();
                seeking = false;
            }

            handling = false;
        }
    }

    /**
     * Three fixed texts: slots 0 and 1 frame the page number and page count in the preview
     * caption, and slot 2 prefixes the logged error.
     */
    private static final String[] strings;


    static {
        // Fills slots 0, 1 and 2 in that order over three passes, then publishes the array to
        // strings.
        final String[] strArray = new String[3];
        final String[] disStrings = strArray;
        int slot = 0;
        String encoded = "";
        int step = -1;
        do {
            final int previousStep = step;
            final char[] cArray = encoded.toCharArray();
            final int length;
            final int initialLength = length = cArray.length;
            int count = 0;
            char[] charArray;
            char[] array = charArray = cArray;
            int mode;
            if (initialLength == 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode == 0) {
                    char[] charArray2 = charArray;
                    final int innerLength = charArray2.length;
                    int n = count;
                    while (true) {
                        charArray2[n] ^= (char) (count % 5 != 0 ? (count % 5 != 1 ? (count % 5 != 2 ? (count % 5 != 3 ? 126 : 4) : 13) : 110) : 55);
                        ++count;
                        if (innerLength != 0) {
                            break;
                        }
                        charArray2 = array;
                        n = innerLength;
                    }
                    mode = 1;
                } else {
                    if (length <= count) {
                        break;
                    }
                    mode = 0;
                }
            }

            final int decodedLength = length;
            final char[] charArray3 = array;
            final String decoded = new String(charArray3).intern();
            switch (previousStep) {
                default: {
                    disStrings[slot] = decoded; encoded = ""; slot = 1; step = 0; continue;
                }
                case 0: {
                    disStrings[slot] = decoded; encoded = ""; slot = 2; step = 1; continue;
                }
                case 1: {
                    disStrings[slot] = decoded; strings = strArray; break;
                }
            }
            break;
        } while (true);
    }
}
