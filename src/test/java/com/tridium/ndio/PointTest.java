package com.tridium.ndio;

import com.tridium.ndio.learn.*;
import com.tridium.ndio.point.*;
import javax.baja.control.*;
import javax.baja.job.BJob;
import javax.baja.sys.BComponent;
import org.junit.Test;
import static org.junit.Assert.*;

public class PointTest extends NdioStationTest
{
  private static final String DUP = "duplicate address: addresses must be unique/type";

  private static BNdioProxyExt add(BComponent parent, String name, BNdioProxyExt e, int address)
  {
    BControlPoint p = e instanceof BNdioBooleanOutputProxyExt ? new BBooleanWritable()
      : e instanceof BNdioOutputProxyExt ? new BNumericWritable() : new BNumericPoint();
    addPoint(parent, name, p, e, address);
    return e;
  }

  private BNdioProxyExt ui(String name, int address) { return add(board.getPoints(), name, new BNdioVoltageInputProxyExt(), address); }

  private static void assertFault(String cause, BNdioProxyExt... exts)
  {
    for (BNdioProxyExt e : exts)
    {
      assertTrue(e.getName(), e.isConfigFault());
      assertTrue(e.getName(), e.getStatus().isFault());
      assertEquals(e.getName(), cause, e.getFaultCause());
    }
  }

  private static void assertOk(BNdioProxyExt... exts)
  {
    for (BNdioProxyExt e : exts)
    {
      assertFalse(e.getName() + " " + e.getFaultCause(), e.isConfigFault());
      assertFalse(e.getName(), e.getStatus().isFault());
    }
  }

  /** Discovery lists one entry per UI, BO and AO of the two-processor board, addresses 1..n in order; a job not submitted through the device ext fails. */
  @Test public void discoveryListsEveryIoPointOfTheBoard() throws Exception
  {
    startLicensed();
    BJob job = (BJob)board.getPoints().submitDiscoveryJob().get();
    job.join();
    assertEquals("success", job.getJobState());
    BNdioPointEntry[] entries = (BNdioPointEntry[])job.getChildren(BNdioPointEntry.class);
    int[] next = new int[4];
    for (BNdioPointEntry e : entries) assertEquals(++next[e.getIoType().getOrdinal()], e.getAddress());
    assertArrayEquals(new int[] { 12, 0, 4, 8 }, next);
    assertEquals(24, entries.length);

    BJob bad = (BJob)new BNdioPointDiscoveryJob().submit(null).get();
    bad.join();
    assertEquals("failed", bad.getJobState());
  }

  /** An address outside 1..count of its own io type (12 UIs, 8 BOs, 4 AOs) is a config fault naming the range; the last address of each type is valid. */
  @Test public void addressOutsideTheCountOfItsIoTypeFaults()
  {
    BNdioProxyExt ui12 = ui("ui12", 12), ui13 = ui("ui13", 13), ui0 = ui("ui0", 0);
    BNdioProxyExt bo8 = add(board.getPoints(), "bo8", new BNdioBooleanOutputProxyExt(), 8);
    BNdioProxyExt bo9 = add(board.getPoints(), "bo9", new BNdioBooleanOutputProxyExt(), 9);
    BNdioProxyExt ao4 = add(board.getPoints(), "ao4", new BNdioVoltageOutputProxyExt(), 4);
    BNdioProxyExt ao5 = add(board.getPoints(), "ao5", new BNdioVoltageOutputProxyExt(), 5);
    startLicensed();
    assertOk(ui12, bo8, ao4);
    assertFault("invalid address provided (1 <= addr <= 12)", ui13, ui0);
    assertFault("invalid address provided (1 <= addr <= 8)", bo9);
    assertFault("invalid address provided (1 <= addr <= 4)", ao5);
  }

  /** Two points of one io type on one address (a counter is a UI too) are both in config fault at start; a BO and an AO on that address are not. */
  @Test public void duplicateAddressOfTheSameIoTypeFaultsBoth()
  {
    BNdioProxyExt volts = ui("volts", 3);
    BNdioProxyExt count = add(board.getPoints(), "count", new BNdioCounterInputProxyExt(), 3);
    BNdioProxyExt bo = add(board.getPoints(), "bo", new BNdioBooleanOutputProxyExt(), 3);
    BNdioProxyExt ao = add(board.getPoints(), "ao", new BNdioVoltageOutputProxyExt(), 3);
    startLicensed();
    assertFault(DUP, volts, count);
    assertOk(bo, ao);
  }

  /** Points added while running are checked against the others; removing one releases the point left only when a single one is left. */
  @Test public void removalReleasesTheLastPointOfAClash()
  {
    BNdioProxyExt a = ui("a", 2);
    startLicensed();
    assertOk(a);
    BNdioProxyExt b = ui("b", 2);
    assertFault(DUP, a, b);
    add(board.getPoints(), "c", new BNdioResistiveInputProxyExt(), 2);
    board.getPoints().remove("c");
    assertFault(DUP, a, b);
    board.getPoints().remove("b");
    assertOk(a);
  }

  /** Editing an address re-validates: off a clash releases both, onto a clash faults both, out of range faults the point and releases its old partner. */
  @Test public void editingTheAddressRevalidates()
  {
    BNdioProxyExt a = ui("a", 1), b = ui("b", 1);
    startLicensed();
    assertFault(DUP, a, b);
    b.setAddress(2);
    assertOk(a, b);
    b.setAddress(1);
    assertFault(DUP, a, b);
    b.setAddress(13);
    assertOk(a);
    assertFault("invalid address provided (1 <= addr <= 12)", b);
    b.setAddress(2);
    assertOk(a, b);
  }

  /** A point in a BNdioPointFolder is legal there, is validated against the points outside it, and its removal from the folder releases its partner. */
  @Test public void pointInAFolderIsValidated()
  {
    BNdioProxyExt a = ui("a", 4);
    BNdioPointFolder folder = new BNdioPointFolder();
    board.getPoints().add("folder", folder);
    BNdioProxyExt c = add(folder, "c", new BNdioBooleanOutputProxyExt(), 9);
    startLicensed();
    assertTrue(c.isParentLegal(c.getParentPoint()));
    assertFault("invalid address provided (1 <= addr <= 8)", c);
    BNdioProxyExt b = add(folder, "b", new BNdioVoltageInputProxyExt(), 4);
    assertFault(DUP, a, b);
    folder.remove("b");
    assertOk(a);
  }

  /** Changing the board's io port re-validates its points against the new board's counts (port 2: 6 UIs, 6 BOs) and back, passing over a point without an ndio proxy ext. */
  @Test public void ioPortChangeRevalidatesThePoints()
  {
    BNdioProxyExt ui10 = ui("ui10", 10);
    BNdioProxyExt bo7 = add(board.getPoints(), "bo7", new BNdioBooleanOutputProxyExt(), 7);
    BNdioProxyExt ui6 = ui("ui6", 6);
    board.getPoints().add("plain", new BNumericWritable());
    startLicensed();
    assertOk(ui10, bo7, ui6);
    board.setIoPort(2);
    assertFault("invalid address provided (1 <= addr <= 6)", ui10, bo7);
    assertOk(ui6);
    board.setIoPort(1);
    assertOk(ui10, bo7, ui6);
  }
}
