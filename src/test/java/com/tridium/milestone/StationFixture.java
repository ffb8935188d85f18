package com.tridium.milestone;

import com.tridium.ddf.discover.BIDdfDiscoveryLeaf;
import com.tridium.ddf.discover.BIDdfDiscoveryObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import standin.server.VideoServer;
import standin.station.Station;

/**
 * The server stand-in on ephemeral loopback ports and the station's tree built against it as the
 * start program builds it. The station is started by the test, after any settings it changes.
 */
public class StationFixture extends ExternalResource
{
  /**
   * The default password is the one the server accepts, and the server sends an alive every
   * second.
   */
  public StationFixture() { this("secret", 1); }

  /** The station's password and the server's alive interval in seconds. */
  public StationFixture(String stationPassword, int aliveSeconds)
  {
    this.stationPassword = stationPassword;
    this.aliveSeconds = aliveSeconds;
  }

  protected void before() throws Throwable
  {
    // Port 0 lets the server take free ports, so it must start before the station is built on the
    // ports it got. Its own login is always admin/secret, so any other station password gets
    // refused.
    server = new VideoServer(0, 0, 0, "admin", "secret", aliveSeconds);
    server.start();
    network = Station.build(server.getImageServerPort(), server.getCentralPort(), server.getUploadPort(), "admin", stationPassword);
    dvr = (BMilestoneDvr)network.get("Dvr");
  }

  protected void after()
  {
    // The station stops before the server, so its sessions can still be ended on a running server.
    network.stop();
    server.stop();
    // Puts back the streams seen when the fixture was made. This undoes captureLog even when the
    // test failed.
    System.setOut(out);
    System.setErr(err);
  }

  /** Starts the station and waits for its HTTP session. */
  public void start()
  {
    network.start();
    waitFor(() -> dvr.getMilestoneDvrCommunicator().getHttpCommunicator().getMilestoneSessionId() != null);
  }

  /** Discovers and adds the camera of that name. */
  public BMilestoneCamera addCamera(String name)
  {
    for (BIDdfDiscoveryObject o : dvr.getCameras().discover())
      if (((BIDdfDiscoveryLeaf)o).getDiscoveryName().equals(name))
        return (BMilestoneCamera)dvr.getCameras().addCamera((BIDdfDiscoveryLeaf)o);
    throw new AssertionError("No leaf " + name);
  }

  /** Adds the camera and pings it, which connects it. */
  public BMilestoneCamera pingedCamera(String name)
  {
    BMilestoneCamera camera = addCamera(name);
    camera.ping();
    return camera;
  }

  /** Waits up to ten seconds for the condition. */
  public static void waitFor(BooleanSupplier condition)
  {
    // The condition is tested every 20 ms and once more after the deadline passes. A condition
    // still false after 10000 ms fails the test.
    long deadline = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > deadline) throw new AssertionError("Timed out waiting");
      try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
    }
  }

  /** From now on, what is printed is kept (and still printed) for logged(). */
  public void captureLog()
  {
    System.setOut(new PrintStream(new Tee(out), true));
    System.setErr(new PrintStream(new Tee(err), true));
  }

  /**
   * Locks the fixture as Tee does, so a read never sees half of a chunk.
   */
  public synchronized String logged() { return new String(captured.toByteArray()); }

  class Tee extends java.io.OutputStream
  {
    Tee(PrintStream to) { this.to = to; }
    /**
     * Only the copy into captured is done under the lock. The write to the console is outside it.
     */
    public void write(int b) { synchronized (StationFixture.this) { captured.write(b); } to.write(b); }
    /** A line printed on out and one printed on err at once are kept whole, not mixed byte by byte. */
    public void write(byte[] b, int off, int len) { synchronized (StationFixture.this) { captured.write(b, off, len); } to.write(b, off, len); }
    private final PrintStream to;
  }

  public VideoServer server;
  public BMilestoneNetwork network;
  public BMilestoneDvr dvr;
  private final String stationPassword;
  private final int aliveSeconds;
  private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
  /**
   * These are taken when the fixture is made. Calling captureLog again still tees the console
   * streams rather than nesting tees.
   */
  private final PrintStream out = System.out;
  private final PrintStream err = System.err;
}
