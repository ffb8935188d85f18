/*
 * Stand-in for the video management server, used by the driver's start program and tests.
 * One connection on the central port: the login handshake (tokens 197001 to 197003), then alive
 * messages every alive interval, and the motion and event bubbles the server sends while the
 * connection is logged in.
 */
package standin.server;

import java.io.*;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import org.w3c.dom.Element;

final class CentralSession implements Runnable, Closeable {
  /**
   * The user login manager, user and status list ids are fixed constants, the same for every
   * connection and every user who logs in, whereas a real server reports the ids of its own
   * objects.
   */
  static final String USER_LOGIN_MANAGER_ID = "1";
  static final String USER_ID = "7";
  static final String STATUS_LIST_ID = "42";
  private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
  private static final String ALIVE = "<milestoneSurveillance protocolVersion=\"2.0\"><alive/></milestoneSurveillance>";

  private final VideoServer server;
  private final Socket socket;
  private OutputStream out;
  private volatile boolean open = true;
  private volatile boolean loggedIn;
  private Thread alive;

  CentralSession(VideoServer server, Socket socket) {
    this.server = server;
    this.socket = socket;
  }

  public void run() {
    try {
      out = socket.getOutputStream();
      InputStream in = new BufferedInputStream(socket.getInputStream());
      server.note("central: connection accepted");
      send(HEAD + reply("0", "XMLSimpleReply", object("UserLoginManager", USER_LOGIN_MANAGER_ID, "Enabled", "")));
      String msg;
      while (open && (msg = VideoServer.readMessage(in)) != null)
        if (!msg.trim().isEmpty()) command(msg);
    } catch (IOException e) {
      // the peer went away
    } finally {
      close();
    }
  }

  public void close() {
    open = false;
    loggedIn = false;
    Thread t;
    synchronized (this) { t = alive; alive = null; }
    if (t != null) t.interrupt();
    VideoServer.closeQuietly(socket);
  }

  private void command(String msg) throws IOException {
    Element command;
    try {
      command = VideoServer.child(VideoServer.parse(msg), "command");
    } catch (Exception e) {
      command = null;
    }
    if (command == null) {
      server.note("central: unreadable message");
      return;
    }
    String token = command.getAttribute("token");
    Element action = VideoServer.child(command, "action");
    String name = VideoServer.text(action, "commandName");
    String destination = VideoServer.text(VideoServer.child(VideoServer.child(action, "destinations"), "object"), "id");
    switch (name) {
      case "Login": {
        String user = VideoServer.text(action, "username");
        String refused = !destination.equals(USER_LOGIN_MANAGER_ID) ? "unknown user login manager"
          : !server.credentialsOk(user, VideoServer.text(action, "password")) ? "wrong user name or password" : null;
        server.note("central: login user=" + user + (refused == null ? " ok" : " refused (" + refused + ")"));
        loggedIn = refused == null;
        send(HEAD + (refused == null ? reply(token, "XMLSimpleReply", object("User", USER_ID, "Enabled", ""))
                                     : error(token, refused)));
        break;
      }
      case "Request Status Condenser": {
        boolean ok = loggedIn && destination.equals(USER_ID);
        server.note("central: Request Status Condenser user=" + destination + (ok ? " ok" : " refused"));
        send(HEAD + (ok ? reply(token, "XMLSimpleReply", object("StatusList", STATUS_LIST_ID, "Enabled", ""))
                        : error(token, loggedIn ? "unknown user" : "not logged in")));
        break;
      }
      case "Request Status": {
        boolean ok = loggedIn && destination.equals(STATUS_LIST_ID);
        server.note("central: Request Status statuslist=" + destination + (ok ? " ok" : " refused"));
        String list = "<statuslist><object><classification>EngineElement</classification><aliveinterval>"
          + server.aliveIntervalSeconds + "</aliveinterval></object></statuslist>";
        send(HEAD + (ok ? reply(token, "XMLStatus", object("StatusList", STATUS_LIST_ID, "Enabled", list))
                        : error(token, loggedIn ? "unknown status list" : "not logged in")));
        if (ok) startAlive();
        break;
      }
      default:
        server.note("central: " + name + " (unknown command)");
        send(HEAD + error(token, "unknown command"));
    }
  }

  private static String object(String classification, String id, String status, String more) {
    return "<object><classification>" + classification + "</classification><id>" + id + "</id><status>" + status
      + "</status>" + more + "</object>";
  }

  private static String reply(String token, String base, String object) {
    return "<milestoneSurveillance protocolVersion=\"2.0\"><reply token=\"" + VideoServer.esc(token) + "\"><base>"
      + base + "</base>" + object + "</reply></milestoneSurveillance>";
  }

  private static String error(String token, String reason) {
    return "<milestoneSurveillance protocolVersion=\"2.0\"><reply token=\"" + VideoServer.esc(token)
      + "\"><base>Error</base><errorreason>" + VideoServer.esc(reason) + "</errorreason></reply></milestoneSurveillance>";
  }

  private synchronized void startAlive() {
    final int seconds = server.aliveIntervalSeconds;
    if (alive != null || seconds <= 0 || !open) return;
    alive = VideoServer.daemon("standin-central-alive", () -> {
      try {
        while (open) {
          Thread.sleep(seconds * 1000L);
          if (open && server.isAliveEnabled()) send(ALIVE);
        }
      } catch (InterruptedException e) {
        // closed
      } catch (IOException e) {
        close();
      }
    });
  }

  /** Sends a message when this connection is logged in; false when it is not or sending fails. */
  boolean sendIfLoggedIn(String xml) {
    if (!loggedIn || !open) return false;
    try {
      send(xml);
      return true;
    } catch (IOException e) {
      close();
      return false;
    }
  }

  private void send(String xml) throws IOException {
    byte[] b = xml.getBytes(StandardCharsets.UTF_8);
    synchronized (out) {
      out.write(b);
      out.write(VideoServer.END);
      out.flush();
    }
  }
}
