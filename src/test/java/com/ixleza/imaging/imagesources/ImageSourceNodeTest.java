/*
 * Tests ImageSourceNode's reference counting and unloading. acquire and release move a count, and
 * letGo drops the image only once the node is released. A later acquire reloads the image through
 * the ImageReloader, and dispose disposes both the image and the reloader. The refusals cover null
 * arguments, a release with no references, a zero size, a second letGo and an acquire on a let-go
 * node that has no reloader.
 */
package com.ixleza.imaging.imagesources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixleza.imaging.ArgumentOutOfRangeException;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.imaging.PixelFormat;

import org.junit.Test;

public class ImageSourceNodeTest {
    /**
     * Counts reload calls and records dispose, so the test can see when the node uses its
     * reloader.
     */
    static class CountingReloader implements ImageReloader {
        int reloads;
        boolean disposed;

        public AtalaImage reload() {
            reloads++;
            return new AtalaImage(3, 2, PixelFormat.PIXEL_24BPP_BGR);
        }

        public void dispose() {
            disposed = true;
        }
    }

    @Test
    public void countsReferencesLetsGoAndReloads() {
        CountingReloader reloader = new CountingReloader();
        ImageSourceNode node = new ImageSourceNode(new AtalaImage(3, 2, PixelFormat.PIXEL_24BPP_BGR), reloader);
        // 24 matches 2 rows of 12 bytes: 3 pixels × 3 bytes = 9, padded to a multiple of 4.
        assertEquals(24, node.getImageSize());
        node.acquire();
        node.acquire();
        assertEquals(2, node.getReferenceCount());
        // letGo is refused while references are held.
        assertThrows(InvalidOperationException.class, node::letGo);
        node.release();
        node.release();
        assertTrue(node.isReleased());
        // Once both releases are done, letGo drops the image, and the next acquire reloads it
        // once.
        node.letGo();
        assertNull(node.getImage());
        node.acquire();
        assertEquals(1, reloader.reloads);
        AtalaImage reloaded = node.getImage();
        assertEquals(3, reloaded.getWidth());
        // dispose clears the reloaded image's pixel memory and disposes the reloader without
        // another reload.
        node.dispose();
        assertTrue(reloader.disposed);
        assertNull(reloaded.getPixelMemory());
        assertEquals(1, reloader.reloads);
    }

    @Test
    public void refusals() {
        assertThrows(IllegalArgumentException.class, () -> new ImageSourceNode(null, null));
        AtalaImage image = new AtalaImage(1, 1, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        // The reloader may be null.
        ImageSourceNode node = new ImageSourceNode(image, null);
        // A release with no references held is refused.
        assertThrows(InvalidOperationException.class, node::release);
        assertThrows(ArgumentOutOfRangeException.class, () -> node.setImageSize(0));
        assertThrows(IllegalArgumentException.class, () -> node.setImage(null));
        ImageSourceNode released = new ImageSourceNode(image, null);
        // A new node holds no references, so letGo is allowed at once.
        released.letGo();
        assertThrows(IllegalArgumentException.class, released::letGo);
        assertThrows(IllegalArgumentException.class, released::acquire);
    }
}
