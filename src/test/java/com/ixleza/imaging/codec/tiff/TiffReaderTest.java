/*
 * Tests the TIFF reading side. It counts pages and reads a chosen page's directory. It copies
 * directories into a new file that the ImageIO TIFF reader then decodes. It also covers a
 * directory chain that loops or points past the end, and SLong's byte conversion in both orders.
 * Source files come from the ImageIO TIFF writer in memory. Byte order MAC writes the high byte
 * first, as the SLong test shows, and PC writes the low byte first.
 */
package com.ixleza.imaging.codec.tiff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.ErrorLevel;
import com.ixleza.imaging.codec.ImageReadException;
import com.ixleza.imaging.metadata.TiffTagID;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.Test;

public class TiffReaderTest
{
    static BufferedImage grey(int w, int h, int seed)
    {
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                bi.getRaster().setSample(x, y, 0, (x * 40 + y * 7 + seed) & 0xFF);
        return bi;
    }

    /** A two-page TIFF from the JDK's writer: an RGB page, then a grey one. */
    static byte[] twoPages() throws IOException
    {
        ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        w.setOutput(out);
        // The write sequence gives one file with two directories in order. The RGB page has no
        // pixels set, so it is black.
        w.prepareWriteSequence(null);
        w.writeToSequence(new IIOImage(new BufferedImage(4, 3, BufferedImage.TYPE_3BYTE_BGR), null, null), null);
        w.writeToSequence(new IIOImage(grey(5, 2, 3), null, null), null);
        w.endWriteSequence();
        out.close();
        return bytes.toByteArray();
    }

    static ImageInputStream in(byte[] b)
    {
        return new MemoryCacheImageInputStream(new ByteArrayInputStream(b));
    }

    @Test
    public void pagesAndDirectoriesAreRead() throws IOException
    {
        byte[] file = twoPages();
        assertEquals(2, TiffFile.getPageCount(in(file)));
        TiffReader reader = new TiffReader();
        // Reads the page at index 1. The width and height checks show this is the 5 by 2 grey
        // page, so indices start at 0, and that page's directory is first in the list.
        reader.readTiff(in(file), 1);
        assertEquals(TiffByteOrder.MAC, reader.getHeader().getByteOrder());
        ImageFileDirectory ifd = reader.getIFDList().get(0);
        // Tag values come back as long arrays.
        assertArrayEquals(new long[] { 5 }, ifd.getValues(TiffTagID.IMAGE_WIDTH));
        assertArrayEquals(new long[] { 2 }, ifd.getValues(TiffTagID.IMAGE_LENGTH));
        try
        {
            // Index 2 is past the two pages, so readTiff throws.
            reader.readTiff(in(file), 2);
            fail("no third page");
        }
        catch (ImageReadException expected)
        {
        }
        try
        {
            // The version field must be 42, so 43, the BigTIFF number, is refused.
            TiffFile.getPageCount(in(new byte[] { 'I', 'I', 43, 0, 8, 0, 0, 0 }));
            fail("not a TIFF");
        }
        catch (ImageReadException expected)
        {
        }
    }

    @Test
    public void directoriesCopyIntoANewFile() throws IOException
    {
        ImageInputStream source = in(twoPages());
        TiffReader reader = new TiffReader();
        // Without a page index, readTiff reads every directory, so the list holds both pages.
        reader.readTiff(source);
        // Tag data is read through a stream in the source's byte order while the output is written
        // in PC order.
        TiffInputStream tis = new TiffInputStream(source, reader.getHeader().getByteOrder());
        // as TiffFile.write does, pages swapped, into a little-endian file
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(bytes);
        TiffOutputStream out = new TiffOutputStream(ios, TiffByteOrder.PC);
        new TiffHeader().write(out);
        // The grey page goes first and the RGB page second, as the ImageIO checks below confirm.
        new TiffDirectory(tis, reader.getIFDList().get(1)).write(out, 2);
        TiffDirectory last = new TiffDirectory(tis, reader.getIFDList().get(0));
        last.write(out, 2);
        last.write(out);
        ios.close();

        ImageReader r = ImageIO.getImageReadersByFormatName("tiff").next();
        r.setInput(in(bytes.toByteArray()));
        // The ImageIO reader must find exactly two images: page 0 must match the grey pixels and
        // page 1 must be the 4-pixel-wide RGB page.
        assertEquals(2, r.getNumImages(true));
        BufferedImage page = r.read(0);
        BufferedImage expected = grey(5, 2, 3);
        for (int y = 0; y < 2; y++)
            for (int x = 0; x < 5; x++)
                assertEquals(expected.getRaster().getSample(x, y, 0), page.getRaster().getSample(x, y, 0));
        assertEquals(4, r.read(1).getWidth());
    }

    @Test
    public void brokenDirectoryChainEndsWithWarning() throws IOException
    {
        // one empty directory at 8 whose link points back at itself
        byte[] loop = { 'I', 'I', 42, 0, 8, 0, 0, 0, 0, 0, 8, 0, 0, 0 };
        // Bytes 8 and 9 give zero entries and bytes 10 to 13 give the next-directory offset 8. The
        // listener collects every event the reader reports.
        final List<CodecErrorEvent> events = new ArrayList<CodecErrorEvent>();
        TiffReader reader = new TiffReader();
        reader.addCodecErrorListener(e -> events.add(e));
        // The reader keeps the single directory, stops instead of looping, and reports one
        // WARNING.
        reader.readTiff(in(loop));
        assertEquals(1, reader.getIFDList().size());
        assertEquals(1, events.size());
        assertEquals(ErrorLevel.WARNING, events.get(0).getErrorLevel());
        loop[10] = 99; // a link past the end of the stream
        // length() is overridden to 14 so the reader knows where the stream ends, since the plain
        // stream reports -1. The same reader is reused: its directory list is rebuilt, while
        // events keep adding up to two.
        ImageInputStream past = new MemoryCacheImageInputStream(new ByteArrayInputStream(loop))
        {
            @Override
            public long length()
            {
                return 14;
            }
        };
        reader.readTiff(past);
        assertEquals(1, reader.getIFDList().size());
        assertEquals(2, events.size());
    }

    @Test
    public void sLongBytesInBothOrders()
    {
        SLong v = new SLong(0x0102030405060708L);
        UByteArray buf = new UByteArray(10);
        // MAC order writes 01 to 08 from offset 1, high byte first.
        v.copyBytes(buf, TiffByteOrder.MAC, 1);
        assertArrayEquals(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 0 }, buf.getBuffer());
        // PC order writes the low byte first from offset 2. It overwrites bytes 2 to 9 and leaves
        // the 0 and 1 already in front.
        v.copyBytes(buf, TiffByteOrder.PC, 2);
        assertArrayEquals(new byte[] { 0, 1, 8, 7, 6, 5, 4, 3, 2, 1 }, buf.getBuffer());
        SLong back = new SLong();
        // fromBytes returns 10, the position just past the 8 bytes it reads from offset 2.
        assertEquals(10, SLong.fromBytes(back, buf.getBuffer(), 2, 8, TiffByteOrder.PC));
        assertEquals(0, v.compareTo(back));
        try
        {
            // Offset 3 plus 8 bytes reaches 11, past the 10-byte buffer.
            v.copyBytes(buf, TiffByteOrder.MAC, 3);
            fail("past the buffer");
        }
        catch (IndexOutOfBoundsException expected)
        {
        }
        try
        {
            // A double with a fractional part is refused.
            new SLong(1.5);
            fail("not a whole number");
        }
        catch (IllegalArgumentException expected)
        {
        }
    }
}
