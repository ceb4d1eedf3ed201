/*
 * Checks that Thumbnail and the document commands throw IxlezaLicenseException on construction in
 * this test run. It then calls MorphoHelpers.hitOrMiss directly, past that check, on a region
 * offset one column into a 1-bit image. Expected output bits are worked out by hand from the hit
 * and miss masks.
 */
package com.ixleza.imaging.imageprocessing.document;

import static com.ixleza.imaging.TestImages.make;
import static com.ixleza.imaging.TestImages.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ResampleMethod;
import com.ixleza.imaging.imageprocessing.Thumbnail;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.GenericPixelAccessor;
import com.ixleza.imaging.internals.MorphoHelpers;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.Dimension;
import java.awt.Rectangle;
import org.junit.Test;

public class DocumentCommandsTest {

    @Test
    public void licensedCommandsRefuse() {
        // A 1 by 1 matrix is enough because construction fails first.
        IntegerMatrix m = new IntegerMatrix(new int[][] { { 1 } });
        assertThrows(IxlezaLicenseException.class, DocumentHitOrMissCommand::new);
        assertThrows(IxlezaLicenseException.class, () -> new DocumentHitOrMissCommand(m, m));
        assertThrows(IxlezaLicenseException.class, BorderRemovalResults::new);
        assertThrows(IxlezaLicenseException.class, Thumbnail::new);
        assertThrows(IxlezaLicenseException.class,
                () -> new ResampleDocumentCommand(new Rectangle(), new Dimension(1, 1), ResampleMethod.DEFAULT));
    }

    @Test
    public void hitOrMissBehindTheCheck() {
        // find set pixels whose right neighbour is clear: hit {1, 0}, miss {0, 1}
        AtalaImage source = make(4, PixelFormat.PIXEL_1BPP_INDEXED, new int[] { 0xE0 }, new int[] { 0x50 });
        AtalaImage target = new AtalaImage(3, 2, PixelFormat.PIXEL_1BPP_INDEXED);
        MorphoHelpers helper = new MorphoHelpers();
        MorphoHelpers.MatrixRec hit = helper.new MatrixRec(new IntegerMatrix(new int[][] { { 1, 0 } }), 2, 1, 0, 0);
        MorphoHelpers.MatrixRec miss = helper.new MatrixRec(new IntegerMatrix(new int[][] { { 0, 1 } }), 2, 1, 0, 0);
        PixelAccessor in = source.getPixelMemory().acquirePixelAccessor();
        PixelAccessor out = target.getPixelMemory().acquirePixelAccessor();
        // the region starts at column 1
        MorphoHelpers.hitOrMiss(hit, miss, new GenericPixelAccessor(in, 1, 0, 1, 1, 2), out, 3, 2, null, null);
        // Both accessors are disposed before the target is read back through row.
        in.dispose();
        out.dispose();
        assertArrayEquals(new int[] { 0x40 }, row(target, 0, 1));
        assertArrayEquals(new int[] { 0xA0 }, row(target, 1, 1));
        // A null mask is refused.
        assertThrows(IllegalArgumentException.class, () -> MorphoHelpers.checkMask(null, ""));
    }
}
