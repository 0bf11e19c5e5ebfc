/*
 * Assembles a station tree in code, runs it, prints a text snapshot of it, then shuts it down.
 * main builds the Services and Drivers folders and attaches each point through addPoint. It reads
 * status only after start and awaitSteadyState. It then opens the board manager and the point
 * manager, each of which is printed only after its discovery job has been joined. show prints one
 * driver component, while print and line render a manager's table rows and discovered rows as
 * "label=value" cells.
 */
import com.tridium.ndio.BNdioBoard;
import com.tridium.ndio.BNdioNetwork;
import com.tridium.ndio.point.BNdioBooleanInputProxyExt;
import com.tridium.ndio.point.BNdioBooleanOutputProxyExt;
import com.tridium.ndio.point.BNdioVoltageInputProxyExt;
import com.tridium.ndio.point.BNdioVoltageOutputProxyExt;
import com.tridium.ndio.ui.BNdioBoardManager;
import com.tridium.ndio.ui.BNdioPointManager;
import com.tridium.platNdio.BNdioPlatformService;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.driver.BDriverComponent;
import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;

/**
 * The host's part: builds a station as the framework loads one (services with the platform
 * service, drivers with an ndio network, a board on io port 1 and a few points), starts it,
 * opens the board and point managers as Workbench would, prints what they and the station show,
 * then stops the station.
 */
public class NdioExample
{
  public static void main(String[] args) throws Exception
  {
    BStation station = new BStation();
    BComponent services = new BComponent();
    services.add("NdioPlatformService", new BNdioPlatformService());
    station.add("Services", services);
    BComponent drivers = new BComponent();
    BNdioNetwork net = new BNdioNetwork();
    drivers.add("NdioNetwork", net);
    station.add("Drivers", drivers);
    BNdioBoard board = new BNdioBoard();
    // The io port picks the pair of processors the board reads; in NdioConstants port 1 maps to
    // processors 0 and 1.
    board.setIoPort(1);
    net.add("Board1", board);
    addPoint(board, "Voltage", new BNumericPoint(), new BNdioVoltageInputProxyExt(), 1);
    addPoint(board, "Switch", new BBooleanPoint(), new BNdioBooleanInputProxyExt(), 5);
    addPoint(board, "Valve", new BNumericWritable(), new BNdioVoltageOutputProxyExt(), 1);
    addPoint(board, "Fan", new BBooleanWritable(), new BNdioBooleanOutputProxyExt(), 1);

    station.start();
    // Statuses are read only after steady state, so the network, board and proxy exts have
    // finished starting and the printed values are not those of a half-started tree.
    station.awaitSteadyState();
    System.out.println("Station started, at steady state");
    show("Network " + net.getName(), net);
    show("Board " + board.getName(), board);
    System.out.println("  firmware " + board.getFirmwareVersion() + ", config code " + board.getConfigCode()
      + ", UIs " + board.getUiCount() + ", BOs " + board.getBoCount() + ", AOs " + board.getAoCount());
    for (BControlPoint p : board.getPoints().getPoints())
    {
      // The cast gives access to getStatus and getFaultCause; every point on this board was given
      // a BProxyExt subclass by addPoint.
      BProxyExt ext = (BProxyExt)p.getProxyExt();
      System.out.println("Point " + p.getName() + ": " + p.toString(null) + ", proxy " + ext.getStatus()
        + " " + ext.getFaultCause());
    }

    BNdioBoardManager boards = new BNdioBoardManager();
    boards.open(net);
    boards.getController().discover.invoke();
    // Joining the discovery job before printing makes sure the learn table already holds the
    // discovered rows; without it the learn section could print empty.
    boards.getLearn().getJob().join();
    print("Board Manager", boards);
    BNdioPointManager points = new BNdioPointManager();
    points.open(board.getPoints());
    points.getController().discover.invoke();
    points.getLearn().getJob().join();
    print("Point Manager", points);

    station.stop();
    System.out.println("Station stopped");
  }

  static void addPoint(BNdioBoard board, String name, BControlPoint p, BProxyExt ext, int address)
  {
    // The address goes into the ext before the ext is attached and before the point joins the
    // board, so the ext carries it from the moment it is added; the null context marks a plain
    // edit.
    ext.setInt(com.tridium.ndio.point.BNdioProxyExt.address, address, null);
    p.setProxyExt(ext);
    board.getPoints().add(name, p);
  }

  static void show(String label, BDriverComponent c)
  {
    System.out.println(label + ": status " + c.getStatus() + ", fault cause \"" + c.getFaultCause() + "\"");
  }

  static void print(String title, BAbstractManager mgr)
  {
    System.out.println(title + " rows:");
    // Model rows are the components already in the station, printed with the model's columns;
    // learn rows below use the learn table's own columns.
    for (BComponent row : mgr.getModel().getRows()) System.out.println("  " + line(mgr.getModel().getColumns(), row));
    System.out.println(title + " learn rows (discovered):");
    for (Object row : mgr.getLearn().getRoots())
    {
      // getExisting pairs a discovered row with a matching station component; when there is one,
      // its name is appended after " = ", otherwise nothing is.
      BComponent existing = mgr.getLearn().getExisting(row);
      System.out.println("  " + line(mgr.getLearn().getColumns(), row) + (existing == null ? "" : " = " + existing.getName()));
    }
  }

  static String line(MgrColumn[] cols, Object row)
  {
    StringBuilder b = new StringBuilder();
    // Each cell is "label=value" followed by two spaces; trim drops the trailing spaces of the
    // last cell, and an empty column list gives "".
    for (MgrColumn c : cols) b.append(c.getLabel()).append('=').append(c.toDisplayString(row)).append("  ");
    return b.toString().trim();
  }
}
