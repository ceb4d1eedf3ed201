package com.fenrevia.image;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * This class makes compression algorithms easier by writing out bit sequences
 * by writing bit arrays to the OutputStream
 */
public class BitWriter {

    private final OutputStream output;

    private int bitBuffer;
    private int bitCount;
    private static final String message = decode("");

    // Decodes an obfuscated string constant
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 36;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Wraps a BitWriter around an OutputStream for convenience
     * @param output The OutputStream to write to
     */
    public BitWriter(final OutputStream output) {
        this.output = output;
    }

    /**
     * Fills in any remaining bits to get to a byte boundary
     */
    public void end() {

        //fill out to eight bit
        while(bitCount>0) {
            bitBuffer = bitBuffer << 1;
            bitCount++;

            if (bitCount == 8) {  // output as byte
                try {
                    output.write(bitBuffer);
                } catch (final IOException e) {
                    throw new UncheckedIOException(e);
                }

                bitBuffer = 0;
                bitCount = 0;
            }
        }
    }

    /**
     * Write bits out from encoder
     * @param bits The bits to write
     * @param count The number of bits to write, max 32
     */
    public void writeBits(int bits, int count) {
        if (count < 0 || count > 32) {
            throw new IllegalArgumentException(message);
        }

        while (count > 0) {

            int n = Math.min(count, 8 - bitCount);
            bitBuffer = (bitBuffer << n) | ((bits >>> (count - n)) & ((1 << n) - 1));
            bitCount += n;
            count -= n;
            if (bitCount == 8) {  // output as byte
                try {
                    output.write(bitBuffer);
                } catch (final IOException e) {
                    throw new UncheckedIOException(e);
                }

                bitBuffer = 0;
                bitCount = 0;
            }
        }
    }

    /**
     * Write an entire byte out from a encoder, directly when on a byte
     * boundary, otherwise through writeBits(b,8)
     * @param b The byte to write
     */
    public void writeByte(byte b) {
        if (bitCount==0) {
            try {
                output.write(b);
            } catch (final IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        else {
            writeBits(b, 8);
        }
    }

    /**
     * Takes an array of bytes and writes them to the OutputStream
     * @param bytes array to write to the OutputStream
     */
    public void writeBytes(final byte[] bytes){
        if (bitCount==0) {
            try {
                output.write(bytes);
            } catch (final IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        else {
            for(byte b : bytes){
                writeByte(b);
            }
        }
    }

}
