/*
 * Stand-in for the video management server, used by the driver's start program and tests.
 * It listens on 127.0.0.1 on three ports (image server, central, upload events), serves two
 * cameras, "Front" (PTZ, presets Door and Gate) and "Back" (no PTZ), and answers every message
 * of shared/PROTOCOL.md from its own state. Each command it receives is printed and kept in a
 * list that tests read with received().
 */
package standin.server;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class VideoServer {
  /** One alarm of a camera's recording (milliseconds since 1970, UTC). */
  public static final class Alarm {
    public final long startTime;
    public final long alarmTime;
    public final long endTime;

    public Alarm(long startTime, long alarmTime, long endTime) {
      this.startTime = startTime; this.alarmTime = alarmTime; this.endTime = endTime;
    }

    public String toString() { return "Alarm[" + startTime + ", " + alarmTime + ", " + endTime + "]"; }
  }

  static final byte[] END = {'\r', '\n', '\r', '\n'};

  private final int[] wantedPorts;
  private final String user;
  private final String password;
  final int aliveIntervalSeconds;
  private final long startMillis = System.currentTimeMillis();
  private final Map<String, Camera> cameras = new LinkedHashMap<>();

  private final List<String> receivedLines = new ArrayList<>();
  private final Set<String> sessions = new HashSet<>();
  private final Set<Closeable> connections = new HashSet<>();
  private final Set<CentralSession> centralSessions = new HashSet<>();
  private final List<ServerSocket> serverSockets = new ArrayList<>();
  private int centralConnectionCount;
  private boolean stopped;
  private volatile boolean aliveEnabled = true;

  public VideoServer(int imageServerPort, int centralPort, int uploadPort, String user, String password,
                     int aliveIntervalSeconds) {
    this.wantedPorts = new int[] {imageServerPort, centralPort, uploadPort};
    this.user = user;
    this.password = password;
    this.aliveIntervalSeconds = aliveIntervalSeconds;
    // This stub always places the recorded hour in the hour before construction, with alarms fixed
    // at 15, 30 and 45 minutes into it (i = 1..3 times 900000 ms). A real video server reports the
    // recordings and alarms it actually holds.
    long recordingStart = startMillis - 3600000L;
    Camera front = new Camera("Front", "101", true, recordingStart);
    front.setPreset(1, "Door");
    front.setPreset(2, "Gate");
    Camera back = new Camera("Back", "102", false, recordingStart);
    for (Camera c : new Camera[] {front, back}) {
      cameras.put(c.cameraId, c);
      // three alarms spread over the recorded hour
      for (int i = 1; i <= 3; i++) c.addAlarm(recordingStart + i * 900000L);
    }
  }

  // Life cycle

  public synchronized void start() throws IOException {
    if (!serverSockets.isEmpty()) throw new IllegalStateException("a server starts once");
    // This stub binds only the loopback address, so clients on other hosts cannot connect. A real
    // video management server accepts connections from its network.
    InetAddress loopback = InetAddress.getByName("127.0.0.1");
    try {
      for (int port : wantedPorts) {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        serverSockets.add(ss);
        ss.bind(new InetSocketAddress(loopback, port));
      }
    } catch (IOException e) {
      stop();
      throw e;
    }
    acceptLoop(serverSockets.get(0), "image-server");
    acceptLoop(serverSockets.get(1), "central");
    acceptLoop(serverSockets.get(2), "upload");
  }

  /** Closes the listening sockets and every open connection; their threads end. */
  public void stop() {
    List<Closeable> all = new ArrayList<>();
    synchronized (this) {
      stopped = true;
      all.addAll(serverSockets);
      all.addAll(connections);
      connections.clear();
      centralSessions.clear();
    }
    for (Closeable c : all) closeQuietly(c);
  }

  public synchronized int getImageServerPort() { return port(0); }
  public synchronized int getCentralPort() { return port(1); }
  public synchronized int getUploadPort() { return port(2); }

  private int port(int i) { return serverSockets.size() > i ? serverSockets.get(i).getLocalPort() : -1; }

  private void acceptLoop(final ServerSocket ss, final String name) {
    daemon("standin-" + name + "-accept", () -> {
      while (!ss.isClosed()) {
        final Socket s;
        try { s = ss.accept(); }
        catch (IOException e) { break; }
        daemon("standin-" + name + "-" + s.getPort(), () -> serve(name, s));
      }
    });
  }

  private void serve(String name, Socket s) {
    Closeable session = s;
    try {
      if (name.equals("image-server")) session = new ImageServerSession(this, s);
      else if (name.equals("central")) session = new CentralSession(this, s);
      if (!register(session)) return;
      if (session instanceof Runnable) ((Runnable)session).run();
      else upload(s);
    } catch (Exception e) {
      System.out.println(name + ": connection closed after error: " + e);
    } finally {
      unregister(session);
      closeQuietly(session);
      closeQuietly(s);
    }
  }

  private synchronized boolean register(Closeable c) {
    if (stopped) return false;
    connections.add(c);
    if (c instanceof CentralSession) {
      centralSessions.add((CentralSession)c);
      centralConnectionCount++;
    }
    return true;
  }

  private synchronized void unregister(Closeable c) {
    connections.remove(c);
    centralSessions.remove(c);
  }

  // State read by the sessions and by tests

  /** A copy of the commands received so far, one line each, in order. */
  public synchronized List<String> received() { return new ArrayList<>(receivedLines); }

  /** Prints a received command and keeps it. */
  void note(String line) {
    synchronized (this) { receivedLines.add(line); }
    System.out.println(line);
  }

  public synchronized int getCentralConnectionCount() { return centralConnectionCount; }
  public synchronized Set<String> getOpenSessions() { return new HashSet<>(sessions); }
  public boolean isRecording(String cameraId) { return camera(cameraId).isRecording(); }
  public Map<Integer, String> getPresets(String cameraId) { return camera(cameraId).presets(); }
  public List<Alarm> getAlarms(String cameraId) { return camera(cameraId).alarms(); }
  public String getDatabaseId(String cameraId) { return camera(cameraId).databaseId; }
  public String getGuid(String cameraId) { return camera(cameraId).guid; }
  public long getRecordingStart(String cameraId) { return camera(cameraId).recordingStart; }
  public void setAliveEnabled(boolean enabled) { aliveEnabled = enabled; }
  public boolean isAliveEnabled() { return aliveEnabled; }

  private Camera camera(String cameraId) {
    Camera c = cameras.get(cameraId);
    if (c == null) throw new IllegalArgumentException("unknown camera: " + cameraId);
    return c;
  }

  Camera cameraById(String cameraId) { return cameraId == null ? null : cameras.get(cameraId); }

  Camera cameraByDatabaseId(String databaseId) {
    for (Camera c : cameras.values()) if (c.databaseId.equals(databaseId)) return c;
    return null;
  }

  List<Camera> cameraList() { return new ArrayList<>(cameras.values()); }

  /**
   * This stub accepts exactly one user name and password, the ones given to the constructor. A
   * real server checks logins against its own user accounts.
   */
  boolean credentialsOk(String u, String p) { return user.equals(u) && password.equals(p); }

  synchronized String openSession() {
    String id = UUID.randomUUID().toString().toUpperCase(Locale.ROOT);
    sessions.add(id);
    return id;
  }

  synchronized boolean hasSession(String id) { return sessions.contains(id); }

  synchronized boolean endSession(String id) { return sessions.remove(id); }

  // Events

  /** Motion on a camera: adds an alarm to it and sends a bubble to each logged-in central connection. */
  public int motion(String cameraId) {
    Camera c = camera(cameraId);
    long now = System.currentTimeMillis();
    c.addAlarm(now);
    return sendBubble(now, "<classification>CameraElement</classification><guid>" + esc(c.guid) + "</guid>",
                      "motion " + cameraId);
  }

  /** An external event: sends a bubble to each logged-in central connection. */
  public int event(String id, String name, String status) {
    return sendBubble(System.currentTimeMillis(), "<classification>Event</classification><id>" + esc(id) + "</id><name>"
      + esc(name) + "</name><status>" + esc(status) + "</status>", "event " + id + " " + name + " " + status);
  }

  private int sendBubble(long time, String innerObject, String what) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    String xml = "<milestoneSurveillance protocolVersion=\"2.0\"><bubble><spawnTime>" + f.format(new Date(time))
      + "</spawnTime><source><object><classification>EngineElement</classification><object>" + innerObject
      + "</object></object></source></bubble></milestoneSurveillance>";
    List<CentralSession> targets;
    synchronized (this) { targets = new ArrayList<>(centralSessions); }
    int sent = 0;
    for (CentralSession s : targets) if (s.sendIfLoggedIn(xml)) sent++;
    System.out.println("central: sent " + what + " to " + sent + " connection(s)");
    return sent;
  }

  // Upload events port: one command per connection

  private void upload(Socket s) throws IOException {
    InputStream in = s.getInputStream();
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int b;
    while ((b = in.read()) != -1 && b != '\n' && line.size() < 4096) line.write(b);
    String text = new String(line.toByteArray(), StandardCharsets.UTF_8).trim();
    String[] parts = text.split("\\s+", 2);
    boolean start = parts[0].equals("StartRecording");
    if (parts.length < 2 || !(start || parts[0].equals("StopRecording"))) {
      note("upload: " + text + " (unknown command)");
      return;
    }
    Camera c = cameraById(parts[1]);
    if (c == null) {
      note("upload: " + text + " (unknown camera)");
      return;
    }
    c.setRecording(start);
    note("upload: " + text);
  }

  // Helpers shared by the sessions

  static Thread daemon(String name, Runnable r) {
    Thread t = new Thread(r, name);
    t.setDaemon(true);
    t.start();
    return t;
  }

  static void closeQuietly(Closeable c) {
    try { if (c != null) c.close(); }
    catch (IOException e) { /* closing anyway */ }
  }

  /** Reads one message ending with CR LF CR LF (or LF LF); null at end of stream with nothing read. */
  static String readMessage(InputStream in) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    int b;
    int last = -1, last2 = -1, last3 = -1;
    while ((b = in.read()) != -1) {
      buf.write(b);
      if (b == '\n' && (last == '\n' || (last == '\r' && last2 == '\n' && last3 == '\r'))) break;
      last3 = last2;
      last2 = last;
      last = b;
    }
    if (b == -1 && buf.size() == 0) return null;
    return new String(buf.toByteArray(), StandardCharsets.UTF_8);
  }

  static Element parse(String xml) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim()))).getDocumentElement();
  }

  /** The first child element with this name, or null. */
  static Element child(Element parent, String name) {
    if (parent == null) return null;
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && ((Element)n).getTagName().equals(name)) return (Element)n;
    return null;
  }

  /** The trimmed text of the first child element with this name, or "". */
  static String text(Element parent, String name) {
    Element e = child(parent, name);
    return e == null ? "" : e.getTextContent().trim();
  }

  static String esc(String s) {
    return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
      .replace("\"", "&quot;").replace("'", "&apos;");
  }

  // The program

  public static void main(String[] args) throws Exception {
    String[] d = {"8080", "1237", "1234", "admin", "secret", "10"};
    System.arraycopy(args, 0, d, 0, Math.min(args.length, d.length));
    VideoServer server = new VideoServer(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]),
                                         d[3], d[4], Integer.parseInt(d[5]));
    server.start();
    System.out.println("video server stand-in: image server port " + server.getImageServerPort()
      + ", central port " + server.getCentralPort() + ", upload port " + server.getUploadPort()
      + ", alive interval " + d[5] + " s");
    for (Camera c : server.cameraList())
      System.out.println("  camera " + c.cameraId + " databaseid=" + c.databaseId + " guid=" + c.guid
        + (c.ptz ? " ptz presets=" + c.presets() : " no ptz"));
    String usage = "usage: motion <cameraid> | event <id> <name> <status> | quit";
    System.out.println(usage);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    String line;
    while ((line = in.readLine()) != null) {
      String[] w = line.trim().split("\\s+");
      try {
        if (w.length == 2 && w[0].equals("motion")) server.motion(w[1]);
        else if (w.length == 4 && w[0].equals("event")) server.event(w[1], w[2], w[3]);
        else if (w.length == 1 && w[0].equals("quit")) break;
        else if (!(w.length == 1 && w[0].isEmpty())) System.out.println(usage);
      } catch (IllegalArgumentException e) {
        System.out.println(e.getMessage());
      }
    }
    if (line == null) {
      // no more typed input: keep serving until the process is ended
      System.out.println("standard input closed; serving until the process is ended");
      Thread.sleep(Long.MAX_VALUE);
    }
    server.stop();
  }
}
