/*
 * Tests ViewerObject: setBounds puts the smaller value of each axis first, and resolveFile accepts
 * only an existing input file plus an existing alternate, unless use-alternate is set.
 */
package org.jpedal.examples.viewer.objects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;

public class ViewerObjectTest {

    @Test
    public void setBoundsKeepsMinimaBelowMaxima() {
        ViewerObject object = new ViewerObject();
        // x values 30 and 10 are swapped to 10 and 30, while y values 5 and 20 are already in
        // order.
        object.setBounds(30, 5, 10, 20);
        assertArrayEquals(new float[] {10, 5, 30, 20}, object.getBounds(), 0);
    }

    @Test
    public void resolveFileNeedsExistingInputAndAlternate() throws Exception {
        File input = File.createTempFile("input", ".pdf");
        File alternate = File.createTempFile("alternate", ".pdf");
        input.deleteOnExit();
        alternate.deleteOnExit();
        ViewerObject object = new ViewerObject();

        object.setInputPath(input.getPath());
        object.setAlternatePath(alternate.getPath());
        assertTrue(object.resolveFile());

        object.setAlternatePath(alternate.getPath() + ".missing");
        // A missing alternate makes resolution fail until setUseAlternate(true) is called.
        assertFalse(object.resolveFile());
        object.setUseAlternate(true);
        assertTrue(object.resolveFile());

        object.setInputPath(input.getParent());
        // A directory is rejected as input, like a path that does not exist.
        assertFalse(object.resolveFile());
        object.setInputPath(input.getPath() + ".missing");
        assertFalse(object.resolveFile());
    }
}
