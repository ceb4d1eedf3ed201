/*
 * Copies a PDF stream to a file on a background thread and reports each object's id and byte range
 * to a listener as soon as its bytes arrive. The constructor scans the bytes already read. run
 * then reads the rest in blocks, writes each block to the channel and scans it, keeping the tail
 * of the block so that an id split across two blocks can still be read. scanChunk keeps its match
 * state in fields, so partial matches survive from one block to the next, and blocks must
 * therefore be scanned in stream order. When the stream ends, the decoder is reopened on the
 * finished file.
 */
package org.jpedal.linear;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.jpedal.PdfDecoderImpl;
import org.jpedal.io.LinearListener;
import org.jpedal.io.PdfObjectReader;
import org.jpedal.objects.raw.PdfObject;
import org.jpedal.utils.LogWriter;
import org.jpedal.utils.NumberUtils;

/**
 * allows incremental loading on streams
 */
public class LinearStreamLoader extends Thread{

    final LinearListener linearListener;

    int objectId;
    int objectStartOffset, objectEndOffset;

    final PdfObject linearObject;

    final InputStream inputStream;

    private static final int BUFFER_SIZE = 8192;

    final FileChannel channel;

    final PdfDecoderImpl pdfDecoder;
    final File file;

    public int percentLoaded;

    /**
     * Bytes already read before this loader was made; the constructor scans them, and they serve
     * as the carry for the first streamed block.
     */
    final byte[] carryBuffer;

    /**
     * 0 while waiting for a space, newline, return or zero byte; 1 to 3 while matching the three
     * start-pattern bytes; 4 once a start has been found and the end pattern is being matched.
     */
    int matchState;
    final byte[] objectStartPattern = {};
    final byte[] objectEndPattern = {};
    /**
     * Number of end-pattern bytes matched so far; a mismatch resets it to 0 without rechecking
     * that byte.
     */
    int patternIndex;

    /**
     * Offset of the first streamed byte, so every reported position counts from the start of
     * carryBuffer.
     */
    final int carryLength;

    private static final String[] messages;

    static {
        String[] encoded = { "", "", "", "" };
        String[] decoded = new String[encoded.length];

        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int x = 0; x < chars.length; x++) {
                int key;
                switch (x % 5) {
                    case 0:
                        key = 45;
                        break;
                    case 1:
                        key = 41;
                        break;
                    case 2:
                        key = 61;
                        break;
                    case 3:
                        key = 16;
                        break;
                    default:
                        key = 51;
                        break;
                }
                chars[x] = (char) (chars[x] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }

        messages = decoded;
    }

    /**
     * construct loader with a stream, the channel and file it is copied to and the data already read
     */
    public LinearStreamLoader(InputStream inputStream, FileChannel channel, File file, PdfObject linearObject, byte[] carryBuffer, LinearListener linearListener, PdfDecoderImpl pdfDecoder) {
        this.channel=channel;
        this.linearObject =linearObject;
        this.inputStream=inputStream;
        this.file=file;
        this.linearListener=linearListener;
        this.carryBuffer =carryBuffer;
        this.pdfDecoder=pdfDecoder;
        this.carryLength = carryBuffer.length;

        // Objects in the already-read bytes are reported before run starts, with offsets beginning
        // at 0.
        scanChunk(0, null, carryBuffer);

        // Daemon, so a pending load does not keep the JVM running.
        this.setDaemon(true);
    }

    public int getPercentLoaded(){
        return percentLoaded;
    }

    /**
     * Runs the match state machine over one block. bufferPos is the offset of buffer[0] in the
     * whole data, and carryforward holds the bytes just before the block; it is used only to read
     * an object id back across the block boundary.
     */
    private void scanChunk(int bufferPos, byte[] carryforward, byte[] buffer) {
        int bufferLength=buffer.length;

        for (int i = 0; i < bufferLength; i++) {

            if(matchState ==0){

                if((buffer[i] == ' ') || (buffer[i] == 0) || (buffer[i] == '\n') || (buffer[i] == '\r')) {
                    matchState++;
                }

            }else if(matchState <4) {

                if (buffer[i] == objectStartPattern[matchState - 1]) {

                    //flag start point and save id
                    if(matchState ==3){
                        // i is the third pattern byte, so i-3 is the delimiter and i-4 the last
                        // byte before it, where the backward scan for the id begins.
                        objectStartOffset=bufferPos+i-4;

                        //join carried bytes to the buffer if the match is near its start
                        int offset=i - 4;
                        final byte[] newBuffer;
                        // Within 30 bytes of the block start the id may lie in the previous block,
                        // so the carried bytes are prepended; with 30 carried bytes and i=10,
                        // offset 6 becomes 36 in the joined array.
                        if((carryforward==null) || (offset >= 30)){
                            newBuffer=buffer;
                        }else{
                            int currentLength=carryforward.length;
                            int newLength=buffer.length;

                            newBuffer=new byte[newLength+currentLength];
                            System.arraycopy(carryforward,0,newBuffer,0, currentLength);
                            System.arraycopy(buffer,0,newBuffer,currentLength, newLength);

                            offset=currentLength+i - 4;
                        }

                        int firstspace=offset;
                        //read back til space
                        while((newBuffer[offset] != '\n') && (newBuffer[offset] != '\r') && (newBuffer[offset] != ' ') && (newBuffer[offset] != 9)){
                            offset--;
                            objectStartOffset--;
                        }
                        // The parsed value of this token is not kept.
                        NumberUtils.parseInt(offset + 1, firstspace, newBuffer);

                        //read back to number
                        while((newBuffer[offset] == '\n') || (newBuffer[offset] == '\r') || (newBuffer[offset] == ' ') || (newBuffer[offset] == '/') || (newBuffer[offset] == '<')){
                            offset--;
                            objectStartOffset--;
                        }

                        int lastSpace=offset+1;
                        //read back to first digt
                        while((newBuffer[offset] != '\n') && (newBuffer[offset] != '\r') && (newBuffer[offset] != ' ') && (newBuffer[offset] != '/') && (newBuffer[offset] != '>') && (newBuffer[offset] != '<')){
                            offset--;
                            objectStartOffset--;
                        }

                        // The id is the digits between offset+1 and lastSpace.
                        objectId=NumberUtils.parseInt(offset + 1, lastSpace, newBuffer);
                    }

                    matchState++;
                }else{
                    matchState =0;
                }
            }else if(buffer[i] == objectEndPattern[patternIndex]){
                patternIndex++;

                // All six end bytes have matched, so the offset is that of the last one, and the
                // state resets so that the next object can be found.
                if(patternIndex ==6){
                    objectEndOffset=bufferPos+i;

                    linearListener.objectFound(objectId,objectStartOffset,objectEndOffset);

                    matchState =0;
                    patternIndex=0;
                }
            }else{
                patternIndex=0;
            }
        }
    }

    /**
     * The loop ends at end of stream or on interruption; loadingFinished is called only when the
     * loop ends without an IOException.
     */
    @Override
    public void run() {

        // find amount to read
        final int expectedLength = linearObject.getInt(28);

            try {
                // read stream in blocks of BUFFER_SIZE bytes
                int readThisLength;
                int bufferPosition =0;

                //add the first part
                byte[] bits=new byte[BUFFER_SIZE];
                byte[] carryforward=carryBuffer;

                while ((-1!= (readThisLength = inputStream.read(bits)))&&(!this.isInterrupted())&&(this.isAlive()))  {

                    if (readThisLength > 0) {
                        // The write is serialized with any other code that locks the same channel.
                        synchronized(channel) {
                            // Trimmed to the bytes actually read, so the write and the scan see no
                            // stale data; because bits is replaced, later reads request at most
                            // this many bytes.
                            final byte[] copy=new byte[readThisLength];
                            System.arraycopy(bits,0,copy,0, readThisLength);
                            bits=copy;
                            //write to file
                            channel.write(ByteBuffer.wrap(copy));
                        }
                    }


                    // scan new data for objects
                    if (readThisLength > 0) {

                        // Offsets are shifted by carryLength because the constructor already
                        // scanned carryBuffer starting at offset 0.
                        scanChunk(carryLength+bufferPosition, carryforward, bits);

                        //new carry forward
                        bufferPosition +=readThisLength;

                        //keep up to the last 30 bytes for the next scan
                        int origLength=bits.length;
                        // Keeps the last 30 bytes, or one fewer than the block when the block is
                        // shorter; a 5-byte block carries 4.
                        int carrySize=30;
                        if(carrySize>origLength-1){
                            carrySize=origLength-1;
                        }
                        carryforward=new byte[carrySize];
                        System.arraycopy(bits,origLength-carrySize, carryforward,0,carrySize);

                    }

                    // Carry bytes are not counted, so 4096 bytes read out of 16384 expected gives
                    // 25; an expected length of 0 with bytes already read makes the float division
                    // infinite, and the cast then yields Integer.MAX_VALUE.
                    percentLoaded = (int) (100f * ((float) bufferPosition / expectedLength));
                }
                linearListener.loadingFinished();

            } catch (IOException e) {
                if(LogWriter.isOutput()) {
                    LogWriter.writeLog(messages[2] + e.getMessage());
                }
            }finally {
                // Runs even after an IOException: it closes the stream and the decoder's current
                // file and gives the decoder a fresh object reader, then reopens the copied file
                // only if this thread was not interrupted.
                try {
                    inputStream.close();
                    pdfDecoder.closePdfFile();
                    pdfDecoder.setObjectReader(new PdfObjectReader());
                    if((isAlive())&&(!isInterrupted())){
                        pdfDecoder.openPdfFile(file.getAbsolutePath());
                        // The file name with its last extension removed, so report.pdf becomes
                        // report.
                        pdfDecoder.getDocumentInfo().setFileName(file.getName().substring(0,file.getName().lastIndexOf('.')));
                    }
                } catch (Exception e) {
                    if(LogWriter.isOutput()) {
                        LogWriter.writeLog(messages[3] + e.getMessage());
                    }
                }

            }
    }
}
