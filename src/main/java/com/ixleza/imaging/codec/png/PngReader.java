/*
 * Walks a PNG's chunk list up front, keeping the header, palette, tRNS data, gamma, pHYs
 * resolution and each non-empty IDAT's data in memory, and skipping every other chunk. decodeImage
 * joins the IDAT pieces into one stream, inflates it and hands it to decodeRows. decodeRows reads
 * a filter byte and a filtered row at a time and unfilters each row against the one before it. It
 * then forwards the row directly, or for Adam7 scatters each pass's pixels into a full image and
 * forwards every row top to bottom. Gamma correction happens in the listener wrapper that sits
 * between decodeRows and the registered listeners.
 */
package com.ixleza.imaging.codec.png;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.codec.ScanlineListener;
import com.ixleza.imaging.internals.ImagingUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.swing.event.EventListenerList;

/**
 * Reads a PNG: its chunks when made, then on {@link #decodeImage()} inflates the IDAT data, undoes the row
 * filters (and the Adam7 interlace), corrects gamma and hands each row, in PNG sample layout, to the listeners.
 */
public class PngReader
{
    public static final byte[] SIGNATURE = { (byte)137, 'P', 'N', 'G', 13, 10, 26, 10 };

    /** Adam7 passes: first column, first row, column step, row step. */
    private static final int[][] PASSES = { { 0, 0, 8, 8 }, { 4, 0, 8, 8 }, { 0, 4, 4, 8 }, { 2, 0, 4, 4 },
        { 0, 2, 2, 4 }, { 1, 0, 2, 2 }, { 0, 1, 1, 2 } };

    private final EventListenerList listenerList = new EventListenerList();
    private final Vector<InputStream> imageData = new Vector<InputStream>();
    private ImageHeader header;
    private byte[] palette;
    private byte[] transparency;
    private double gamma;
    private Dpi resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);

    public PngReader(ImageInputStream input) throws IOException
    {
        // A negative length means the stream does not know its size. Because the chunk loop
        // compares positions with length(), such a stream is first copied into one that does know
        // it.
        if (input.length() < 0)
            input = buffered(input);
        byte[] sig = new byte[8];
        input.readFully(sig);
        if (!Arrays.equals(sig, SIGNATURE))
            throw new CodecException("not a PNG stream");
        // The loop stops when Chunk.fromStream returns null or at IEND, so chunks after IEND are
        // never read.
        for (Chunk c = Chunk.fromStream(input); c != null && c.getType() != ChunkTypes.IEND; c = Chunk.fromStream(input))
        {
            // The next chunk starts after this chunk's data and its 4-byte CRC. For example, 13
            // bytes of data at position 33 give next = 50.
            long next = c.getDataPosition() + c.getDataSize() + 4;
            // an IDAT cut short by the end of the stream has no CRC to check
            boolean check = next <= input.length();
            if (c.getType() == ChunkTypes.IHDR)
                header = new ImageHeader(input, c);
            else if (c.getType() == ChunkTypes.GAMA)
                gamma = new GammaChunk(input, c).getGamma();
            else if (c.getType() == ChunkTypes.PLTE)
                palette = c.readChunkData(input, true);
            else if (c.getType() == ChunkTypes.TRNS)
                transparency = c.readChunkData(input, true);
            else if (c.getType() == ChunkTypes.IDAT && c.getDataSize() > 0)
                imageData.add(new ByteArrayInputStream(c.readChunkData(input, check)));
            else if (c.getType() == ChunkTypes.PHYS && c.getDataSize() == 9)
            {
                ByteBuffer bb = ByteBuffer.wrap(c.readChunkData(input, true));
                if (bb.get(8) == 1) // pixels per metre
                    resolution = new Dpi(bb.getInt(0) * 0.0254, bb.getInt(4) * 0.0254, ResolutionUnit.DOTS_PER_INCH);
            }
            c.dropData();
            // Seeking to next skips the CRC and any data that was not read, whatever the chunk
            // type.
            input.seek(next);
        }
        // IHDR carries the width, height, bit depth and colour type that decodeImage needs, so a
        // stream without it is rejected here rather than later.
        if (header == null)
            throw new CodecException("PNG stream has no IHDR chunk");
    }

    public final ImageHeader getHeader()
    {
        return header;
    }

    /** The PLTE entries (red, green, blue), or null. */
    public final byte[] getPalette()
    {
        return palette;
    }

    /** The tRNS data (for a palette: one alpha per entry), or null. */
    public final byte[] getTransparency()
    {
        return transparency;
    }

    public final Dpi getResolution()
    {
        return resolution;
    }

    public final void addScanlineListener(ScanlineListener l)
    {
        listenerList.add(ScanlineListener.class, l);
    }

    public final void decodeImage() throws IOException
    {
        // A gamma of 0 means no gAMA chunk set the field, and rows then pass through unchanged.
        // Otherwise a corrector is built from the file's gamma, 2.2, the bit depth and the colour
        // type.
        final GammaCorrector corrector = gamma > 0 ? new GammaCorrector(gamma, 2.2, header.getBitDepth(), header.getColorType()) : null;
        // The compressed data may be split across IDAT chunks at any byte, so the pieces are read
        // back to back as one zlib stream.
        InputStream in = new InflaterInputStream(new SequenceInputStream(imageData.elements()));
        decodeRows(in, header.getWidth(), header.getHeight(), header.getBitDepth() * header.getColorType().getChannels(),
            header.getInterlace() == InterlaceType.ADAM7, new ScanlineListener()
            {
                public void scanlineEventOccurred(ScanlineEvent e)
                {
                    // Each row is re-issued with this reader as its source and the same y, so
                    // listeners never see the internal sink as the source.
                    byte[] row = corrector == null ? e.getData() : corrector.processRow(e.getData());
                    ScanlineEvent out = new ScanlineEvent(PngReader.this, e.getY(), row);
                    for (ScanlineListener l : listenerList.getListeners(ScanlineListener.class))
                        l.scanlineEventOccurred(out);
                }
            });
    }

    /** Reads the filtered rows of an image from inflated data and hands each unfiltered, de-interlaced row to sink. */
    static void decodeRows(InputStream inflated, int width, int height, int bitsPerPixel, boolean adam7, ScanlineListener sink)
        throws IOException
    {
        DataInputStream in = new DataInputStream(inflated);
        // Rows round partial bytes up. For example, width 10 at 2 bits per pixel gives (20+7)/8 =
        // 3 bytes.
        int rowBytes = (width * bitsPerPixel + 7) / 8;
        try
        {
            if (!adam7)
            {
                readPass(in, width, height, bitsPerPixel, null, null, sink);
                return;
            }
            // No full row is complete until every pass has been read, so the whole image is held
            // here. Rows start zeroed.
            byte[][] rows = new byte[height][rowBytes];
            for (int[] p : PASSES)
            {
                // Ceiling division counts the pass's columns and rows from its first position in
                // steps of its step. For example, width 10 in the second pass (start 4, step 8)
                // gives (10-4+7)/8 = 1 column.
                int w = (width - p[0] + p[2] - 1) / p[2];
                int h = (height - p[1] + p[3] - 1) / p[3];
                // A pass with no pixels holds no rows and no filter bytes in the data, so it is
                // skipped.
                if (w > 0 && h > 0)
                    readPass(in, w, h, bitsPerPixel, rows, p, sink);
            }
            for (int y = 0; y < height; y++)
                sink.scanlineEventOccurred(new ScanlineEvent(sink, y, rows[y]));
        }
        catch (EOFException e)
        {
            // An end of data in the middle of a row, met by readUnsignedByte or readFully, becomes
            // a CodecException.
            throw new CodecException("PNG image data ends early");
        }
    }

    /** Reads one pass; into the full rows at the pass's places if rows is given, else straight to sink. */
    private static void readPass(DataInputStream in, int width, int height, int bitsPerPixel, byte[][] rows, int[] pass,
        ScanlineListener sink) throws IOException
    {
        int rowBytes = (width * bitsPerPixel + 7) / 8;
        // prev starts all zero, which is how the filters treat the row above the first row of each
        // pass.
        byte[] prev = new byte[rowBytes];
        byte[] cur = new byte[rowBytes];
        for (int y = 0; y < height; y++)
        {
            int filter = in.readUnsignedByte();
            in.readFully(cur);
            // The filter's left distance is whole bytes per pixel, with a minimum of 1. A 24-bit
            // pixel gives 3, and depths below 8 bits give 1.
            unfilter(filter, cur, prev, Math.max(1, bitsPerPixel / 8));
            if (rows == null)
                sink.scanlineEventOccurred(new ScanlineEvent(sink, y, cur));
            else
                for (int x = 0; x < width; x++)
                    copyPixel(cur, x, rows[pass[1] + y * pass[3]], pass[0] + x * pass[2], bitsPerPixel);
            // Swapping keeps the row just decoded as prev for the next unfilter. The array just
            // handed on is read into again two rows later.
            byte[] t = prev;
            prev = cur;
            cur = t;
        }
    }

    /** Undoes a PNG filter (0 None, 1 Sub, 2 Up, 3 Average, 4 Paeth) on a row, given the row above. */
    static void unfilter(int filter, byte[] cur, byte[] prev, int bpp) throws CodecException
    {
        if (filter < 0 || filter > 4)
            throw new CodecException("PNG filter type " + filter);
        for (int i = 0; i < cur.length; i++)
        {
            // a is the byte one pixel to the left, b the byte above, and c the byte above and to
            // the left. Positions before the start of the row count as 0.
            int a = i >= bpp ? cur[i - bpp] & 0xFF : 0;
            int b = prev[i] & 0xFF;
            int c = i >= bpp ? prev[i - bpp] & 0xFF : 0;
            int add = 0;
            if (filter == 1)
                add = a;
            else if (filter == 2)
                add = b;
            else if (filter == 3)
                add = (a + b) >> 1;
            else if (filter == 4)
            {
                // Paeth predicts p = a + b - c and takes whichever neighbour is closest to it,
                // with ties going to a, then b, then c. For example, a=10, b=20, c=15 gives p=15
                // with distances 5, 5 and 0, so c is chosen.
                int p = a + b - c;
                int pa = Math.abs(p - a);
                int pb = Math.abs(p - b);
                int pc = Math.abs(p - c);
                add = pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
            }
            // The byte cast wraps the sum modulo 256.
            cur[i] = (byte)(cur[i] + add);
        }
    }

    private static void copyPixel(byte[] src, int sx, byte[] dst, int dx, int bits)
    {
        // Whole-byte pixels copy their bytes directly. Pixels smaller than a byte are read and
        // written as packed indices.
        if (bits >= 8)
        {
            System.arraycopy(src, sx * bits / 8, dst, dx * bits / 8, bits / 8);
            return;
        }
        ImagingUtilities.setIndex(dst, dx, bits, ImagingUtilities.getIndex(src, sx, bits));
    }

    /** The rest of a stream of unknown length, in one that knows it: Chunk reads up to the stream's length. */
    private static ImageInputStream buffered(ImageInputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        // Held in a final local so the anonymous subclass can report it from length().
        final long length = bytes.size();
        return new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes.toByteArray()))
        {
            @Override
            public long length()
            {
                return length;
            }
        };
    }
}
