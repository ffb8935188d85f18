/*
 * Stand-in for the video management server, used by the driver's start program and tests.
 * One connection on the image server port: an HTTP GET (first bytes "GET ") or a stream of TCP XML
 * method calls (connect, ptz, ptzcommand, preset, setpreset, alarms, gettime, live, goto).
 */
package standin.server;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.*;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class ImageServerSession implements Runnable, Closeable {
  private static final List<String> PTZ = Arrays.asList(
    "up", "down", "left", "right", "upleft", "upright", "downleft", "downright", "zoomin", "zoomout", "home");
  private static final List<String> PTZ_COMMANDS = Arrays.asList(
    "focusnear", "focusfar", "focusstop", "focusauto", "irisup", "irisdown", "irisreset");
  private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

  private final VideoServer server;
  private final Socket socket;
  private OutputStream out;
  private volatile boolean open = true;
  private Camera camera;
  private boolean stdJpeg = true;
  private Thread live;

  ImageServerSession(VideoServer server, Socket socket) {
    this.server = server;
    this.socket = socket;
  }

  public void run() {
    try {
      out = socket.getOutputStream();
      InputStream in = new BufferedInputStream(socket.getInputStream());
      in.mark(4);
      byte[] first = new byte[4];
      int n = 0, r;
      while (n < 4 && (r = in.read(first, n, 4 - n)) > 0) n += r;
      in.reset();
      if (n == 4 && new String(first, StandardCharsets.ISO_8859_1).equals("GET ")) http(in);
      else methodCalls(in);
    } catch (IOException e) {
      // the peer went away
    } finally {
      close();
    }
  }

  public void close() {
    open = false;
    Thread t;
    synchronized (this) { t = live; live = null; }
    if (t != null) t.interrupt();
    VideoServer.closeQuietly(socket);
  }

  // HTTP

  private void http(InputStream in) throws IOException {
    String requestLine = readLine(in);
    Map<String, String> headers = new HashMap<>();
    for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
      int colon = h.indexOf(':');
      if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
    }
    String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
    String target = parts.length > 1 ? parts[1] : "/";
    if (target.startsWith("http://")) {
      int slash = target.indexOf('/', 7);
      target = slash < 0 ? "/" : target.substring(slash);
    }
    server.note("image-server: GET " + target);
    boolean userOk = basicAuthOk(headers.get("authorization"));
    int q = target.indexOf('?');
    String path = q < 0 ? target : target.substring(0, q);
    Map<String, String> query = query(q < 0 ? "" : target.substring(q + 1));
    String status = "200 OK";
    String body;
    if (path.equals("/systeminfo.xml")) body = systemInfo(userOk);
    else if (path.equals("/sessionhandler.xml")) body = sessionHandler(query.get("command"), query.get("sessionid"), userOk);
    else {
      status = "404 Not Found";
      body = "<methodresponse><result>not found</result></methodresponse>";
    }
    byte[] b = (HEAD + body).getBytes(StandardCharsets.UTF_8);
    String head = "HTTP/1.0 " + status + "\r\nContent-Type: text/xml\r\nContent-Length: " + b.length
      + "\r\nConnection: close\r\n\r\n";
    out.write(head.getBytes(StandardCharsets.ISO_8859_1));
    out.write(b);
    out.flush();
  }

  private boolean basicAuthOk(String header) {
    if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return false;
    try {
      String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
      int colon = pair.indexOf(':');
      return colon >= 0 && server.credentialsOk(pair.substring(0, colon), pair.substring(colon + 1));
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  private String systemInfo(boolean userOk) {
    StringBuilder b = new StringBuilder("<methodresponse><userok>").append(userOk ? "yes" : "no")
      .append("</userok><engines><engine>");
    if (userOk) {
      b.append("<cameras>");
      for (Camera c : server.cameraList())
        b.append("<camera cameraid=\"").append(VideoServer.esc(c.cameraId)).append("\" databaseid=\"")
          .append(VideoServer.esc(c.databaseId)).append("\" guid=\"").append(VideoServer.esc(c.guid)).append("\"/>");
      b.append("</cameras>");
    }
    return b.append("</engine></engines></methodresponse>").toString();
  }

  private String sessionHandler(String command, String id, boolean userOk) {
    String result;
    if (!userOk) result = "access denied";
    else if ("sessionstart".equals(command)) { id = server.openSession(); result = "ok"; }
    else if ("sessionping".equals(command)) result = server.hasSession(id) ? "ok" : "unknown session";
    else if ("sessionend".equals(command)) result = server.endSession(id) ? "ok" : "unknown session";
    else result = "unknown command";
    return "<methodresponse><result>" + VideoServer.esc(result) + "</result>"
      + (result.equals("ok") ? "<sessionid>" + VideoServer.esc(id) + "</sessionid>" : "") + "</methodresponse>";
  }

  private static Map<String, String> query(String q) throws UnsupportedEncodingException {
    Map<String, String> m = new HashMap<>();
    for (String p : q.split("&")) {
      int eq = p.indexOf('=');
      if (eq > 0) m.put(URLDecoder.decode(p.substring(0, eq), "UTF-8"), URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
    }
    return m;
  }

  /** A line ending with LF (a CR before it is dropped); null at end of stream. */
  private static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    int c;
    while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
    if (c == -1 && b.size() == 0) return null;
    return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
  }

  // TCP XML

  private void methodCalls(InputStream in) throws IOException {
    String msg;
    while (open && (msg = VideoServer.readMessage(in)) != null) {
      if (msg.trim().isEmpty()) continue;
      Element root;
      try {
        root = VideoServer.parse(msg);
      } catch (Exception e) {
        server.note("image-server: unreadable message");
        sendXml(error("", "malformed XML"));
        continue;
      }
      String rid = VideoServer.text(root, "requestid");
      String method = VideoServer.text(root, "methodname");
      if (!root.getTagName().equals("methodcall")) {
        server.note("image-server: unexpected message " + root.getTagName());
        sendXml(error(rid, "not a methodcall"));
      } else call(root, rid, method);
    }
  }

  private void call(Element m, String rid, String method) throws IOException {
    if (method.equals("connect")) {
      connect(m, rid);
      return;
    }
    String at = camera == null ? "" : " camera=" + camera.cameraId;
    String refused = camera == null && !method.equals("gettime") ? "not connected" : null;
    String line = method;
    String reply = null;
    byte[] frame = null;
    int perSecond = 0;
    try {
      switch (method) {
        case "ptz": {
          String cmd = VideoServer.text(m, "ptzcommand");
          line = "ptz " + cmd + at;
          if (refused == null) refused = !camera.ptz ? "camera has no PTZ" : !PTZ.contains(cmd) ? "unknown ptz command" : null;
          break;
        }
        case "ptzcommand": {
          NodeList cmds = m.getElementsByTagName("command");
          StringBuilder names = new StringBuilder();
          for (int i = 0; i < cmds.getLength(); i++) {
            String cmd = cmds.item(i).getTextContent().trim();
            names.append(i == 0 ? "" : ",").append(cmd);
            if (refused == null && !PTZ_COMMANDS.contains(cmd)) refused = "unknown command " + cmd;
          }
          line = "ptzcommand " + names + at;
          if (refused == null) refused = cmds.getLength() == 0 ? "no command" : !camera.ptz ? "camera has no PTZ" : null;
          break;
        }
        case "preset": {
          String name = VideoServer.text(m, "presetname");
          line = "preset " + name + at;
          if (refused == null) refused = !camera.ptz ? "camera has no PTZ" : !camera.hasPreset(name) ? "unknown preset" : null;
          break;
        }
        case "setpreset": {
          String name = VideoServer.text(m, "presetname");
          line = "setpreset " + VideoServer.text(m, "presetnumber") + " " + name + at;
          if (refused == null) refused = !camera.ptz ? "camera has no PTZ" : name.isEmpty() ? "no preset name" : null;
          if (refused == null) camera.setPreset(Integer.parseInt(VideoServer.text(m, "presetnumber")), name);
          break;
        }
        case "alarms":
          line = "alarms" + at;
          if (refused == null) reply = alarms(m, rid);
          break;
        case "gettime":
          reply = response(rid, "gettime").append("<time>").append(System.currentTimeMillis())
            .append("</time></methodresponse>").toString();
          break;
        case "live": {
          Element attrs = VideoServer.child(m, "attributes");
          String rate = attrs == null || attrs.getAttribute("FrameRate").isEmpty() ? "full" : attrs.getAttribute("FrameRate");
          perSecond = rate.equals("low") ? 2 : rate.equals("medium") ? 5 : 10;
          line = "live " + rate + at;
          reply = response(rid, "live").append("</methodresponse>").toString();
          break;
        }
        case "goto": {
          line = "goto " + VideoServer.text(m, "time") + at;
          if (refused != null) break;
          long now = System.currentTimeMillis();
          long current = camera.frameAtOrBefore(Long.parseLong(VideoServer.text(m, "time")), now);
          long next = Math.min(current + 1000, camera.lastFrame(now));
          long prev = Math.max(current - 1000, camera.recordingStart);
          frame = frame(rid, current, "Next: " + next + "\r\nPrev: " + prev + "\r\n", jpeg(camera, current));
          break;
        }
        default:
          refused = "unknown method";
      }
    } catch (NumberFormatException e) {
      refused = "bad number: " + e.getMessage();
    }
    server.note("image-server: " + line + (refused == null ? "" : " refused (" + refused + ")"));
    if (refused != null) sendXml(error(rid, refused));
    else if (frame != null) send(frame);
    else sendXml(reply != null ? reply : response(rid, method).append("<result>ok</result></methodresponse>").toString());
    if (refused == null && perSecond > 0) startLive(rid, perSecond);
  }

  private void connect(Element m, String rid) throws IOException {
    String dbid = VideoServer.text(m, "cameraid");
    Camera c = server.cameraByDatabaseId(dbid);
    String refused = !server.credentialsOk(VideoServer.text(m, "username"), VideoServer.text(m, "password"))
      ? "wrong credentials" : c == null ? "unknown camera" : null;
    server.note("image-server: connect databaseid=" + dbid
      + (refused == null ? " camera=" + c.cameraId + " ok" : " refused (" + refused + ")"));
    camera = refused == null ? c : null;
    stdJpeg = !"no".equalsIgnoreCase(VideoServer.text(m, "alwaysstdjpeg"));
    StringBuilder b = response(rid, "connect").append("<connected>").append(refused == null ? "yes" : "no")
      .append("</connected>");
    if (refused != null) b.append("<errorreason>").append(refused).append("</errorreason>");
    else if (c.ptz) {
      b.append("<ptz>");
      for (String p : c.presets().values()) b.append("<preset>").append(VideoServer.esc(p)).append("</preset>");
      b.append("</ptz>");
    }
    sendXml(b.append("</methodresponse>").toString());
  }

  private String alarms(Element m, String rid) {
    List<VideoServer.Alarm> list;
    if (VideoServer.child(m, "centertime") != null)
      list = camera.alarmsAround(Long.parseLong(VideoServer.text(m, "centertime")),
                                 Integer.parseInt(VideoServer.text(m, "numalarms")),
                                 Long.parseLong(VideoServer.text(m, "timespan")));
    else
      list = camera.alarmsBetween(Long.parseLong(VideoServer.text(m, "starttime")),
                                  Long.parseLong(VideoServer.text(m, "stoptime")));
    StringBuilder b = response(rid, "alarms").append("<dblimit startTime=\"").append(camera.recordingStart)
      .append("\" endTime=\"").append(System.currentTimeMillis()).append("\"/><alarms>");
    for (VideoServer.Alarm a : list)
      b.append("<alarm startTime=\"").append(a.startTime).append("\" alarmTime=\"").append(a.alarmTime)
        .append("\" endTime=\"").append(a.endTime).append("\"/>");
    return b.append("</alarms></methodresponse>").toString();
  }

  private static StringBuilder response(String rid, String method) {
    return new StringBuilder("<methodresponse><requestid>").append(VideoServer.esc(rid))
      .append("</requestid><methodname>").append(VideoServer.esc(method)).append("</methodname>");
  }

  private static String error(String rid, String reason) {
    return "<error><requestid>" + VideoServer.esc(rid) + "</requestid><errorreason>" + VideoServer.esc(reason)
      + "</errorreason></error>";
  }

  private void sendXml(String xml) throws IOException {
    send((HEAD + xml + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
  }

  private void send(byte[] bytes) throws IOException {
    synchronized (out) {
      out.write(bytes);
      out.flush();
    }
  }

  // Video

  private void startLive(final String rid, final int perSecond) {
    final Camera cam = camera;
    final boolean jpegOnly = stdJpeg;
    synchronized (this) {
      if (live != null) live.interrupt();
      live = VideoServer.daemon("standin-live-" + cam.cameraId, () -> {
        try {
          while (open && !Thread.currentThread().isInterrupted()) {
            long now = System.currentTimeMillis();
            byte[] picture = jpeg(cam, now);
            send(frame(rid, now, "", jpegOnly ? picture : block(now, picture)));
            Thread.sleep(1000 / perSecond);
          }
        } catch (InterruptedException e) {
          // replaced or closed
        } catch (IOException e) {
          close();
        }
      });
    }
  }

  /** Text header, data, CR LF; the whole frame goes out in one write. */
  static byte[] frame(String rid, long current, String extraLines, byte[] data) {
    String head = "ImageResponse\r\nRequestId: " + rid + "\r\nCurrent: " + current + "\r\n" + extraLines
      + "Content-length: " + data.length + "\r\nContent-type: image/jpeg\r\n\r\n";
    byte[] h = head.getBytes(StandardCharsets.ISO_8859_1);
    return ByteBuffer.allocate(h.length + data.length + 2).put(h).put(data).put((byte)'\r').put((byte)'\n').array();
  }

  /** A 32-byte block header (00 10, size, type 4 = video, 4 + 8 bytes, frame time, 4 bytes), then the payload. */
  static byte[] block(long time, byte[] payload) {
    return ByteBuffer.allocate(32 + payload.length).put((byte)0x00).put((byte)0x10).putInt(32 + payload.length)
      .putShort((short)4).putInt(0).putLong(0L).putLong(time).putInt(0).put(payload).array();
  }

  /** A small JPEG: the camera's colour, a bar moving with the tenths of seconds, the seconds as bits. */
  static byte[] jpeg(Camera cam, long time) {
    // The picture is drawn from the camera's PTZ flag and the given time rather than taken from a
    // camera, so a live frame and a recorded frame for the same millisecond look the same, and
    // every camera with the same PTZ flag shares one colour.
    BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
    int base = cam.ptz ? 0x3060A0 : 0x40A060;
    int bar = (int)((time / 100) % 64);
    long seconds = time / 1000;
    for (int y = 0; y < 48; y++)
      for (int x = 0; x < 64; x++) {
        int rgb = x == bar ? 0xFFFFFF : base + (y << 1);
        if (y >= 40) rgb = ((seconds >> (x / 2)) & 1) != 0 ? 0xFFFFFF : 0x000000;
        img.setRGB(x, y, rgb);
      }
    ImageWriter w = ImageIO.getImageWritersByFormatName("jpg").next();
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    try (MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(b)) {
      w.setOutput(ios);
      w.write(img);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    } finally {
      w.dispose();
    }
    return b.toByteArray();
  }
}
