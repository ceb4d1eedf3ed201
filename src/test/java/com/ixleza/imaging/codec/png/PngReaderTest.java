/*
 * Checks the PNG decoding pieces against files from the ImageIO PNG writer. The tests cover chunk
 * parsing with CRC and length checks, row unfiltering, and Adam7 deinterlacing down to 1-bit
 * samples. They also cover a gAMA chunk written and read back, and the gamma correction tables.
 * The decode helper repeats the reader's chunk loop: it walks the chunks after the signature and
 * gathers the IDAT data. It then inflates that data and passes it, with the IHDR fields, to
 * PngReader.decodeRows, which calls back once for each finished row.
 */
package com.ixleza.imaging.codec.png;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixleza.imaging.codec.CodecException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.InflaterInputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.Test;

public class PngReaderTest
{
    /**
     * MODE_DEFAULT lets the writer interlace with Adam7, and MODE_DISABLED writes the rows in
     * order. Closing out flushes the cached bytes into the array before they are returned.
     */
    static byte[] png(BufferedImage bi, boolean interlaced) throws IOException
    {
        ImageWriter w = ImageIO.getImageWritersByFormatName("png").next();
        ImageWriteParam p = w.getDefaultWriteParam();
        p.setProgressiveMode(interlaced ? ImageWriteParam.MODE_DEFAULT : ImageWriteParam.MODE_DISABLED);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        w.setOutput(out);
        w.write(null, new IIOImage(bi, null, null), p);
        out.close();
        return bytes.toByteArray();
    }

    static ImageInputStream in(byte[] b)
    {
        // length() is overridden to report the array size because the plain memory-cached stream
        // answers -1 (unknown), so length checks get a real end.
        return new MemoryCacheImageInputStream(new ByteArrayInputStream(b))
        {
            @Override
            public long length()
            {
                return b.length;
            }
        };
    }

    /** Reads chunks as PngReader does (ImageHeader checks the licence) and decodes the rows. */
    static byte[][] decode(byte[] file) throws IOException
    {
        ImageInputStream iis = in(file);
        // Skips the 8-byte PNG signature, after which IHDR is the first chunk.
        iis.seek(8);
        Chunk ihdr = Chunk.fromStream(iis);
        assertEquals("IHDR", ChunkTypes.toString(ihdr.getType()));
        assertTrue(ihdr.isStandardType());
        // IHDR layout read below: width at 0, height at 4 (big-endian ints, ByteBuffer's default
        // order), bit depth at 8, colour type at 9 and interlace method at 12.
        ByteBuffer h = ByteBuffer.wrap(ihdr.readChunkData(iis, true));
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        // The loop starts with the IHDR already read and stops at IEND. Each step seeks past the
        // data and its 4-byte CRC, so the position is right whether or not the data was read.
        for (Chunk c = ihdr; c.getType() != ChunkTypes.IEND; c = Chunk.fromStream(iis))
        {
            if (c.getType() == ChunkTypes.IDAT)
                idat.write(c.readChunkData(iis, true));
            iis.seek(c.getDataPosition() + c.getDataSize() + 4);
        }
        final byte[][] rows = new byte[h.getInt(4)][];
        // Bits per pixel are bit depth × channels, for example 8 × 3 = 24 for the RGB image below
        // and 1 × 1 for the mono one.
        int bits = h.get(8) * ColorType.fromInt(h.get(9)).getChannels();
        PngReader.decodeRows(new InflaterInputStream(new ByteArrayInputStream(idat.toByteArray())), h.getInt(0), rows.length,
            bits, InterlaceType.fromInt(h.get(12)) == InterlaceType.ADAM7, e -> rows[e.getY()] = e.getData().clone());
        return rows;
    }

    @Test
    public void rowsOfImageIOPngsDecode() throws IOException
    {
        // Red is x × 19 and green is y × 23, which peak at 228 and 230 and so fit a byte without
        // masking. Blue is masked to 8 bits.
        BufferedImage rgb = new BufferedImage(13, 11, BufferedImage.TYPE_3BYTE_BGR);
        for (int y = 0; y < 11; y++)
            for (int x = 0; x < 13; x++)
                rgb.setRGB(x, y, (x * 19 << 16) | (y * 23 << 8) | ((x * y * 7) & 0xFF));
        // The same pixels are written once row by row and once interlaced, and both must decode to
        // the same rows.
        for (boolean interlaced : new boolean[] { false, true })
        {
            byte[][] rows = decode(png(rgb, interlaced));
            for (int y = 0; y < 11; y++)
                for (int x = 0; x < 13; x++)
                    assertEquals(rgb.getRGB(x, y) & 0xFFFFFF,
                        (rows[y][3 * x] & 0xFF) << 16 | (rows[y][3 * x + 1] & 0xFF) << 8 | (rows[y][3 * x + 2] & 0xFF));
        }
        // 1-bit pixels land at their bit places through Adam7
        BufferedImage mono = new BufferedImage(10, 9, BufferedImage.TYPE_BYTE_BINARY);
        // Sets a pixel where x + y is a multiple of 3, so the set bits fall on diagonals across
        // every Adam7 pass.
        for (int y = 0; y < 9; y++)
            for (int x = 0; x < 10; x++)
                mono.getRaster().setSample(x, y, 0, (x + y) % 3 == 0 ? 1 : 0);
        byte[][] rows = decode(png(mono, true));
        for (int y = 0; y < 9; y++)
            for (int x = 0; x < 10; x++)
                assertEquals(mono.getRaster().getSample(x, y, 0), (rows[y][x / 8] >> (7 - x % 8)) & 1);
    }

    @Test
    public void filtersUndo() throws IOException
    {
        byte[] prev = { 10, 20, 30, 40 };
        byte[] row = { 1, 2, 3, 4 };
        // Sub with 2 bytes per pixel adds the byte two places left, giving 3 + 1 = 4 and 4 + 2 =
        // 6. The first two bytes have nothing to their left and stay.
        PngReader.unfilter(1, row, prev, 2);
        assertArrayEquals(new byte[] { 1, 2, 4, 6 }, row);
        row = new byte[] { 1, 2, 3, 4 };
        // Up adds the byte above: 1 + 10, 2 + 20, 3 + 30, 4 + 40.
        PngReader.unfilter(2, row, prev, 2);
        assertArrayEquals(new byte[] { 11, 22, 33, 44 }, row);
        row = new byte[] { 1, 2, 3, 4 };
        // Average adds floor((left + up) / 2) using the already decoded left byte: 1 + 5 = 6, 2 +
        // 13 = 15, 3 + 22 = 25, 4 + 32 = 36.
        PngReader.unfilter(3, row, prev, 1);
        assertArrayEquals(new byte[] { 6, 15, 25, 36 }, row);
        row = new byte[] { 1, 2, 3, 4 };
        // The predictor p = a + b − c comes to 10, 11, 10 and 46 along the row, giving 1 + 10, 2 +
        // 11, 3 + 10 and 4 + 40.
        PngReader.unfilter(4, row, new byte[] { 10, 10, 7, 40 }, 1);
        // Paeth adds whichever of a (left), b (up), c (up-left) is nearest a + b - c: b, a, c, b
        assertArrayEquals(new byte[] { 11, 13, 13, 44 }, row);
        try
        {
            // Filter types run from 0 to 4, so 5 must throw.
            PngReader.unfilter(5, row, prev, 1);
            fail("filter type 5");
        }
        catch (CodecException expected)
        {
        }
        try
        {
            // Two 4-byte rows at 8 bits need (1 filter byte + 4) × 2 = 10 bytes, but only 3 are
            // given.
            PngReader.decodeRows(new ByteArrayInputStream(new byte[] { 0, 1, 2 }), 4, 2, 8, false, e -> { });
            fail("rows past the data");
        }
        catch (CodecException expected)
        {
        }
    }

    @Test
    public void chunksCheckCrcAndLength() throws IOException
    {
        byte[] file = png(new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_GRAY), false);
        ImageInputStream iis = in(file);
        iis.seek(8);
        Chunk ihdr = Chunk.fromStream(iis);
        // IHDR data is always 13 bytes.
        assertEquals(13, ihdr.getDataSize());
        // The stored CRC is computed over the chunk type and data together.
        assertEquals(Crc.getCrc(ihdr.getType(), ihdr.readChunkData(iis, true)), ihdr.getCrc());
        // The 8-byte signature, 4-byte length and 4-byte type put the data at offsets 16 to 28, so
        // offset 20 is the first byte of the height.
        file[20]++; // a byte of the IHDR data
        iis = in(file);
        iis.seek(8);
        try
        {
            Chunk.fromStream(iis).readChunkData(iis, true);
            fail("bad CRC");
        }
        catch (IOException expected)
        {
        }
        // gAMA data past the end of the stream
        byte[] cut = { 0, 0, 0, 4, 'g', 'A', 'M', 'A', 0, 0 };
        // The header declares 4 bytes of gAMA data but only 2 follow.
        iis = in(cut);
        try
        {
            new GammaChunk(iis, Chunk.fromStream(iis));
            fail("truncated chunk");
        }
        catch (IOException expected)
        {
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        // PNG stores gamma as an integer × 100000, here 45455, so the value round-trips to within
        // 1e-9.
        new GammaChunk(0.45455).toChunkDescriptor().toStream(out);
        out.close();
        iis = in(bytes.toByteArray());
        Chunk c = Chunk.fromStream(iis);
        assertEquals(0.45455, new GammaChunk(iis, c).getGamma(), 1e-9);
    }

    @Test
    public void gammaTablesCorrectSamples()
    {
        GammaCorrector g = new GammaCorrector(1.0, 2.2, 8, ColorType.RGB);
        byte[] out = g.processRow(new byte[] { 0, (byte)128, (byte)255 });
        // 0 and 255 are fixed points, and 128 maps to 255 × (128/255)^(1/2.2) ≈ 186.
        assertArrayEquals(new byte[] { 0, (byte)Math.round(255 * Math.pow(128 / 255.0, 1 / 2.2)), (byte)255 }, out);
        // RGBA: the fourth sample (alpha) passes as it is
        g = new GammaCorrector(1.0, 2.2, 8, ColorType.RGBA);
        // The blue sample 64 becomes 255 × (64/255)^(1/2.2) ≈ 136.1, which rounds to 136.
        assertArrayEquals(new byte[] { 0, 0, (byte)136, 64 }, g.processRow(new byte[] { 0, 0, 64, 64 }));
        g = new GammaCorrector(0.5, 2.0, 16, ColorType.GRAY_ALPHA);
        // The 16-bit grey sample 0x4000 comes back as 0x4040, which is 64 × 257. The alpha sample
        // 0x1234 is unchanged.
        assertArrayEquals(new byte[] { 0x40, 0x40, 0x12, 0x34 }, g.processRow(new byte[] { 0x40, 0x00, 0x12, 0x34 }));
        byte[] idx = { 3, 7 };
        // assertSame shows that palette rows, which hold indices, are returned as the same array
        // without correction.
        assertSame(idx, new GammaCorrector(0.45, 2.2, 8, ColorType.PALETTE).processRow(idx));
    }
}
