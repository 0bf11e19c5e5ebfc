/*
 * Runs the ndio network, its boards and their processors against a scripted platform service
 * inside a started station. Each test first calls startLicensed, then changes a processor's io
 * type or config state, an override switch or the daemon state through plat. It then checks what
 * discovery, board reading, the io port checks, ping and the spy pages report. Board1 sits on io
 * port 1, so it reads processors 0 and 1.
 */
package com.tridium.ndio;

import com.tridium.ndio.learn.BNdioBoardEntry;
import com.tridium.platNdio.BNdioPlatformService;

import java.io.StringWriter;
import java.util.Arrays;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.job.BJob;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;

import org.junit.Test;
import static org.junit.Assert.*;

public class BoardTest extends NdioStationTest
{
  /**
   * The parent is already running, so the board starts while it is added; the tests assert its
   * faults and figures right after this call without waiting.
   */
  private BNdioBoard addBoard(BComponent parent, String name, int port)
  {
    BNdioBoard b = new BNdioBoard();
    b.setIoPort(port);
    parent.add(name, b);
    return b;
  }

  /**
   * Renders a component's spy page as HTML text, so the tests can look for table cells such as
   * "daemonOk</td><td>true".
   */
  private static String spy(BComponent c) throws Exception
  {
    StringWriter w = new StringWriter();
    c.spy(new SpyWriter(w));
    return w.toString();
  }

  private BJob discover() throws Exception
  {
    // The submit call returns a reference that get resolves to the job; join blocks until the job
    // ends, so its children and log are complete when read.
    BJob job = (BJob)net.submitDiscoveryJob().get();
    job.join();
    return job;
  }

  /** Job 4: one entry per configured board with its figures summed; the log names each entry's port. */
  @Test public void discoveryListsConfiguredBoards() throws Exception
  {
    startLicensed();
    // Processor 6 is the first processor of io port 4; an io type of 1 and config state 2 make a
    // board there appear, while port 3 (processors 4 and 5) stays absent.
    plat.setIoType(6, 1);
    plat.setConfigState(6, 2);
    BJob job = discover();
    assertEquals("success", job.getJobState());
    BNdioBoardEntry[] e = (BNdioBoardEntry[])job.getChildren(BNdioBoardEntry.class);
    assertEquals(3, e.length);
    assertEquals(1, e[0].getIoPort());
    // Port 1 sums both processors. 390216 decodes to 8 UI, 4 BO and 2 AO with bits 12 to 16 and
    // 18. 463940 decodes to 4 UI, 4 BO and 2 AO with bits 12, 16, 17 and 18. That gives 12, 8 and
    // 4; high speed comes only from the first code and milliamp only from the second, so the flags
    // are joined across processors.
    assertEquals("2.15/2.16", e[0].getFirmwareVersion());
    assertEquals("390216/463940", e[0].getConfigCode());
    assertTrue(e[0].getMultipleProcessors());
    assertEquals(Arrays.asList(12, 8, 4), Arrays.asList(e[0].getUiCount(), e[0].getBoCount(), e[0].getAoCount()));
    assertTrue(e[0].getUiHsEnabled() && e[0].getUiMaEnabled() && e[0].getUiBiEnabled());
    assertEquals(2, e[1].getIoPort());
    assertEquals("2.15", e[1].getFirmwareVersion());
    // 86630 decodes to 6 UI, 6 BO and 1 AO with bits 12, 14 and 16; bit 18 is clear, so port 2 has
    // one processor, one version and one code.
    assertEquals("86630", e[1].getConfigCode());
    assertEquals(Arrays.asList(6, 6, 1), Arrays.asList(e[1].getUiCount(), e[1].getBoCount(), e[1].getAoCount()));
    assertFalse(e[1].getUiHsEnabled() || e[1].getUiMaEnabled() || e[1].getMultipleProcessors());
    assertEquals(4, e[2].getIoPort());
    String log = Arrays.toString(job.log().getItems());
    assertTrue(log.contains("io port 1") && log.contains("io port 2") && log.contains("io port 4"));
    assertFalse(log.contains("io port 3"));
    // Processor 1 missing drops port 1 although processor 0 still answers, and processor 2 with
    // config state 1 drops port 2, leaving only port 4.
    plat.setIoType(1, 0);
    plat.setConfigState(2, 1);
    e = (BNdioBoardEntry[])discover().getChildren(BNdioBoardEntry.class);
    assertEquals(1, e.length);
    assertEquals(4, e[0].getIoPort());
  }

  /** Job 5: a started board and one added to the running network read their processors; a board that cannot be read on its new port keeps nothing of the old one. */
  @Test public void boardsReadTheirProcessors()
  {
    startLicensed();
    assertFalse(board.isFault());
    assertEquals("2.15/2.16", board.getFirmwareVersion());
    assertEquals("390216/463940", board.getConfigCode());
    assertTrue(board.getCalibrated() && board.getMultipleProcessors());
    assertEquals(Arrays.asList(12, 8, 4), Arrays.asList(board.getUiCount(), board.getBoCount(), board.getAoCount()));
    assertTrue(board.getUiBiEnabled() && board.getUiHsEnabled() && board.getUiThEnabled()
               && board.getUiPlEnabled() && board.getUiVEnabled() && board.getUiMaEnabled());
    BNdioBoard b2 = addBoard(net, "Board2", 2);
    assertFalse(b2.isFault());
    assertEquals("Ok", b2.getHealth());
    assertEquals("2.15", b2.getFirmwareVersion());
    assertEquals("86630", b2.getConfigCode());
    assertEquals(Arrays.asList(6, 6, 1), Arrays.asList(b2.getUiCount(), b2.getBoCount(), b2.getAoCount()));
    assertTrue(b2.getUiBiEnabled() && b2.getUiThEnabled() && b2.getUiVEnabled());
    assertFalse(b2.getMultipleProcessors() || b2.getUiHsEnabled() || b2.getUiPlEnabled() || b2.getUiMaEnabled());
    // With the daemon failed, the read on the new port fails and the board shows an empty
    // processor's placeholders ("-", zero counts, flags off), not port 1's old figures.
    plat.setDaemonState(BNdioPlatformService.DAEMON_FAILED);
    board.setIoPort(3);
    assertEquals("-", board.getFirmwareVersion());
    assertFalse(board.getMultipleProcessors() || board.getUiBiEnabled());
    assertEquals(Arrays.asList(0, 0, 0), Arrays.asList(board.getUiCount(), board.getBoCount(), board.getAoCount()));
  }

  /** Job 5: ports outside 1..4 give a config fault, when added or edited; port 4 is valid. */
  @Test public void ioPortOutsideOneToFourIsConfigFault()
  {
    startLicensed();
    BNdioBoard b0 = addBoard(net, "B0", 0);
    BNdioBoard b5 = addBoard(net, "B5", 5);
    BNdioBoard b4 = addBoard(net, "B4", 4);
    // Ports 0 and 5 fall outside the 1..4 range that the processor tables index.
    assertTrue(b0.isConfigFault() && b5.isConfigFault());
    assertTrue(b5.getFaultCause().contains("invalid ioPort"));
    assertFalse(b4.isFault());
    board.setIoPort(5);
    assertTrue(board.isConfigFault());
    board.setIoPort(3);
    assertFalse(board.isFault());
  }

  /** Job 5: two boards on one port are both in fault until one is removed or moved, also in a board folder. */
  @Test public void duplicatePortsFaultBothUntilOneLeaves()
  {
    startLicensed();
    BNdioBoard dup = addBoard(net, "Dup", 1);
    assertTrue(board.isConfigFault() && dup.isConfigFault());
    assertTrue(board.getFaultCause().contains("duplicate ioPort"));
    net.remove("Dup");
    assertFalse(board.isFault());
    assertEquals("Ok", board.getHealth());
    BNdioBoardFolder folder = new BNdioBoardFolder();
    net.add("Folder", folder);
    // A board inside a board folder is checked against the boards directly under the network as
    // well.
    BNdioBoard f1 = addBoard(folder, "F1", 1);
    assertTrue(board.isConfigFault() && f1.isConfigFault());
    f1.setIoPort(2);
    assertFalse(board.isFault() || f1.isFault());
    // After the move the board reads processor 2, so it shows port 2's code.
    assertEquals("86630", f1.getConfigCode());
    addBoard(folder, "F2", 2);
    assertTrue(f1.isConfigFault());
    folder.remove("F2");
    assertFalse(f1.isFault());
  }

  /** Job 5: a board moved from a shared port to an invalid one releases the board left behind. */
  @Test public void moveToInvalidPortReleasesDuplicate()
  {
    startLicensed();
    BNdioBoard dup = addBoard(net, "Dup", 1);
    // Dup leaves port 1 for an invalid one, so Board1 is alone on port 1 again and loses its
    // duplicate fault while Dup keeps an invalid port fault.
    dup.setIoPort(5);
    assertTrue(dup.isConfigFault());
    assertFalse(board.isFault());
  }

  /** Job 6: the monitor ping reaches the board; processors answer; a missing one fails naming it; a lost configuration sets the reboot condition. */
  @Test public void pingChecksEachProcessor()
  {
    startLicensed();
    net.invoke(BDeviceNetwork.monitorPing, null, null);
    assertEquals("Ok", net.getHealth());
    assertEquals("Ok", board.getHealth());
    // An io type of 0 on processor 0 makes NdioProcessor.ping throw a plain NdioException, which
    // sets the board down but not the reboot condition.
    plat.setIoType(0, 0);
    board.ping();
    assertTrue(board.isDown());
    assertTrue(board.getHealth().contains("processor 0"));
    assertFalse(board.getRebootConditionMet());
    plat.setIoType(0, 1);
    // Config state 1 on processor 1 throws NdioRebootException, and that is what sets the reboot
    // condition.
    plat.setConfigState(1, 1);
    board.ping();
    assertTrue(board.isDown());
    assertTrue(board.getHealth().contains("processor 1"));
    assertTrue(board.getRebootConditionMet());
  }

  /** Job 6: daemon down fails the ping; the reboot condition only after a network ping succeeded. */
  @Test public void pingFailsWithoutDaemon()
  {
    startLicensed();
    plat.setDaemonState(BNdioPlatformService.DAEMON_FAILED);
    board.ping();
    assertTrue(board.isDown());
    assertTrue(board.getHealth().contains("couldn't find ndio daemon"));
    // The reboot condition stays clear until a network ping has succeeded with the daemon running;
    // after that, a failing board ping sets it.
    assertFalse(board.getRebootConditionMet());
    plat.setDaemonState(BNdioPlatformService.DAEMON_RUNNING);
    net.ping();
    board.ping();
    assertFalse(board.isDown());
    plat.setDaemonState(BNdioPlatformService.DAEMON_FAILED);
    board.ping();
    assertTrue(board.getRebootConditionMet());
  }

  /** Job 7: network spy shows the daemon and 4 board rows; board spy one table per processor, port 4 too. */
  @Test public void spyPages() throws Exception
  {
    startLicensed();
    plat.setIoType(6, 1);
    plat.setConfigState(6, 2);
    plat.setOverrideSwitch(0, 2, true);
    String s = spy(net);
    assertTrue(s.contains("daemonOk</td><td>true") && s.contains("heartbeatTicks"));
    assertTrue(s.contains("<a href='Board1'>board 1</a>") && s.contains("390216/463940"));
    assertTrue(s.contains("<b>board 2</b>") && s.contains("<b>board 4</b>"));
    // Only port 3 has no board here, so "not found" appears once.
    assertEquals(1, s.split("not found").length - 1);
    s = spy(board);
    assertTrue(s.contains("Ndio Processor 0") && s.contains("Ndio Processor 1"));
    assertTrue(s.contains("ioFirmware</td><td>2.16") && s.contains("[2048][1000][1500][3000][0][4095][0][0]"));
    assertTrue(s.contains("ovrInValues</td><td>[1][1][0][1]") && s.contains("doOutValues") && s.contains("aoOutValues"));
    s = spy(addBoard(net, "Board4", 4));
    assertTrue(s.contains("Ndio Processor 6") && s.contains("ioBoardType"));
    // No processor of port 3 is present, so its page shows the state as undefined.
    assertTrue(spy(addBoard(net, "Board3", 3)).contains("state</td><td>undefined"));
    plat.setConfigState(2, 1);
    // Config state 1 on processor 2 makes port 2 count as not found too, giving two.
    assertEquals(2, spy(net).split("not found").length - 1);
    plat.setDaemonState(BNdioPlatformService.DAEMON_FAILED);
    s = spy(net);
    // With the daemon down, the network page drops its board table and the board page shows no
    // processor tables.
    assertTrue(s.contains("daemonOk</td><td>false") && !s.contains("Ndio Boards"));
    assertFalse(spy(board).contains("Ndio Processor"));
  }
}
