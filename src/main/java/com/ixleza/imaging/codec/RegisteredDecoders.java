package com.ixleza.imaging.codec;

import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

public class RegisteredDecoders {
    
    static ArrayList<ImageDecoder> decoders = null;
    static {
        decoders = new ArrayList<ImageDecoder>();
        
        ImagingProduct.checkLicense();
        // Order matters: getDecoder returns the first decoder that accepts the stream.
        decoders.add(new PngDecoder());
        decoders.add(new JpegDecoder());
        decoders.add(new TiffDecoder());
        decoders.add(new BmpDecoder());
        decoders.add(new PdfDecoder());
    }
    
    /** This is a private, unused constructor that prevents instances of RegisteredDecoders. */
    private RegisteredDecoders() {}
    
    /**
	 * Gets the list of registered decoders.  You can
	 * add new decoders to the list if you want.  The order of the list
	 * matters: the first decoder that recognizes a stream is the one used.
	 * 
	 * @return the current list of decoders.
	 */
    public static List<ImageDecoder> getDecoders() {
        return decoders;
    }
    
    /**
     * Gets the image information of the first frame of the image.
     * 
     * @param filename
     *        the name of the file containing the image to be queried.
     * @return the {@link ImageInfo ImageInfo} object
     *         representing the first frame of the image.
     * @throws IOException
     *         if the file cannot be read or no decoder recognizes it.
     * @see ImageInfo
     */
    public static ImageInfo getImageInfo(String filename) throws IOException {
        ImageInputStream iis = new FileImageInputStream(new File(filename));
        try {
            return getImageInfo(iis);
        }
        finally {
            iis.close();
        }
    }
    
    /**
     * Gets the image information of the frame indicated by the given frame
     * index.
     * 
     * @param filename
     *        the name of the file containing the image to be queried.
     * @param frameIndex
     *        the frame index of the image to be queried.
     * @return the {@link ImageInfo ImageInfo} object
     *        representing the queried frame of the image.
     * @throws IOException
     *         if the file cannot be read, no decoder recognizes it or the
     *         frame is not available.
     * @see ImageInfo
     */
    public static ImageInfo getImageInfo(String filename, int frameIndex) throws IOException {
        ImageInputStream iis = new FileImageInputStream(new File(filename));
        try {
            return getImageInfo(iis, frameIndex);
        }
        finally {
            iis.close();
        }
    }
    
    /**
     * Gets the image information of the frame indicated by the given frame
     * index.
     * 
     * @param iis
     *        the {@link javax.imageio.stream.ImageInputStream} instance
     *        representing the source of the image data.
     * @param frameIndex
     *        the frame index of the frame whose information is being
     *        requested.
     * @return the {@link ImageInfo ImageInfo} object
     *        representing the queried image.
     * @throws IOException
     *         if the stream cannot be read, no decoder recognizes it or the
     *         frame is not available.
     * @see ImageInfo
     */
    public static ImageInfo getImageInfo(ImageInputStream iis, int frameIndex) throws IOException {
        if (iis == null) {
            throw new IllegalArgumentException(strings[1]);
        }
        ImageDecoder dec = getDecoder(iis);
        MultiFramedImageDecoder multiFrame = null;
        if (dec instanceof MultiFramedImageDecoder) {
            multiFrame = (MultiFramedImageDecoder) dec;
        }
        iis.seek(0);
        if (multiFrame != null) {
            return multiFrame.getImageInfo(iis, frameIndex);
        }
        if (frameIndex == 0)
            return dec.getImageInfo(iis);
        
        throw new IOException(strings[0]);
    }
    
    /**
     * Gets the image information of the first frame of the image.
     * 
     * @param iis
     *        the {@link javax.imageio.stream.ImageInputStream} instance
     *        representing the source of the image data.
     * @return the {@link ImageInfo ImageInfo} object
     *        representing the first frame of the image.
     * @throws IOException
     *         if the stream cannot be read or no decoder recognizes it.
     * @see ImageInfo
     */
    public static ImageInfo getImageInfo(ImageInputStream iis) throws IOException {
        if (iis == null) {
            throw new IllegalArgumentException(strings[2]);
        }
        ImageDecoder dec = getDecoder(iis);
        iis.seek(0);
        return dec.getImageInfo(iis);
    }
    
    /**
     * Gets the first registered {@link ImageDecoder decoder} that recognizes
     * the data at the current position of the stream.  The stream position
     * is restored before returning.
     * 
     * @param iis
     *        the {@link javax.imageio.stream.ImageInputStream} instance
     *        representing the source of the data.
     * @return the first {@link ImageDecoder decoder} that accepts the data.
     * @throws IOException
     *         if the stream cannot be read or no decoder recognizes it.
     * @see ImageDecoder
     */
    public static ImageDecoder getDecoder(ImageInputStream iis) throws IOException {
        if (iis == null) {
            throw new IllegalArgumentException(strings[4]);
        }
        long pos = iis.getStreamPosition();
        
        for (ImageDecoder decoder : decoders) {
            iis.seek(pos);
            if (decoder.isValidFormat(iis)) {
                iis.seek(pos);
                return decoder;
            }
        }
        try {
            iis.seek(pos);
        }
        catch (IOException ex) { /* ignore this */}
        
        throw new IOException(strings[3]);
        
    }
    private static final String[] strings;
    static {
        String[] values = new String[5];
        values[0] = decode("");
        values[1] = decode("");
        values[2] = decode("");
        values[3] = decode("");
        values[4] = decode("");
        strings = values;
    }

    /** Unmasks a stored string by XOR-ing each character with a five-step key cycle. */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (i % 5 == 0) ? 0x3F : (i % 5 == 1) ? 0x03 : (i % 5 == 2) ? 0x04 : (i % 5 == 3) ? 0x09 : 0x7A;
        }
        return new String(chars).intern();
    }
}
