/*
 * Converts each decoded PNG scanline into the row storage of a pixel accessor. For every scanline
 * event it fetches the destination row for the event's y, then picks a PngDecoder routine by bit
 * depth and, where needed, color type. Every routine takes the same source bytes, destination row
 * and bytesPerPixel. Unsupported depth or color combinations raise IllegalArgumentException, with
 * message prefixes from a table built once when the class loads.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.codec.png.ColorType;
import com.ixleza.imaging.memory.PixelAccessor;

class PngScanlineListener implements ScanlineListener {

    final PngDecoder   decoder;
    final PixelAccessor accessor;
    final int bitDepth;
    final int bytesPerPixel;
    final ColorType colorType;
    
    PngScanlineListener(PngDecoder decoder, 
                        PixelAccessor accessor, 
                        int bitDepth,
                        int bytesPerPixel,
                        ColorType colorType)
    {
        this.decoder = decoder;
        this.accessor = accessor;
        this.bitDepth = bitDepth;
        this.bytesPerPixel = bytesPerPixel;
        this.colorType = colorType;
    }

    @Override
    public void scanlineEventOccurred(ScanlineEvent e) {
        // The destination row is looked up by the event's y, so each event writes only the row it
        // names.
        byte[] scanline = accessor.acquireScanline(e.getY());
        byte[] buff = e.getData();
        switch(bitDepth) {
        case 1:
            // At 1 bit the packed bytes are copied as they are, whatever the color type.
            PngDecoder.copyScanline(buff, scanline, bytesPerPixel);
            break;
        case 2:
            // At 2 bits any color type other than GRAY goes through the indexed conversion.
            if (colorType == ColorType.GRAY)
                PngDecoder.convertGray2Bit(buff, scanline, bytesPerPixel);
            else
                PngDecoder.convertIndexed2Bit(buff, scanline, bytesPerPixel);
            break;
        case 4:
            // At 4 bits only GRAY is converted; every other color type is copied raw.
            if (colorType == ColorType.GRAY)
                PngDecoder.convertGray4Bit(buff, scanline, bytesPerPixel);
            else
                PngDecoder.copyScanline(buff, scanline, bytesPerPixel);
            break;
        case 8:
            // At 8 bits palette, gray and gray-alpha samples are copied directly, while RGB and
            // RGBA go through conversions.
            switch(colorType) {
            case PALETTE:
            case GRAY:
            case GRAY_ALPHA:
                PngDecoder.copyScanline(buff, scanline, bytesPerPixel);
                break;
            case RGBA:
                PngDecoder.convertRgba8Bit(buff, scanline, bytesPerPixel);
                break;
            case RGB:    
                PngDecoder.convertRgb8Bit(buff, scanline, bytesPerPixel);
                break;
            default:
                throw new IllegalArgumentException(strings[2]+colorType);
            }
            break;
        case 16:
            // At 16 bits there is no PALETTE case, so a palette image at this depth reaches the
            // default and throws.
            switch(colorType) {
            case RGBA:
                PngDecoder.convertRgba16Bit(buff, scanline, bytesPerPixel);
                break;
            case RGB:    
                PngDecoder.convertRgb16Bit(buff, scanline, bytesPerPixel);
                break;
            case GRAY_ALPHA:
                PngDecoder.convertGrayAlpha16Bit(buff, scanline, bytesPerPixel);
                break;
            case GRAY:
                PngDecoder.convertGray16Bit(buff, scanline, bytesPerPixel);
                break;
            default:
                throw new IllegalArgumentException(strings[1]+colorType);
            }
            break;
        default:
            throw new IllegalArgumentException(strings[0]+bitDepth);
        }
        
    }

    /**
     * Index 0 prefixes the bit-depth error, 1 the 16-bit color-type error and 2 the 8-bit one.
     */
    private static final String[] strings;
    static {
        String[] values = new String[3];
        values[0] = decode("");
        values[1] = decode("");
        values[2] = decode("");
        strings = values;
    }

    /** Unmasks a stored string by XOR-ing each character with a five-step key cycle. */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The key depends on i % 5. For example, i = 7 gives 7 % 5 = 2, so that character is
            // XOR-ed with 0x6A.
            chars[i] ^= (i % 5 == 0) ? 0x06 : (i % 5 == 1) ? 0x28 : (i % 5 == 2) ? 0x6A : (i % 5 == 3) ? 0x0F : 0x41;
        }
        return new String(chars).intern();
    }

}
