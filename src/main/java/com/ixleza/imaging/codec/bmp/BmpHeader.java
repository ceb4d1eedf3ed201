package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ResolutionUnit;

import java.io.IOException;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * The file header, info header and colour table of a BMP. Read from a stream, or made from an image to
 * be written with a 40-byte info header.
 */
public class BmpHeader
{
    private static final int FILE_HEADER_SIZE = 14;
    private static final int INFO_HEADER_SIZE = 40;

    private boolean signature;
    private int dataOffset;
    private int headerSize;
    private int width;
    private int height;
    private int planes;
    private int bitDepth;
    private int compression;
    private int xResolution;
    private int yResolution;
    private int colorsUsed;
    private int colorsImportant;
    private double gamma;
    private byte[] palette;

    /** Reads the headers and colour table at the stream's position. */
    public BmpHeader(ImageInputStream iis) throws IOException
    {
        // Every later seek is relative to this position, so a BMP that starts partway into a
        // larger stream still reads correctly.
        long start = iis.getStreamPosition();
        iis.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        // If the first byte is not 'B' the second is never read; the seek below repositions the
        // stream either way.
        signature = iis.readUnsignedByte() == 'B' && iis.readUnsignedByte() == 'M';
        // Bytes 2 to 9 (file size and reserved fields) are skipped; offset 10 holds the pixel-data
        // offset.
        iis.seek(start + 10);
        dataOffset = iis.readInt();
        headerSize = iis.readInt();
        width = iis.readInt();
        height = iis.readInt();
        planes = iis.readUnsignedShort();
        bitDepth = iis.readUnsignedShort();
        compression = iis.readInt();
        iis.readInt(); // image size: derived from the other fields
        xResolution = iis.readInt();
        yResolution = iis.readInt();
        colorsUsed = iis.readInt();
        colorsImportant = iis.readInt();
        // Gamma stays 0 for headers shorter than 108 bytes.
        if (headerSize >= 108)
        {
            // BITMAPV4HEADER and later: red gamma, 16.16 fixed point
            iis.seek(start + FILE_HEADER_SIZE + 96);
            // For example, a stored 144179 reads as 144179 / 65536, about 2.2.
            gamma = iis.readInt() / 65536.0;
        }
        // With no explicit count, a depth of 8 or less implies a full table, so a 4-bit image gets
        // 16 entries; deeper images get none.
        int entries = colorsUsed != 0 ? colorsUsed : bitDepth <= 8 ? 1 << bitDepth : 0;
        // This is the number of 4-byte entries between the end of the info header and the pixel
        // data. For example, (1078 - 14 - 40) / 4 = 256.
        int room = (dataOffset - FILE_HEADER_SIZE - headerSize) / 4;
        // The table is capped at 256 entries and at the room available; a data offset that lies
        // inside the headers gives an empty table.
        palette = new byte[4 * Math.max(0, Math.min(Math.min(entries, 256), room))];
        // The table follows the info header whatever its size, so fields of longer headers are
        // skipped.
        iis.seek(start + FILE_HEADER_SIZE + headerSize);
        iis.readFully(palette);
    }

    /** A header for writing the image uncompressed, bottom-up; 8-bit grey goes out with a grey colour table. */
    public BmpHeader(AtalaImage img)
    {
        // Compression and colorsImportant stay 0, which means uncompressed with all colours
        // important; gamma stays 0.
        PixelFormat pf = img.getPixelFormat();
        signature = true;
        headerSize = INFO_HEADER_SIZE;
        width = img.getWidth();
        height = img.getHeight();
        planes = 1;
        bitDepth = PixelFormatUtilities.bitsPerPixel(pf);
        Dpi dpi = img.getResolution();
        // BMP stores pixels per metre. For example, 96 dpi is 96 * 100 / 2.54 = 3779.5, which
        // rounds to 3780.
        double toMetres = dpi.getUnits() == ResolutionUnit.DOTS_PER_CENTIMETER ? 100 : 100 / 2.54;
        xResolution = (int)Math.round(dpi.getX() * toMetres);
        yResolution = (int)Math.round(dpi.getY() * toMetres);
        Palette pal = pf == PixelFormat.PIXEL_8BPP_GRAYSCALE ? new Palette(256) : img.getPalette();
        // With no palette the table is empty, so the loop never reaches pal.
        palette = new byte[pal == null ? 0 : 4 * pal.getColors()];
        for (int i = 0; i < palette.length / 4; i++)
        {
            Color c = pal.getEntry(i);
            palette[4 * i] = (byte)c.getB();
            palette[4 * i + 1] = (byte)c.getG();
            // The fourth byte of each entry is reserved and stays 0.
            palette[4 * i + 2] = (byte)c.getR();
        }
        colorsUsed = palette.length / 4;
        // For example, 256 entries give 14 + 40 + 1024 = 1078.
        dataOffset = FILE_HEADER_SIZE + headerSize + palette.length;
    }

    public boolean isValid()
    {
        // RLE8 is accepted only at 8 bits and RLE4 only at 4 bits. Compressed images must be
        // bottom-up, because a negative height is allowed only when uncompressed.
        boolean depth = bitDepth == 1 || bitDepth == 4 || bitDepth == 8 || bitDepth == 16 || bitDepth == 24 || bitDepth == 32;
        boolean comp = compression == 0 || (compression == 1 && bitDepth == 8) || (compression == 2 && bitDepth == 4);
        return signature && headerSize >= INFO_HEADER_SIZE && width > 0 && height != 0 && planes == 1 && depth && comp
            && (compression == 0 || height > 0);
    }

    /** 16-bit 5-5-5 rows are widened to 24-bit; an 8-bit table of 256 greys in order reads as grey. */
    public PixelFormat convertToPixelFormat()
    {
        if (bitDepth == 16)
            return PixelFormat.PIXEL_24BPP_BGR;
        // Only a full 256-entry table can qualify; a shorter grey ramp reads as indexed.
        if (bitDepth == 8 && palette.length == 1024)
        {
            boolean grey = true;
            for (int i = 0; i < 1024 && grey; i++)
                grey = (palette[i] & 0xFF) == ((i & 3) == 3 ? palette[i] & 0xFF : i >> 2);
            if (grey)
                return PixelFormat.PIXEL_8BPP_GRAYSCALE;
        }
        return PixelFormatUtilities.pixelFormatFromBitsPerPixel(bitDepth);
    }

    /** Writes the file header, a 40-byte info header and the colour table. */
    public void toStream(ImageOutputStream ios) throws IOException
    {
        // Compressed output records an image size of 0. The absolute height covers top-down
        // images.
        int imageSize = compression == 0 ? PixelFormatUtilities.rowStride(bitDepth, width) * Math.abs(height) : 0;
        // The offset is recomputed rather than taken from dataOffset, because only a 40-byte info
        // header is ever written.
        int offset = FILE_HEADER_SIZE + INFO_HEADER_SIZE + palette.length;
        ios.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        ios.writeByte('B');
        ios.writeByte('M');
        ios.writeInt(offset + imageSize);
        // Two reserved 16-bit fields, written together as one zero int.
        ios.writeInt(0);
        ios.writeInt(offset);
        ios.writeInt(INFO_HEADER_SIZE);
        ios.writeInt(width);
        ios.writeInt(height);
        ios.writeShort(planes);
        ios.writeShort(bitDepth);
        ios.writeInt(compression);
        ios.writeInt(imageSize);
        ios.writeInt(xResolution);
        ios.writeInt(yResolution);
        ios.writeInt(colorsUsed);
        ios.writeInt(colorsImportant);
        ios.write(palette);
    }

    public int getWidth()
    {
        return width;
    }

    /** Positive for rows stored bottom-up, negative for top-down. */
    public int getHeight()
    {
        return height;
    }

    public int getBitDepth()
    {
        return bitDepth;
    }

    /** 0 uncompressed, 1 RLE8, 2 RLE4. */
    public int getCompressionCode()
    {
        return compression;
    }

    /** Pixels per metre. */
    public int getXResolution()
    {
        return xResolution;
    }

    /** Pixels per metre. */
    public int getYResolution()
    {
        return yResolution;
    }

    public double getGamma()
    {
        return gamma;
    }

    /** The colour table: blue, green, red and a reserved byte per entry. */
    public byte[] getPaletteData()
    {
        return palette;
    }

    /** The offset of the pixel data from the start of the file. */
    int getDataOffset()
    {
        return dataOffset;
    }
}
