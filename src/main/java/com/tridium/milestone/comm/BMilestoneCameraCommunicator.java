package com.tridium.milestone.comm;

import com.tridium.ddf.comm.req.BDdfRequest;
import com.tridium.ddf.comm.req.BIDdfRequest;
import com.tridium.ddf.comm.req.util.DdfRequestUtil;
import com.tridium.ddf.comm.rsp.BDdfResponse;
import com.tridium.ddfIp.comm.BDdfIpAddressPort;
import com.tridium.ddfIp.tcp.comm.TcpSocketManager;
import com.tridium.ddfIp.tcp.comm.multipleTransaction.BDdfTcpMutCommunicator;
import com.tridium.ddfVideo.identify.BDdfVideoCameraInfo;
import com.tridium.milestone.BMilestoneCamera;
import com.tridium.milestone.MilestoneMjpegVideoDecoder;
import com.tridium.milestone.comm.req.BMilestoneCameraConnectReq;
import com.tridium.milestone.comm.req.BMilestoneVideoStreamReq;
import com.tridium.milestone.comm.req.ImageServerApiHttpReq;
import com.tridium.milestone.comm.req.ImageServerApiTcpRtfReq;
import com.tridium.util.EscUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.baja.sys.BEnumRange;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XParser;

/**
 * The communicator of a Milestone camera: a TCP connection to the image server that is connected
 * to the camera's database id. Image server HTTP requests go to the DVR's communicator, and each
 * video stream gets a socket of its own.
 */
public class BMilestoneCameraCommunicator
  extends BDdfTcpMutCommunicator
{
  public static final Property transmitter = newProperty(0, new BMilestoneTcpXmlTransmitter(), null);
  public static final Property receiver = newProperty(0, new BMilestoneTcpXmlReceiver(), null);
  public static final Property transactionMgr = newProperty(0, new BMilestoneCameraTransactionMgr(), null);
  public static final Property tcpIpComm = newProperty(4, new BMilestoneCameraTcpHelper(), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneCameraCommunicator.class);

  /** One request id counter for all requests to the image server. */
  public static synchronized int getNextVideoRequestId()
  {
    // Synchronized on the class, so requests of different cameras never get the same id. The first
    // id is 1, and past Integer.MAX_VALUE the ids wrap to negative.
    return ++nextVideoRequestId;
  }
  private static int nextVideoRequestId;

  public BMilestoneCamera getMilestoneCamera()
  {
    // Valid only while the communicator sits under a BMilestoneCamera; anywhere else the cast
    // throws.
    return (BMilestoneCamera)getParent();
  }

  /**
   * Image server HTTP requests go to the DVR's communicator, a video stream request gets a socket
   * of its own, and the rest go out on the camera connection.
   */
  public void communicate(BIDdfRequest request)
  {
    if (request instanceof ImageServerApiHttpReq)
    {
      getMilestoneCamera().getMilestoneDvr().getMilestoneDvrCommunicator().communicate(request);
    }
    else if (request instanceof BMilestoneVideoStreamReq)
    {
      openVideoSocket((BMilestoneVideoStreamReq)request);
    }
    else
    {
      // The request is given this communicator before it is handed on to the camera connection.
      if (request instanceof ImageServerApiTcpRtfReq)
        ((ImageServerApiTcpRtfReq)request).setCommunicator(this);
      super.communicate(request);
    }
  }

  /**
   * Connects a socket of the stream's own to the image server, connects it to the camera, then
   * sends the stream request. Standard JPEG is asked for whenever the camera decodes these
   * playback parameters as MJPEG.
   */
  protected void openVideoSocket(BMilestoneVideoStreamReq req)
  {
    BDdfRequest ddfReq = req;
    Socket socket = new Socket();
    try
    {
      BDdfIpAddressPort address = getTcpIpComm().getDestinationAddress();
      socket.connect(new InetSocketAddress(address.getIpAddress(), address.getIpPort()), (int)getTcpIpComm().getSocketConnectionTimeout().getMillis());
      BMilestoneImageServerUserNameAndPassword credentials = getCredentials();
      // An MJPEG decoder for these playback parameters makes the connect XML ask for standard
      // JPEG.
      boolean alwaysStdJpeg = getMilestoneCamera().makeVideoDecoder(req.getPlaybackParams()) instanceof MilestoneMjpegVideoDecoder;
      OutputStream out = socket.getOutputStream();
      out.write(req.getLiveConnectXml(credentials.getUsername(), credentials.getPassword().getString(), alwaysStdJpeg).getBytes());
      out.flush();
      // The connect reply is read up to its end, checked, and its closing blank line consumed.
      InputStream in = socket.getInputStream();
      // The connect must be read and accepted before the stream request is written; a refusal
      // throws into the catch, which closes the socket.
      BMilestoneCameraConnectReq.checkConnected(XParser.make(in).parse(false));
      req.consumeXmlReply(in);
      out.write(req.toByteArray());
      out.flush();
      // The request takes the socket only after the stream request has gone out; on any failure
      // the socket is closed here instead.
      req.setVideoSocket(socket);
      ddfReq.setOutcome(new BDdfResponse(), null);
    }
    catch (Exception e)
    {
      getLog().error("Unable to open the video stream", e);
      ddfReq.setOutcome(null, e.toString());
      // A failure to close is ignored; the outcome already holds the first error.
      try { socket.close(); } catch (IOException ignore) {}
    }
    finally
    {
      // Done is set and waiters are woken after success and failure alike, so a thread waiting on
      // the request is never left blocked. notifyAll needs the request's monitor.
      ddfReq.setDone();
      synchronized (req) { req.notifyAll(); }
    }
  }

  /**
   * Connects the camera connection to the given camera database id unless it is connected to it
   * already, then takes the presets and, when the camera sets them automatically, its PTZ support
   * from the reply.
   */
  public void establishMilestonePtzCameraConnection(String cameraDatabaseId)
  {
    synchronized (connectLock)
    {
      establishConnection(cameraDatabaseId);
    }
  }

  protected void establishConnection(String cameraDatabaseId)
  {
    TcpSocketManager socketManager = getTcpSocketManager();
    // The connect is reused only for the same camera on the same connection: a changed connection
    // count means the socket was reconnected since, so the camera connect must be sent again.
    if ((socketManager != null) && cameraDatabaseId.equals(connectedCameraId) && (socketManager.getConnectionCount() == connectedConnection))
      return;

    // Cleared first, so a failed attempt never leaves the old id marking the connection as
    // connected.
    connectedCameraId = null;
    startCommunicating();
    socketManager = getTcpSocketManager();
    try
    {
      if (!socketManager.waitConnected(getTcpIpComm().getSocketConnectionTimeout().getMillis()))
      {
        getLog().error("Unable to connect to the image server for camera " + cameraDatabaseId);
        return;
      }
    }
    catch (InterruptedException e)
    {
      // The interrupt flag is restored for the caller, and no camera connect is sent.
      Thread.currentThread().interrupt();
      return;
    }

    BMilestoneImageServerUserNameAndPassword credentials = getCredentials();
    BMilestoneCameraConnectReq req = new BMilestoneCameraConnectReq(credentials.getUsername(), credentials.getPassword().getString(), cameraDatabaseId);
    DdfRequestUtil.communicateSync(this, req);
    // On failure connectedCameraId stays null, so the next call tries again.
    if (req.getResponse() == null)
    {
      getLog().error("Unable to connect camera " + cameraDatabaseId + ": " + req.getFaultCause());
      return;
    }
    connectedCameraId = cameraDatabaseId;
    connectedConnection = socketManager.getConnectionCount();

    BMilestoneCamera camera = getMilestoneCamera();
    if (req.hasPtz())
    {
      String[] presets = req.getPresets();
      int[] ordinals = new int[presets.length];
      String[] tags = new String[presets.length];
      for (int i = 0; i < presets.length; i++)
      {
        // Presets come in preset number order, and preset numbers start at 1.
        ordinals[i] = i + 1;
        tags[i] = EscUtil.slot.escape(presets[i]);
      }
      // Presets are replaced only when the camera has PTZ; a camera without PTZ keeps its earlier
      // preset text.
      camera.setPresetText(BEnumRange.make(ordinals, tags));
    }
    // Without auto set the user's PTZ flags stay as they are; with it, a camera without PTZ gets
    // all three flags false.
    if (camera.getAutoSetPtzSupport())
    {
      BDdfVideoCameraInfo params = (BDdfVideoCameraInfo)camera.getPingParameters();
      params.setSupportsPanTilt(req.hasPtz());
      params.setSupportsZoom(req.hasPtz());
      params.setSupportsMoveToPreset(req.hasPtz());
    }
  }

  /** Connects the camera connection off the calling thread, so a start is not held up. */
  public void considerEstablishingMilestoneCameraConnection(final String cameraDatabaseId)
  {
    // Each call starts a thread of its own. Concurrent calls queue on connectLock, and a later one
    // returns at once when the first has connected the same camera.
    new Thread("MilestoneCameraConnect:" + cameraDatabaseId)
    {
      public void run()
      {
        establishMilestonePtzCameraConnection(cameraDatabaseId);
      }
    }.start();
  }

  public void stopCommunicating()
  {
    // Cleared so the next connect is sent again, even when the connection count happens to match.
    connectedCameraId = null;
    super.stopCommunicating();
  }

  protected BMilestoneImageServerUserNameAndPassword getCredentials()
  {
    return getMilestoneCamera().getMilestoneDvr().getMilestoneDvrCommunicator().getTcpCommunicator().getMilestoneCentralCredentials();
  }

  /** One connect at a time; a lock of its own, so requests are not held up by a connect. */
  protected final Object connectLock = new Object();
  protected String connectedCameraId;
  protected int connectedConnection;
}
