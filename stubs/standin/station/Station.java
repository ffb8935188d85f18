// Stand-in for the host station's start: builds the driver's tree against the server stand-in,
// starts it, and reads typed commands that call the host stand-in's functions.
package standin.station;

import com.tridium.ddf.discover.BIDdfDiscoveryLeaf;
import com.tridium.ddf.discover.BIDdfDiscoveryObject;
import com.tridium.ddfVideo.camera.BDdfCameraDeviceExt;
import com.tridium.ddfVideo.camera.BDdfVideoCamera;
import com.tridium.ddfVideo.event.BDdfVideoEventDeviceExt;
import com.tridium.milestone.BMilestoneCamera;
import com.tridium.milestone.BMilestoneDvr;
import com.tridium.milestone.BMilestoneNetwork;
import com.tridium.milestone.comm.BMilestoneDvrCommunicator;
import com.tridium.milestone.comm.BMilestoneImageServerUserNameAndPassword;
import com.tridium.util.EscUtil;
import com.tridium.videoDriver.alarm.BIVideoAlarmRecorder;
import com.tridium.videoDriver.enums.BPlaybackSpeedEnum;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoStream;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;
import com.tridium.videoDriver.videoStream.decoder.VidFrame;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;
import com.tridium.workbench.fieldeditors.BStringFE;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/** The station: one network with one DVR named Dvr on 127.0.0.1. */
public class Station
{
  /** Builds the network, its DVR and their settings, as the station does before it starts. */
  public static BMilestoneNetwork build(int imageServerPort, int centralPort, int uploadPort, String user, String password)
  {
    // This stub builds the component tree in code on every run, always with one DVR named Dvr at
    // 127.0.0.1. A Niagara station instead loads its components from its saved configuration.
    BMilestoneNetwork network = new BMilestoneNetwork();
    BMilestoneDvr dvr = new BMilestoneDvr();
    network.add("Dvr", dvr);
    BMilestoneDvrCommunicator comm = dvr.getMilestoneDvrCommunicator();
    comm.setMilestoneEngineIpAddress("127.0.0.1");
    comm.setMilestoneImageServerPort(imageServerPort);
    comm.setMilestoneCentralPort(centralPort);
    comm.setUploadEventsPort(uploadPort);
    BMilestoneImageServerUserNameAndPassword credentials = comm.getTcpCommunicator().getMilestoneCentralCredentials();
    credentials.setUsername(user);
    credentials.setPassword(BPassword.make(password));
    return network;
  }

  /** The component at a slot path below the network, like Dvr/cameras/Front. */
  public static BComplex resolve(BComplex root, String path)
  {
    BComplex c = root;
    for (String name : path.split("/"))
    {
      if (name.isEmpty()) continue;
      BValue v = c.get(EscUtil.slot.escape(name));
      if (!(v instanceof BComplex)) throw new IllegalArgumentException("No component at " + path);
      c = (BComplex)v;
    }
    return c;
  }

  /** Turns typed text into a value of the same kind as the example. */
  static BValue parse(String text, BValue example)
  {
    if (example instanceof BString || example == null) return BString.make(text);
    if (example instanceof BInteger) return BInteger.make(Integer.parseInt(text));
    if (example instanceof BBoolean) return BBoolean.make(Boolean.parseBoolean(text));
    if (example instanceof BPassword) return BPassword.make(text);
    if (example instanceof BRelTime) return BRelTime.make(Long.parseLong(text));
    if (example instanceof BAbsTime) return time(text);
    if (example instanceof BFrozenEnum) return ((BEnum)example).getRange().get(text);
    if (example instanceof BDynamicEnum)
    {
      // A known tag or ordinal of the range, or "number:name" for a new entry.
      BEnumRange range = ((BDynamicEnum)example).getRange();
      int colon = text.indexOf(':');
      if (colon > 0)
        return BDynamicEnum.make(Integer.parseInt(text.substring(0, colon)),
          BEnumRange.make(new int[] { Integer.parseInt(text.substring(0, colon)) }, new String[] { EscUtil.slot.escape(text.substring(colon + 1)) }));
      if (text.matches("-?\\d+")) return BDynamicEnum.make(Integer.parseInt(text), range);
      return range.get(EscUtil.slot.escape(text));
    }
    throw new IllegalArgumentException("Cannot set a " + example.getClass().getSimpleName() + " from text");
  }

  /** "now", "now-<seconds>" or milliseconds since 1970. */
  static BAbsTime time(String text)
  {
    if (text.equals("now")) return BAbsTime.make();
    if (text.startsWith("now-")) return BAbsTime.make(System.currentTimeMillis() - 1000L * Long.parseLong(text.substring(4)));
    return BAbsTime.make(Long.parseLong(text));
  }

  static void print(BComplex c)
  {
    System.out.println(c.getSlotPath().toDisplayString() + " (" + c.getType().getTypeName() + ")");
    for (Property p : c.getProperties())
    {
      BValue v = c.get(p);
      System.out.println("  " + p.getName() + " = " + (v instanceof BComplex ? "(" + v.getType().getTypeName() + ")" : String.valueOf(v)));
    }
  }

  /** Runs one typed command against the started network. */
  static void command(BMilestoneNetwork network, String[] w) throws Exception
  {
    BMilestoneDvr dvr = (BMilestoneDvr)network.get("Dvr");
    BDdfCameraDeviceExt cameras = dvr.getCameras();
    switch (w[0])
    {
      case "discover":
        for (BIDdfDiscoveryObject o : cameras.discover())
        {
          BIDdfDiscoveryLeaf leaf = (BIDdfDiscoveryLeaf)o;
          System.out.println("  " + leaf.getDiscoveryName() + (cameras.isExisting(leaf) ? " (existing)" : ""));
        }
        break;
      case "add":
        for (BIDdfDiscoveryObject o : cameras.discover())
          if (((BIDdfDiscoveryLeaf)o).getDiscoveryName().equals(w[1]))
          {
            BDdfVideoCamera cam = cameras.addCamera((BIDdfDiscoveryLeaf)o);
            System.out.println("  added " + cam.getSlotPath().toDisplayString());
            return;
          }
        System.out.println("  no leaf " + w[1]);
        break;
      case "get":
        print(resolve(network, w[1]));
        break;
      case "set":
      {
        BComplex c = resolve(network, w[1]);
        Property p = c.getProperty(w[2]);
        if (p == null) throw new IllegalArgumentException("No property " + w[2]);
        c.set(p, parse(w[3], c.get(p)), null);
        System.out.println("  " + w[2] + " = " + c.get(p));
        break;
      }
      case "invoke":
      {
        BComponent c = (BComponent)resolve(network, w[1]);
        Action a = c.getAction(w[2]);
        if (a == null) throw new IllegalArgumentException("No action " + w[2]);
        BValue def = c.getActionParameterDefault(a);
        BValue result = c.invoke(a, w.length > 3 ? parse(w[3], def) : def, null);
        System.out.println("  done" + (result == null ? "" : ": " + result));
        break;
      }
      case "time":
        System.out.println("  camera time " + ((BDdfVideoCamera)resolve(network, w[1])).getCameraTime() + ", here " + BAbsTime.make());
        break;
      case "recall":
        for (BVideoEvent e : ((BMilestoneCamera)resolve(network, w[1])).getEventRecaller().recall(time(w[2]), Integer.parseInt(w[3])))
          System.out.println("  " + e.getTimestamp() + " " + e.getDescription() + " " + e.getMetaData());
        break;
      case "point":
      {
        BDdfVideoEventDeviceExt events = (BDdfVideoEventDeviceExt)((BMilestoneCamera)resolve(network, w[1])).getEvents();
        System.out.println("  added " + events.addPoint(w[3], events.getDiscoveryLeaf(w[2])).getSlotPath().toDisplayString());
        break;
      }
      case "alarm":
      {
        BAlarmRecord alarm = new BAlarmRecord();
        alarm.setSourceState(w[2].equals("normal") ? BSourceState.normal : BSourceState.offnormal);
        ((BIVideoAlarmRecorder)resolve(network, w[1])).startRecordingAlarm(alarm);
        System.out.println("  alarm " + alarm.getSourceState() + " handed to " + w[1]);
        break;
      }
      case "edit":
        edit(resolve(network, w[1]), w);
        break;
      case "video":
        video((BMilestoneCamera)resolve(network, w[1]), w);
        break;
      default:
        System.out.println(USAGE);
    }
  }

  /** Opens a stream as the camera's preferences ask and prints each frame's time and size. */
  static void video(BMilestoneCamera cam, String[] w) throws Exception
  {
    BComplex prefs = cam.getVideoPreferences();
    BPlaybackParams params = new BPlaybackParams();
    params.setPlaybackType((BPlaybackTypeEnum)BPlaybackTypeEnum.live.getRange().get(w[2]));
    params.setCompression((BVideoCompressionEnum)prefs.get("preferredCompression"));
    params.setFrameRate((BVideoFrameRateEnum)prefs.get("preferredFrameRate"));
    if (w.length > 4) params.setTimeIndex(time(w[4]));
    if (w.length > 5) params.setPlaybackSpeed((BPlaybackSpeedEnum)BPlaybackSpeedEnum.speed1.getRange().get(Integer.parseInt(w[5]), false));
    IVideoDecoder decoder = cam.makeVideoDecoder(params);
    IVideoStream stream = cam.openVideoStream(params);
    try
    {
      decoder.setVideoStream(stream);
      for (int i = 0; i < Integer.parseInt(w[3]); i++)
      {
        VidFrame frame = decoder.readFrame();
        System.out.println("  frame " + frame.timeIndex + " " + frame.rawData.toByteArray().length + " bytes (" + decoder.getClass().getSimpleName() + ")");
      }
    }
    catch (Exception e)
    {
      System.out.println("  stream ended: " + e);
    }
    finally
    {
      stream.closeVideoStream();
    }
  }

  /**
   * Does the workbench's part with the field editor registered for the value: shows its display
   * text and the editor's rows; with a row and an input, hands the input to that row as a user
   * would, shows the rows again, saves the editor and sets the value back on its parent.
   */
  static void edit(BComplex value, String[] w) throws Exception
  {
    BWbFieldEditor fe = BWbFieldEditor.makeFor(value);
    System.out.println("  " + value.toString(null));
    printRows(fe);
    if (w.length < 4) return;
    BValue[] row = rows(fe).get(Integer.parseInt(w[2]) - 1);
    BValue input = row[row.length - 1];
    String text = String.join(" ", Arrays.copyOfRange(w, 3, w.length));
    if (input instanceof BCheckBox)
    {
      if (!((BCheckBox)input).isEnabled()) throw new IllegalStateException("The checkbox is disabled");
      ((BCheckBox)input).setSelected(Boolean.parseBoolean(text));
    }
    else if (input instanceof BStringFE) ((BStringFE)input).userType(text);
    else
    {
      BFrozenEnumFE choice = (BFrozenEnumFE)input;
      choice.userSelect((BFrozenEnum)choice.getSelected().getRange().get(text));
    }
    System.out.println("  after the input:");
    printRows(fe);
    BValue saved = (BValue)fe.saveValue();
    BComplex parent = value.getParent();
    parent.set(parent.getProperty(value.getName()), saved, null);
    System.out.println("  saved: " + saved.toString(null));
  }

  /** The editor's content, a grid, cut into rows. */
  static List<BValue[]> rows(BWbFieldEditor fe)
  {
    BGridPane grid = (BGridPane)fe.getContent();
    Property[] cells = grid.getProperties();
    List<BValue[]> rows = new ArrayList<BValue[]>();
    for (int i = 0; i < cells.length; i += grid.getColumnCount())
    {
      BValue[] row = new BValue[grid.getColumnCount()];
      for (int j = 0; j < row.length; j++) row[j] = grid.get(cells[i + j]);
      rows.add(row);
    }
    return rows;
  }

  static void printRows(BWbFieldEditor fe)
  {
    List<BValue[]> rows = rows(fe);
    for (int r = 0; r < rows.size(); r++)
    {
      StringBuilder line = new StringBuilder("  " + (r + 1));
      for (BValue cell : rows.get(r))
      {
        if (cell instanceof BLabel) line.append("  ").append(((BLabel)cell).getText());
        else if (cell instanceof BCheckBox)
        {
          BCheckBox box = (BCheckBox)cell;
          line.append("  ").append(box.getText()).append(box.isSelected() ? " [x]" : " [ ]").append(box.isEnabled() ? "" : " (disabled)");
        }
        else
        {
          BWbFieldEditor editor = (BWbFieldEditor)cell;
          line.append("  ").append(editor instanceof BStringFE ? "\"" + ((BStringFE)editor).getText() + "\"" : ((BFrozenEnumFE)editor).getSelected().getTag());
          line.append(editor.isEnabled() ? "" : " (disabled)");
        }
      }
      System.out.println(line);
    }
  }

  static final String USAGE = "commands: discover | add <leaf> | get <path> | set <path> <property> <value>"
    + " | invoke <path> <action> [argument] | time <camera> | recall <camera> <time> <count>"
    + " | point <camera> <leaf> <name> | alarm <camera> <offnormal|normal>"
    + " | edit <path> [row input] | video <camera> <live|play|fastFwd|slowFwd|fastRew|slowRew|pause> <frames> [time] [speed] | quit";

  /** Arguments: image server port, central port, upload port, user, password. */
  public static void main(String[] args) throws Exception
  {
    String[] d = { "8080", "1237", "1234", "admin", "secret" };
    System.arraycopy(args, 0, d, 0, Math.min(args.length, d.length));
    BMilestoneNetwork network = build(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]), d[3], d[4]);
    network.start();
    System.out.println("station started; " + USAGE);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; )
    {
      String[] w = line.trim().split("\\s+");
      if (w[0].isEmpty()) continue;
      if (w[0].equals("quit")) break;
      try
      {
        command(network, w);
      }
      catch (Exception e)
      {
        System.out.println("  failed: " + e);
      }
    }
    network.stop();
    System.out.println("station stopped");
  }
}
