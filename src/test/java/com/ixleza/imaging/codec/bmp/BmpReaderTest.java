/*
 * Drives BmpReader and BmpHeader on BMP files built in memory by bmp. Rows are collected from
 * scanline events by their y index. This shows that a bottom-up file delivers its last stored row
 * as row 0 and that a negative height stores rows top-down. The RLE8 and RLE4 cases cover runs,
 * padded literals, end of line, end of bitmap, delta moves and pixels left uncoded, while runs
 * that overrun a row or data that stops early throw CodecException. Headers written by toStream
 * read back with the same size, palette, format and resolution.
 */
package com.ixleza.imaging.codec.bmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.CodecException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.Test;

public class BmpReaderTest
{
    /**
     * Lays out a 14-byte file header and a 40-byte info header, 54 bytes together, then the
     * palette and the pixel data; the data offset is 54 plus the palette length, and the colour
     * count is the palette length / 4.
     */
    static byte[] bmp(int w, int h, int bits, int compression, byte[] palette, int... data)
    {
        ByteBuffer bb = ByteBuffer.allocate(54 + palette.length + data.length).order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte)'B').put((byte)'M').putInt(bb.capacity()).putInt(0).putInt(54 + palette.length);
        bb.putInt(40).putInt(w).putInt(h).putShort((short)1).putShort((short)bits).putInt(compression).putInt(data.length);
        // 3780 pixels per metre in both directions, then a colour count and a zero
        // important-colour count.
        bb.putInt(3780).putInt(3780).putInt(palette.length / 4).putInt(0).put(palette);
        for (int d : data)
            bb.put((byte)d);
        return bb.array();
    }

    static ImageInputStream in(byte[] b)
    {
        return new MemoryCacheImageInputStream(new ByteArrayInputStream(b));
    }

    static byte[][] rows(byte[] file) throws IOException
    {
        BmpReader r = new BmpReader(in(file));
        // Height is negative for top-down files, so its magnitude sizes the array.
        final byte[][] out = new byte[Math.abs(r.getHeader().getHeight())][];
        // The clone gives each stored row its own bytes, separate from the array the event
        // carries.
        r.addScanlineReadListener(e -> out[e.getY()] = e.getData().clone());
        r.decodeImage();
        return out;
    }

    static byte[] bytes(int... v)
    {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++)
            b[i] = (byte)v[i];
        return b;
    }

    @Test
    public void uncompressedRowsComeTopRowFirst() throws IOException
    {
        // Each 6-byte row of two BGR pixels is padded to 8 bytes, a multiple of four.
        byte[] file = bmp(2, 2, 24, 0, new byte[0], 1, 2, 3, 4, 5, 6, 0, 0, 7, 8, 9, 10, 11, 12, 0, 0);
        BmpHeader h = new BmpReader(in(file)).getHeader();
        assertTrue(h.isValid());
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, h.convertToPixelFormat());
        byte[][] rows = rows(file);
        assertArrayEquals(bytes(7, 8, 9, 10, 11, 12, 0, 0), rows[0]);
        assertArrayEquals(bytes(1, 2, 3, 4, 5, 6, 0, 0), rows[1]);
        // a negative height stores rows top-down
        rows = rows(bmp(2, -2, 24, 0, new byte[0], 1, 2, 3, 4, 5, 6, 0, 0, 7, 8, 9, 10, 11, 12, 0, 0));
        assertArrayEquals(bytes(1, 2, 3, 4, 5, 6, 0, 0), rows[0]);
        // Uncompressed 16-bit data maps to 24-bit BGR.
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, new BmpReader(in(bmp(1, 1, 16, 0, new byte[0], 0, 0, 0, 0))).getHeader().convertToPixelFormat());
    }

    @Test
    public void rleRowsExpand() throws IOException
    {
        // Sixteen palette entries of four bytes each.
        byte[] pal = new byte[16 * 4];
        // RLE8: a run of three 5s, a literal 7 8 9 (padded), end of line; a run of two 1s, end of line, end of bitmap
        byte[][] rows = rows(bmp(6, 2, 8, 1, pal, 3, 5, 0, 3, 7, 8, 9, 0, 0, 0, 2, 1, 0, 0, 0, 1));
        // The first decoded line is the bottom row, so it lands in rows[1] and the second in
        // rows[0]; rows are 8 bytes long for 6 pixels.
        assertArrayEquals(bytes(1, 1, 0, 0, 0, 0, 0, 0), rows[0]);
        assertArrayEquals(bytes(5, 5, 5, 7, 8, 9, 0, 0), rows[1]);
        // RLE4: four nibbles alternating 1 and 2, a literal of three nibbles A B C, end of line
        rows = rows(bmp(8, 1, 4, 2, pal, 4, 0x12, 0, 3, 0xAB, 0xC0, 0, 0, 0, 1));
        // The three literal nibbles fill two bytes, AB and C0, which already end on a word
        // boundary.
        assertArrayEquals(bytes(0x12, 0x12, 0xAB, 0xC0), rows[0]);
        try
        {
            // A run of three in a row two pixels wide overruns the row.
            rows(bmp(2, 1, 8, 1, pal, 3, 5, 0, 1));
            fail("a run past the row");
        }
        catch (CodecException expected)
        {
        }
        try
        {
            // Only three of the sixteen pixels are coded and no end marker follows.
            rows(bmp(8, 2, 8, 1, pal, 3, 5));
            fail("data ends inside a row");
        }
        catch (CodecException expected)
        {
        }
    }

    @Test
    public void rleDeltaMovesOnFromTheCurrentPixel() throws IOException
    {
        byte[] pal = new byte[16 * 4];
        // RLE8: two 4s, delta (3, 1), one 9: the 9 stands at x = 2 + 3 of the next row
        byte[][] rows = rows(bmp(8, 2, 8, 1, pal, 2, 4, 0, 2, 3, 1, 1, 9, 0, 0));
        // rows[1] is the bottom row, where decoding starts; the delta moves up one row, to
        // rows[0].
        assertArrayEquals(bytes(4, 4, 0, 0, 0, 0, 0, 0), rows[1]);
        assertArrayEquals(bytes(0, 0, 0, 0, 0, 9, 0, 0), rows[0]);
        // RLE4: the same with a nibble 7
        rows = rows(bmp(8, 2, 4, 2, pal, 2, 0x11, 0, 2, 3, 1, 1, 0x70, 0, 0));
        assertArrayEquals(bytes(0x11, 0, 0, 0), rows[1]);
        assertArrayEquals(bytes(0, 0, 0x07, 0), rows[0]);
    }

    @Test
    public void rle4PixelsNotCodedAreZero() throws IOException
    {
        // eight nibbles 5 A; then a delta of two, three 3s and the row ends on an odd count
        byte[][] rows = rows(bmp(8, 2, 4, 2, new byte[16 * 4], 8, 0x5A, 0, 0, 0, 2, 2, 0, 3, 0x33, 0, 0));
        assertArrayEquals(bytes(0x5A, 0x5A, 0x5A, 0x5A), rows[1]);
        assertArrayEquals(bytes(0, 0x33, 0x30, 0), rows[0]);
    }

    @Test
    public void headerWrittenByToStreamReadsBack() throws IOException
    {
        AtalaImage img = new AtalaImage(3, 2, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        img.setResolution(new Dpi(300, 150, ResolutionUnit.DOTS_PER_INCH));
        // The header is built from the image, then writeAndRead sends it through toStream and
        // parses it again.
        BmpHeader back = writeAndRead(new BmpHeader(img));
        assertTrue(back.isValid());
        assertEquals(3, back.getWidth());
        assertEquals(2, back.getHeight());
        // 8-bit grey is written with a 256-entry palette of 4 bytes each.
        assertEquals(1024, back.getPaletteData().length);
        assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, back.convertToPixelFormat());
        // Dots per inch become pixels per metre by dividing by 0.0254 and rounding: 300 gives
        // 11811.02, so 11811, and 150 gives 5905.5, so 5906.
        assertEquals(11811, back.getXResolution());
        assertEquals(5906, back.getYResolution());
        AtalaImage mono = new AtalaImage(9, 1, PixelFormat.PIXEL_1BPP_INDEXED);
        back = writeAndRead(new BmpHeader(mono));
        // A 1-bit image gets two entries, 8 bytes; the second entry starts with 0xFF, read here as
        // the signed byte -1.
        assertEquals(8, back.getPaletteData().length);
        assertEquals(-1, back.getPaletteData()[4]);
        assertEquals(PixelFormat.PIXEL_1BPP_INDEXED, back.convertToPixelFormat());
        byte[] notBmp = bmp(1, 1, 24, 0, new byte[0], 0, 0, 0, 0);
        notBmp[0] = 'X';
        // A wrong signature makes isValid return false rather than making the constructor throw.
        assertFalse(new BmpHeader(in(notBmp)).isValid());
    }

    /**
     * Closing flushes the header into bytes before a new BmpHeader parses them.
     */
    private static BmpHeader writeAndRead(BmpHeader h) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        h.toStream(out);
        out.close();
        return new BmpHeader(in(bytes.toByteArray()));
    }
}
