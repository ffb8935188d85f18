/*
 * Builds the XML method calls that drive a camera video socket, and turns that socket into an
 * IVideoStream for the caller. toByteArray sends either a "live" call or a "goto" call for the
 * playback time, and makeVideoStream then wraps the socket given through setVideoSocket. Live
 * video is passed through raw once the socket's first XML reply has been skipped. Playback goes
 * through MilestonePlaybackInputStream, which hands out each frame's header lines and then its
 * content bytes. After each frame it sends another goto call, with a time that depends on the
 * playback type and speed. setVideoSocket must be called before makeVideoStream, or no stream is
 * made.
 */
package com.tridium.milestone.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.ddfVideo.comm.req.BDdfVideoStreamRequest;
import com.tridium.milestone.BMilestoneCamera;
import com.tridium.milestone.comm.BMilestoneCameraCommunicator;
import com.tridium.milestone.identify.BMilestoneCameraId;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.Socket;

import javax.baja.nre.util.ByteBuffer;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneVideoStreamReq
    extends BDdfVideoStreamRequest
    implements ImageServerApiTcpRtfReq
{

    ///////////////////////////////////////////////////////////////////////////
    // Type
    ///////////////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BMilestoneVideoStreamReq.class);

///////////////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////////////

    public static final int[] SLOW_FWD_RWD_FACTOR_ARRAY = new int[]{90, 80, 70, 60, 50, 40, 30, 20, 10, 5};
    /**
     * Step sizes in milliseconds for fast forward and fast rewind, indexed the same way; e.g.
     * ordinal 4 jumps 1000 ms and ordinal 9 jumps 240000 ms per frame request.
     */
    public static final int[] FFWD_RWD_FACTOR_ARRAY = new int[]{200, 400, 600, 800, 1000, 3000, 6000, 60000, 120000, 240000};

    /**
     * Set by makeVideoStream for playback and returned by MilestonePlaybackStream.getInputStream,
     * so it must exist before that stream is read.
     */
    protected MilestonePlaybackInputStream playbackInputStream;
    protected Socket videoSocket;

    private int requestId = -1; // -1 until an id is assigned

/////////////////////////////////////////////////////////////////
// Methods
/////////////////////////////////////////////////////////////////

    public int getRequestId()
    {
        // Drawn from the communicator's shared counter on first use and kept afterward, so a live
        // call built more than once from this object carries the same id unless setRequestId
        // replaces it.
        if (requestId == -1) {
            requestId = BMilestoneCameraCommunicator.getNextVideoRequestId();
        }
        return requestId;
    }

    public void setRequestId(int requestId) { this.requestId = requestId; }

    public String getMilestoneCameraId() { return ((BMilestoneCameraId)getDeviceId()).getCameraId(); }

    /**
     * Skip the XML reply until a blank line (LF LF or CR LF CR LF) has been read.
     */
    public void consumeXmlReply(InputStream is)
        throws IOException
    {
        // Four-byte sliding window: the loop stops when any two adjacent bytes are LF LF, or when
        // the whole window is CR LF CR LF; e.g. a reply ending in CR LF CR LF stops as its last LF
        // is read, leaving the stream on the first byte after the reply.
        int b1 = is.read();
        int b2 = is.read();
        int b3 = is.read();
        int b4 = is.read();
        // A stream that ends before a blank line ends the reply with an EOFException.
        while (!((b1 == '\n') && (b2 == '\n')) && !((b2 == '\n') && (b3 == '\n')) && !((b3 == '\n') && (b4 == '\n')) &&
            !((b1 == '\r') && (b2 == '\n') && (b3 == '\r') && (b4 == '\n')))
        {
            // Shift the window by one byte; only the newly read byte is checked for end of stream.
            b1 = b2;
            b2 = b3;
            b3 = b4;
            b4 = is.read();
            if (b4 == -1) {
                throw new EOFException("End of video stream before the end of the XML reply.");
            }
        }
    }

    public void setVideoSocket(Socket videoSocket) { this.videoSocket = videoSocket; }

    public IVideoStream makeVideoStream()
    {
        // With no socket there is no stream, and callers get null rather than an exception.
        if (videoSocket == null) { return null; }

        if (getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.live) {
            try {
                // Its constructor reads past the XML reply, so the returned stream starts at video
                // data; an IOException there is rethrown unchecked because makeVideoStream
                // declares none.
                return new MilestoneLiveVideoStream();
            }
            catch (IOException e) {
                throw new BajaRuntimeException(e);
            }
        }
        else {
            try {
                // The input stream is stored in the field before the wrapper is made, because
                // MilestonePlaybackStream returns this field rather than making its own.
                playbackInputStream = new MilestonePlaybackInputStream(this);
            }
            catch (IOException e) {
                throw new BajaRuntimeException(e);
            }

            return new MilestonePlaybackStream();
        }
    }

    /**
     * The caller reads the socket input directly, so parsing the frames is left to the reader.
     */
    public class MilestoneLiveVideoStream
        implements IVideoStream
    {

        ///////////////////////////////////////////////////////////////////////////
        // Constructor
        ///////////////////////////////////////////////////////////////////////////


        public MilestoneLiveVideoStream()
            throws IOException
        {
            // the first data on the socket is an XML reply, not video data.
            // Consume this data so it doesn't mess up our parsing logic
            consumeXmlReply(videoSocket.getInputStream());
        }

     ///////////////////////////////////////////////////////////////////////////
     // Methods
     ///////////////////////////////////////////////////////////////////////////

        // IVideoStream interface methods
        /**
         * Close the underlying video socket.
         */
        public void closeVideoStream()
            throws IOException
        {
            // Closes the socket shared through the outer request, so any other stream made from it
            // stops too.
            videoSocket.close();
        }

        /**
         * Return underlying inputstream
         */
        public InputStream getInputStream()
        {
            try {
                return videoSocket.getInputStream();
            }
            catch (IOException e) {
                throw new BajaRuntimeException(e);
            }
        }

        public BPlaybackParams getPlaybackParams() { return BMilestoneVideoStreamReq.this.getPlaybackParams(); }
    }


    /**
     * Returns null for every frame; video data is not read here but through the streams that
     * makeVideoStream returns.
     */
    public BIDdfResponse processReceive(IDdfDataFrame readFrame)
        throws DdfResponseException
    {
        return null;
    }


    /**
     * Maps compression to the rate string sent to the server: none gives "100", low "66", medium
     * "33" and high "100"; any other value throws.
     */
    protected String getMilestoneCompressionRate()
    {
        // Reads the inherited playbackParams field directly, while the other methods go through
        // getPlaybackParams().
        BVideoCompressionEnum videoCompressionEnum = playbackParams.getCompression();

        if (videoCompressionEnum == BVideoCompressionEnum.none) {
            return "100";
        }
        else if (videoCompressionEnum == BVideoCompressionEnum.low) {
            return "66";
        }
        else if (videoCompressionEnum == BVideoCompressionEnum.medium) {
            return "33";
        }
        else if (videoCompressionEnum == BVideoCompressionEnum.high) {
            return "100";
        }
        else {
            throw new IllegalStateException("Unrecognized videoCompressionEnum: " + videoCompressionEnum +
                    ". Please have my program fixed.");
        }
    }

    /**
     * Frame rate text for the live call's FrameRate attribute; high and any unlisted value both
     * give "full".
     */
    protected String getMilestoneFrameRate()
    {
        BVideoFrameRateEnum videoFrameRateEnum = getPlaybackParams().getFrameRate();

        if (videoFrameRateEnum == BVideoFrameRateEnum.high) {
            return "full";
        }
        else if (videoFrameRateEnum == BVideoFrameRateEnum.medium) {
            return "medium";
        }
        else if (videoFrameRateEnum == BVideoFrameRateEnum.low) {
            return "low";
        }
        else {
            // default to full
            return "full";
        }
    }

    public byte[] toByteArray() {
        final BPlaybackParams pp = this.getPlaybackParams();

        // Only live uses the live call; every other playback type, pause included, starts with a
        // goto to the time index in milliseconds.
        if (pp.getPlaybackType() == BPlaybackTypeEnum.live) {
            String reqStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<methodcall>" +
                "<requestid>" + getRequestId() +
                    "</requestid>" +
                "<methodname>" + "live" + "</methodname>" +
                "<sendinitialimage>" + "no" + "</sendinitialimage>";

            // With high compression the compressionrate element is left out, so only none, low and
            // medium send a rate in the live call.
            if (pp.getCompression() != BVideoCompressionEnum.high) {
                reqStr += "<compressionrate>" + getMilestoneCompressionRate() +
                    "</compressionrate>";
            }

            // The trailing CR LF CR LF is the blank line that ends a call, the same terminator
            // consumeXmlReply looks for on the socket input.
            reqStr += "<attributes" + " FrameRate=\"" +
                getMilestoneFrameRate() + "\"" + "/>" +
                "</methodcall>" + "\r\n\r\n";


            return reqStr.getBytes();
        }
        else {
            return getGotoReqXml(pp.getTimeIndex().getMillis());
        }
    }


    /**
     * Each call draws a fresh id from the shared counter instead of using getRequestId, so every
     * goto sent during playback carries its own id.
     */
    public String getGotoReqXmlString(long timeIndexMillis)
    {
        String reqStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "<methodcall>" +
            "<requestid>" + BMilestoneCameraCommunicator.getNextVideoRequestId() +
            "</requestid>" +
            "<methodname>" + "goto" + "</methodname>";

        // When the mapped rate is "100" (none or high), the goto asks for 90 instead; e.g. low
        // sends 66, medium 33, and none or high 90.
        if (getMilestoneCompressionRate() != "100") {
            reqStr +=  "<compressionrate>" + getMilestoneCompressionRate() +
                "</compressionrate>";
        }
        else {
            reqStr += "<compressionrate>" + "90" +
                "</compressionrate>";
        }

        reqStr += "<time>" + timeIndexMillis + "</time>" +
            "</methodcall>" + "\r\n\r\n";

        return reqStr;
    }

    public byte[] getGotoReqXml(long timeIndexMillis)
    {
        return getGotoReqXmlString(timeIndexMillis).getBytes();
    }

    public BMilestoneCamera getMilestoneCamera() { return (BMilestoneCamera)getVideoSource(); }

    public String getLiveConnectXml(String username, String password, boolean alwaysStdJpeg)
    {
        // An empty database id makes the camera run doPing first; any exception is printed and
        // ignored, and the connect XML uses the id as read afterwards, which may still be empty.
        if (getMilestoneCamera().getMilestoneDatabaseId().length() == 0) {
            try {
                getMilestoneCamera().doPing();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return MilestoneReqUtil.getCameraConnectXml(username, password, getMilestoneCamera().getMilestoneDatabaseId(),
            alwaysStdJpeg);
    }

    /**
     * The communicator is not needed by this request.
     */
    public void setCommunicator(BMilestoneCameraCommunicator communicator) {}

    /**
     * Playback stream implementation. The data is read directly out of the video socket
     * through the MilestonePlaybackInputStream.
     */


    public class MilestonePlaybackStream
        implements IVideoStream
    {

     ///////////////////////////////////////////////////////////////////////////
     // Methods
     ///////////////////////////////////////////////////////////////////////////

        // IVideoStream interface methods
        /**
         * Close the underlying video socket.
         */
        public void closeVideoStream()
            throws IOException
        {
            videoSocket.close();
        }

        /**
         * Return underlying inputstream
         */
        public InputStream getInputStream()
        {
            // Returns the field set by makeVideoStream; it stays null unless makeVideoStream ran
            // for a playback type.
            return playbackInputStream;
        }

        public BPlaybackParams getPlaybackParams() { return BMilestoneVideoStreamReq.this.getPlaybackParams(); }
    }

    /**
     * Each read serves buffered header bytes first, then the frame's content bytes straight from
     * the socket, then reads the next header. When a frame's content runs out it sends the next
     * goto, so reading is what drives requesting.
     */
    public static class MilestonePlaybackInputStream extends InputStream
    {
    ///////////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////////

        public MilestonePlaybackInputStream(BMilestoneVideoStreamReq videoStreamReq)
            throws IOException
        {
            this.videoStreamReq = videoStreamReq;
            contentLength = -1;
            remainingContentBytes = -1;
            frameMillis = -1;
            lastRequestedMillis = -1;
            // MIN_VALUE and MAX_VALUE mean no Next: or Prev: header has been seen yet, so the
            // clamps in requestNextFrame cannot trigger until a header sets these fields.
            nextFrameMillis = Long.MIN_VALUE;
            prevFrameMillis = Long.MAX_VALUE;
            paused = false;
            // -1 means no play-mode request has been timed yet, which turns off the pacing sleep
            // in readVideoFrameHeader.
            ticksBeforeRequestingFrameInPlaybackMode = -1;
            // The first header is parsed from its first line; later headers skip lines until an
            // ImageResponse line.
            firstHeader = true;
            lastDelta = -1;
            videoSocketInput = videoStreamReq.videoSocket.getInputStream();
            headerBuf = new ByteBuffer();
        }


    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////

        protected InputStream videoSocketInput;
        /**
         * Holds the raw bytes of the current header, CR LF endings included, so readers receive
         * the header and the content as one byte sequence.
         */
        protected ByteBuffer headerBuf;
        protected int contentLength;
        /**
         * Content bytes of the current frame not yet handed out; 0 or less means the next read
         * starts a new header.
         */
        protected int remainingContentBytes;
        protected long frameMillis;
        /**
         * Time of the last goto sent; the slow modes step from this rather than from the frame
         * time, so they advance even when the server returns the same frame again.
         */
        protected long lastRequestedMillis;
        protected long nextFrameMillis;
        protected long prevFrameMillis;
        /**
         * Once a pause request sets this, nothing here clears it, so every later read returns -1
         * as end of stream.
         */
        protected boolean paused;
        protected long ticksBeforeRequestingFrameInPlaybackMode;
        protected boolean firstHeader;
        public long lastDelta;
        private final BMilestoneVideoStreamReq videoStreamReq;


    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////

        public int read(byte[] b)
            throws IOException
        {
            return read(b, 0, b.length);
        }

        public int read(byte[] b, int off, int len)
            throws IOException
        {
            if (paused) {
                return -1;
            }
            else if (headerBuf.available() > 0) {
                return headerBuf.read(b, off, len);
            }
            else if (remainingContentBytes > 0) {
                // Content is read straight from the socket, and the count drops by the number of
                // bytes actually returned.
                int nbytes = videoSocketInput.read(b, off, len);

                if (nbytes > 0) {
                    remainingContentBytes -= nbytes;
                    if (remainingContentBytes <= 0) {
                        // The frame is used up, so the next goto is sent now, before the caller
                        // reads on.
                        requestNextFrame();
                    }
                }
                else {
                    // A read of zero bytes or end of socket also sends the next goto, and nbytes
                    // is returned unchanged.
                    requestNextFrame();
                }
                return nbytes;
            }
            else {
                // No header or content is pending, so a new header is read from the socket into
                // headerBuf and its first part is returned.
                readVideoFrameHeader();
                return headerBuf.read(b, off, len);
            }
        }

        public int read()
            throws IOException
        {
            int ret;

            if (paused) {
                return -1;
            }
            else if (headerBuf.available() > 0) {
                return headerBuf.read();
            }
            else if (remainingContentBytes > 0) {
                // The count is lowered before the read, so a -1 from the socket still uses up one
                // count but sends no goto.
                --remainingContentBytes;
                ret = videoSocketInput.read();
                if ((ret != -1) && (remainingContentBytes == 0)) {
                    requestNextFrame();
                }
                return ret;
            }
            else {
                readVideoFrameHeader();
                return headerBuf.read();
            }
        }

        public void requestNextFrame()
            throws IOException
        {
            long startTime;
            long endTime;
            long delay = 100;
            long requestMillis;
            String req;

            // On the first call the slow modes start stepping from the current frame time.
            if (lastRequestedMillis == -1) {
                lastRequestedMillis = frameMillis;
            }

            startTime = Clock.ticks();

            if (videoStreamReq.getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.play) {
                // Play asks for 100 ms past the current frame, or for the next frame if that is
                // later; e.g. frame 5000 with Next: 5040 gives 5100, and Next: 5200 gives 5200.
                // delay becomes 0, so this method does not sleep and readVideoFrameHeader does the
                // pacing.
                requestMillis = frameMillis + delay;
                if (requestMillis < nextFrameMillis) {
                    requestMillis = nextFrameMillis;
                }
                ticksBeforeRequestingFrameInPlaybackMode = Clock.ticks();
                delay = 0;
            }
            else if (videoStreamReq.getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.fastFwd) {
                // Fast forward jumps by the speed step from the current frame, and goes at least
                // to the next frame; e.g. frame 10000 at ordinal 0 asks for 10200.
                requestMillis = frameMillis + FFWD_RWD_FACTOR_ARRAY[videoStreamReq.getPlaybackParams().getPlaybackSpeed().getOrdinal()];
                if (requestMillis < nextFrameMillis) {
                    requestMillis = nextFrameMillis;
                }
            }
            else if (videoStreamReq.getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.slowFwd) {
                // Slow forward steps from the last requested time and jumps to the next frame only
                // when that is more than 2000 ms ahead; e.g. last 10000 at ordinal 0 gives 10090,
                // which is kept when Next: is 11000 but replaced by 13000 when Next: is 13000.
                requestMillis = lastRequestedMillis + SLOW_FWD_RWD_FACTOR_ARRAY[videoStreamReq.getPlaybackParams().getPlaybackSpeed().getOrdinal()];
                if (requestMillis < nextFrameMillis) {
                    if ((nextFrameMillis - requestMillis) > 2000) {
                        requestMillis = nextFrameMillis;
                    }
                }
            }
            else if (videoStreamReq.getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.fastRew) {
                // Fast rewind mirrors fast forward: it steps back from the current frame and goes
                // no later than the previous frame.
                requestMillis = frameMillis - FFWD_RWD_FACTOR_ARRAY[videoStreamReq.getPlaybackParams().getPlaybackSpeed().getOrdinal()];
                if (requestMillis > prevFrameMillis) {
                    requestMillis = prevFrameMillis;
                }
            }
            else if (videoStreamReq.getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.slowRew) {
                // Slow rewind mirrors slow forward: it steps back from the last requested time and
                // jumps to the previous frame only when that is more than 2000 ms earlier.
                requestMillis = lastRequestedMillis - SLOW_FWD_RWD_FACTOR_ARRAY[videoStreamReq.getPlaybackParams().getPlaybackSpeed().getOrdinal()];
                if (requestMillis > prevFrameMillis) {
                    if ((requestMillis - prevFrameMillis) > 2000) {
                        requestMillis = prevFrameMillis;
                    }
                }
            }
            else if (videoStreamReq.getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.pause) {
                // Pause sends no goto, and setting paused makes every later read return -1.
                paused = true;
                return;
            }
            else {
                // Any other playback type, live included, is rejected here.
                throw new IllegalStateException("The program should not have flowed to this line of code. " +
                        "Please have my program fixed.");
            }

            // The goto uses the outer request's compression mapping, and the requested time is
            // kept for the slow modes.
            req = videoStreamReq.getGotoReqXmlString(requestMillis);
            lastRequestedMillis = requestMillis;
            videoStreamReq.videoSocket.getOutputStream().write(req.getBytes());
            videoStreamReq.videoSocket.getOutputStream().flush();

            endTime = Clock.ticks();

            // Non-play modes are held to about one request per 100 ms: the time spent sending is
            // subtracted, and there is no sleep if 10 ms or less remain; e.g. 30 ms spent leads to
            // a 70 ms sleep.
            if ((delay - (endTime - startTime)) > 10) {
                try{
                    Thread.sleep(delay - (endTime - startTime));
                }
                catch (InterruptedException e) {
                    // The interruption becomes an InterruptedIOException so it can pass through
                    // the IOException signatures of read.
                    throw new InterruptedIOException("Interrupted while sleeping to simulate the real time Milestone video stream.");
                }
            }
        }

        protected String readHeaderLine()
                throws IOException
            {
                // buf collects the line text while headerBuf gets every byte, so the header is
                // parsed here and also passed on to the reader.
                StringBuffer buf = new StringBuffer();
                int ch = videoSocketInput.read();
                int lastCh = ch;
                int last2Ch = -1;

                // Stops once the last two bytes read are CR then LF; the CR stays in buf and trim
                // removes it, so a blank line comes back as "".
                while (!((lastCh == '\n') && (last2Ch == '\r'))) {
                    if (ch == -1) {
                       throw new EOFException("End of video input stream while reading line of text.");
                    }

                    headerBuf.write(ch);
                    buf.append((char)ch);
                    ch = videoSocketInput.read();
                    last2Ch = lastCh;
                    lastCh = ch;
                }

                // Stores the final LF, which the loop read but did not copy.
                headerBuf.write(ch);
                return buf.toString().trim();
            }

            public void readVideoFrameHeader()
                throws IOException
            {
                String line;
                boolean foundHeader;

                // Reset so that a header without Content-length is caught at the end of this
                // method.
                contentLength = -1;
                remainingContentBytes = -1;
                line = readHeaderLine();
                foundHeader = false;

                // The first header counts as found from its first line, so lines before
                // ImageResponse are parsed rather than skipped.
                if (firstHeader) {
                    firstHeader = false;
                    foundHeader = true;
                }

                // Until the header is found, lines are skipped whatever they hold, blank ones
                // included; after that, reading stops at the first blank line, which ends the
                // header.
                while (!foundHeader || ((line != null) && (line.length() > 0))) {
                    if (line.startsWith("Content-length:")) {
                        // Takes the text after the 15-character "Content-length:" prefix; a
                        // non-numeric value throws NumberFormatException out of read.
                        contentLength = Integer.parseInt(line.substring(15).trim());
                        remainingContentBytes = contentLength;
                    }
                    else if (!foundHeader && line.startsWith("ImageResponse")) {
                        foundHeader = true;
                    }
                    else if (line.startsWith("Current:")) {
                        // The Current:, Next: and Prev: times feed the next request's target time
                        // and the play-mode pacing below.
                        frameMillis = Long.parseLong(line.substring(8).trim());
                    }
                    else if (line.startsWith("Next:")) {
                        nextFrameMillis = Long.parseLong(line.substring(5).trim());
                    }
                    else if (line.startsWith("Prev:")) {
                        prevFrameMillis = Long.parseLong(line.substring(5).trim());
                    }

                    line = readHeaderLine();
                }

                if (videoStreamReq.getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.play) {
                    if (ticksBeforeRequestingFrameInPlaybackMode >= 0) {
                        try {
                            // Play pacing: sleep for 80% of the gap between this frame and the
                            // previous one, less the time since the goto was sent, capped at 1000
                            // ms; e.g. frame 5040, Prev: 5000 and 15 ms elapsed leave 25 ms, so it
                            // sleeps 20 ms.
                            long millisToSleep = (Clock.ticks() - ticksBeforeRequestingFrameInPlaybackMode);
                            millisToSleep = (frameMillis - prevFrameMillis) - millisToSleep;
                            if (millisToSleep > 1000) { millisToSleep = 1000; }
                            if (millisToSleep > 10) {
                                Thread.sleep(Math.round(millisToSleep * .8));
                            }
                        }
                        catch (InterruptedException e) {
                            throw new InterruptedIOException("Interrupted while sleeping to simulated Milestone playback timing.");
                        }
                    }
                }

                // Every header must carry Content-length; without it the content size is unknown
                // and an IllegalStateException is thrown.
                if (contentLength == -1) { throw new IllegalStateException("Error reading milestone image header. Please have my program fixed."); }
            }
    }
}
