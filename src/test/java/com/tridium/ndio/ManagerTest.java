/*
 * Drives the ndio board manager, point manager and conversion field editor against the licensed
 * station the base class builds. Each manager test opens a manager on a container, runs discovery
 * and waits for its learn job, then uses the learn rows with the Add and New commands and checks
 * both the built components and how rows match them. Reopening a manager afterwards checks that
 * the discovered rows are still listed without a new discovery. The editor test reaches the
 * editor's drop-down through its content panes.
 */
package com.tridium.ndio;

import static org.junit.Assert.*;

import com.tridium.ndio.conv.BShunt500OhmConversion;
import com.tridium.ndio.conv.BTabularThermistorConversion;
import com.tridium.ndio.conv.BThermistorType3Conversion;
import com.tridium.ndio.ext.BLinearCalibrationExt;
import com.tridium.ndio.learn.BNdioBoardEntry;
import com.tridium.ndio.learn.BNdioPointEntry;
import com.tridium.ndio.point.BNdioProxyExt;
import com.tridium.ndio.point.BNdioResistiveInputProxyExt;
import com.tridium.ndio.point.BNdioVoltageOutputProxyExt;
import com.tridium.ndio.ui.BNdioBoardManager;
import com.tridium.ndio.ui.BNdioPointManager;
import com.tridium.ndio.ui.BNdioProxyConversionFE;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.point.BProxyConversion;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.units.BUnit;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

import org.junit.Test;

/** Jobs 18 to 20: the Workbench managers and the conversion field editor. */
public class ManagerTest extends NdioStationTest
{
  /**
   * Joining the learn job makes this wait until discovery finishes, so callers can read the rows
   * from the returned learn model.
   */
  private static MgrLearn discover(BAbstractManager mgr) throws Exception
  {
    mgr.getController().discover.invoke();
    mgr.getLearn().getJob().join();
    return mgr.getLearn();
  }

  /** Board Manager: Discover lists the boards, Add creates the discovered board, New the network's type, results survive leaving. */
  @Test
  public void boardManager() throws Exception
  {
    startLicensed();
    BNdioBoardManager mgr = new BNdioBoardManager();
    mgr.open(net);
    MgrLearn learn = discover(mgr);
    Object[] rows = learn.getRoots();
    // The assertions expect row 0 to match the existing board on io port 1 and row 1, on port 2,
    // to have no component yet.
    assertEquals(2, rows.length);
    BNdioBoardEntry port2 = (BNdioBoardEntry)rows[1];
    assertEquals("2.15", port2.getFirmwareVersion());
    assertSame(board, learn.getExisting(rows[0]));
    assertNull(learn.getExisting(port2));

    // Add builds the board from the selected row, taking the row's io port and config code, and
    // links the row to the new component.
    learn.select(port2);
    mgr.getController().add.invoke();
    BNdioBoard added = (BNdioBoard)net.get("NdioBoard");
    assertEquals(2, added.getIoPort());
    assertEquals("86630", added.getConfigCode());
    assertSame(added, learn.getExisting(port2));

    // New builds a plain board of the network's type; the name NdioBoard is already used, so the
    // assertion expects NdioBoard1.
    mgr.getController().newCommand.invoke();
    assertTrue(net.get("NdioBoard1") instanceof BNdioBoard);

    mgr.close();
    // This reopened manager runs no discovery, yet the two rows are expected to be listed.
    BNdioBoardManager again = new BNdioBoardManager();
    again.open(net);
    assertEquals(2, again.getLearn().getRoots().length);
  }

  /** Point Manager: learn rows with icons per io type, the types offered, Add and New build the point. */
  @Test
  public void pointManager() throws Exception
  {
    startLicensed();
    BNdioPointManager mgr = new BNdioPointManager();
    mgr.open(board.getPoints());
    MgrLearn learn = discover(mgr);
    Object[] rows = learn.getRoots();
    assertEquals(24, rows.length);
    // Rows 2, 12 and 21 are expected to be a universal input, a boolean output and an analog
    // output, with one icon per io type.
    BNdioPointEntry ui3 = (BNdioPointEntry)rows[2], bo1 = (BNdioPointEntry)rows[12], ao2 = (BNdioPointEntry)rows[21];
    assertEquals("module://icons/x16/statusMixed.png", learn.getIcon(ui3).toString());
    assertEquals("module://icons/x16/statusBoolean.png", learn.getIcon(bo1).toString());
    assertEquals("module://icons/x16/statusNumeric.png", learn.getIcon(ao2).toString());
    MgrTypeInfo[] types = learn.toTypes(ui3);
    assertEquals(5, types.length);
    assertEquals("Thermistor Input", types[2].getDisplayName());
    assertEquals(1, learn.toTypes(ao2).length);

    // Type 2 is Thermistor Input; Add is expected to give a numeric point named UI with address 3,
    // the type 3 thermistor conversion, and celsius both in its facets and on its
    // linearCalibration extension.
    learn.select(ui3, types[2]);
    mgr.getController().add.invoke();
    BNumericPoint th = (BNumericPoint)board.getPoints().get("UI");
    BNdioResistiveInputProxyExt ext = (BNdioResistiveInputProxyExt)th.getProxyExt();
    assertEquals(3, ext.getAddress());
    assertSame(BThermistorType3Conversion.DEFAULT, ext.getConversion());
    assertEquals(BUnit.getUnit("celsius"), th.getFacets().get("units"));
    assertEquals(BUnit.getUnit("celsius"), ((BLinearCalibrationExt)th.get("linearCalibration")).getUnits());
    assertEquals("Thermistor Input", mgr.getModel().toType(th).getDisplayName());
    assertSame(th, learn.getExisting(ui3));

    // Selecting two rows makes Add build one point for each row.
    learn.select(ao2, bo1);
    mgr.getController().add.invoke();
    BNumericWritable ao = (BNumericWritable)board.getPoints().get("AO");
    assertEquals(2, ((BNdioVoltageOutputProxyExt)ao.getProxyExt()).getAddress());
    assertEquals(BUnit.getUnit("volt"), ao.getFacets().get("units"));
    assertEquals("Voltage Output", mgr.getModel().toType(ao).getDisplayName());
    assertTrue(board.getPoints().get("BO") instanceof BBooleanWritable);

    // With no row chosen, New builds a default numeric point named NumericPoint, with volt
    // calibration units and the default conversion.
    mgr.getController().newCommand.invoke();
    BControlPoint vi = (BControlPoint)board.getPoints().get("NumericPoint");
    assertEquals(BUnit.getUnit("volt"), ((BLinearCalibrationExt)vi.get("linearCalibration")).getUnits());
    assertEquals(BDefaultProxyConversion.DEFAULT, ((BNdioProxyExt)vi.getProxyExt()).getConversion());

    mgr.close();
    BNdioPointManager again = new BNdioPointManager();
    again.open(board.getPoints());
    assertEquals(24, again.getLearn().getRoots().length);
  }

  private static BListDropDown list(BNdioProxyConversionFE fe)
  {
    // The drop-down sits in a border pane on the left edge of the editor's edge pane.
    return (BListDropDown)((BBorderPane)((BEdgePane)fe.getContent()).getLeft()).getContent();
  }

  /** Field editor: lists the conversion kinds, loads a value, a new kind gives a new instance, the same kind keeps it. */
  @Test
  public void conversionFieldEditor() throws Exception
  {
    BNdioProxyConversionFE fe = new BNdioProxyConversionFE();
    BListDropDown list = list(fe);
    Object[] kinds = list.getList().getItems();
    assertEquals("[DefaultProxyConversion, Shunt500OhmConversion, TabularThermistorConversion, ThermistorType3Conversion]",
                 java.util.Arrays.toString(kinds));

    // Loading the type 3 conversion selects its kind; choosing another kind marks the editor
    // modified and saves that kind's DEFAULT.
    fe.loadValue(BThermistorType3Conversion.DEFAULT, null);
    assertSame(kinds[3], list.getSelectedItem());
    list.choose(kinds[2]);
    assertTrue(fe.isModified());
    assertSame(BTabularThermistorConversion.DEFAULT, fe.saveValue());

    BProxyConversion shunt = BShunt500OhmConversion.make(BThermistorType3Conversion.DEFAULT);
    fe.loadValue(shunt, null);
    // Choosing the kind of the loaded value keeps that value, so the shunt built around a
    // thermistor conversion is saved as the same instance rather than replaced with a default.
    list.choose(kinds[1]);
    assertSame(shunt, fe.saveValue());

    // A read-only editor disables its drop-down.
    fe.setReadonly(true);
    assertFalse(list.isDropDownEnabled());
  }
}
