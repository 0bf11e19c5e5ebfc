package com.tridium.ndio;

import com.tridium.ndio.point.*;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.Scanner;
import javax.baja.alarm.*;
import javax.baja.control.*;
import javax.baja.driver.util.*;
import javax.baja.status.*;
import javax.baja.sys.*;
import org.junit.Test;
import static org.junit.Assert.*;

public class OutputTest extends NdioStationTest
{
  private BNumericWritable ao(String name, int address)
  {
    return addPoint(board.getPoints(), name, new BNumericWritable(), new BNdioVoltageOutputProxyExt(), address);
  }

  private BBooleanWritable bo(String name, int address)
  {
    return addPoint(board.getPoints(), name, new BBooleanWritable(), new BNdioBooleanOutputProxyExt(), address);
  }

  private static boolean bool(BControlPoint p) { return ((BStatusBoolean)p.getOutStatusValue()).getBoolean(); }


  private static BNdioHardwareOverride hw(BControlPoint p) { return ((BNdioOutputProxyExt)p.getProxyExt()).getHardwareOverride(); }

  /** Setting a voltage output writes volts/10*4095 to its AO (on either processor), clamped to 0..10 V, and a poll reads the AO back as volts. */
  @Test public void voltageOutputWritesCounts() throws Exception
  {
    BNumericWritable a1 = ao("a1", 1), a3 = ao("a3", 3);
    startLicensed();
    a1.subscribe();
    a1.set(BDouble.make(5));
    assertEquals(2047, plat.readOutValue(0, 2, 0));
    poll();
    assertEquals(2047 * 10.0 / 4095, value(a1), 1e-5);
    assertTrue(status(a1).isOk());
    a1.set(BDouble.make(12));
    assertEquals(4095, plat.readOutValue(0, 2, 0));
    poll();
    assertEquals(10.0, value(a1), 1e-6);
    a1.set(BDouble.make(-3));
    assertEquals(0, plat.readOutValue(0, 2, 0));
    poll();
    assertEquals(0.0, value(a1), 0);
    a3.set(BDouble.make(2.5));
    assertEquals(1023, plat.readOutValue(1, 2, 0));
  }

  /** An AO whose type is not voltage is never written: the write fails, and a poll reads it back unchanged. */
  @Test public void nonVoltageAnalogOutputIsNotWritten() throws Exception
  {
    String boards;
    try (InputStream in = getClass().getResourceAsStream("/platNdio/boards.properties"); Scanner s = new Scanner(in, "UTF-8"))
    {
      boards = s.useDelimiter("\\A").next().replace("proc.0.aoType=1,1", "proc.0.aoType=1,0");
    }
    Path file = Files.createTempFile("boards", ".properties");
    try
    {
      Files.write(file, boards.getBytes(StandardCharsets.ISO_8859_1));
      System.setProperty("ndio.boards", file.toString());
      plat.reloadBoards();
    }
    finally
    {
      System.clearProperty("ndio.boards");
      Files.delete(file);
    }
    BNumericWritable a1 = ao("a1", 1), a2 = ao("a2", 2);
    startLicensed();
    a2.subscribe();
    a2.set(BDouble.make(5));
    a1.set(BDouble.make(5));
    assertEquals(0, plat.readOutValue(0, 2, 1));
    assertEquals(2047, plat.readOutValue(0, 2, 0));
    BNdioProxyExt e = (BNdioProxyExt)a2.getProxyExt();
    assertTrue(e.getStatus().isFault());
    assertEquals("physical analog out is not voltage type", e.getFaultCause());
    assertFalse(status(a2).isOk());
    poll();
    assertEquals(0.0, value(a2), 0);
  }

  /** A voltage or boolean output written before steady state is not written then, and is written when the station reaches steady state. */
  @Test public void writeBeforeSteadyStateIsRepeatedAtSteadyState() throws Exception
  {
    BNumericWritable a1 = ao("a1", 1);
    BBooleanWritable d1 = bo("d1", 1);
    Sys.registerService(net);
    station.start();
    a1.set(BDouble.make(4));
    d1.set(BBoolean.TRUE);
    assertEquals(0, plat.readOutValue(0, 2, 0));
    assertEquals(0, plat.readOutValue(0, 3, 0));
    station.enterSteadyState();
    assertEquals(1638, plat.readOutValue(0, 2, 0));
    assertEquals(1, plat.readOutValue(0, 3, 0));
  }

  /** Setting a boolean output writes 1 or 0 to its DO (on either processor) and a poll reads it back. */
  @Test public void booleanOutputWritesOneOrZero() throws Exception
  {
    BBooleanWritable d1 = bo("d1", 1), d6 = bo("d6", 6);
    startLicensed();
    d1.subscribe();
    d1.set(BBoolean.TRUE);
    d6.set(BBoolean.TRUE);
    assertEquals(1, plat.readOutValue(0, 3, 0));
    assertEquals(1, plat.readOutValue(1, 3, 1));
    poll();
    assertTrue(bool(d1));
    assertTrue(status(d1).isOk());
    d1.set(BBoolean.FALSE);
    assertEquals(0, plat.readOutValue(0, 3, 0));
    poll();
    assertFalse(bool(d1));
  }

  /** While the override input of DO n (input n-1) reads 0 a poll marks the point overridden and in fault, without alarm unless enabled; it is normal again once the switch is off. */
  @Test public void hardwareOverrideOfABooleanOutput()
  {
    BBooleanWritable d2 = bo("d2", 2);
    startLicensed();
    d2.subscribe();
    d2.set(BBoolean.TRUE);
    plat.setOverrideSwitch(0, 1, true);
    poll();
    assertTrue(status(d2).isOverridden());
    assertTrue(status(d2).isFault());
    assertFalse(status(d2).isAlarm());
    assertTrue(hw(d2).getOverridden());
    assertEquals(0, AlarmDatabase.getRecords().length);
    plat.setOverrideSwitch(0, 1, false);
    poll();
    assertTrue(status(d2).isOk());
    assertTrue(bool(d2));
    assertFalse(hw(d2).getOverridden());
  }

  /** The override input of AO n follows the DOs' inputs on its own processor; with faultEnable off an override is no fault and raises an offnormal alarm. */
  @Test public void hardwareOverrideOfAnAnalogOutput()
  {
    BNumericWritable a1 = ao("a1", 1), a3 = ao("a3", 3);
    for (BNumericWritable p : new BNumericWritable[] { a1, a3 })
    {
      hw(p).setFaultEnable(false);
      hw(p).setAlarmEnable(true);
    }
    startLicensed();
    plat.setOverrideSwitch(0, 4, true);
    poll();
    assertTrue(status(a1).isOverridden());
    assertTrue(status(a1).isAlarm());
    assertFalse(status(a1).isFault());
    assertFalse(status(a3).isOverridden());
    BAlarmRecord[] r = AlarmDatabase.getRecords();
    assertEquals(1, r.length);
    assertEquals(BSourceState.offnormal, r[0].getSourceState());
    assertSame(hw(a1), r[0].getSource());
    plat.setOverrideSwitch(1, 4, true);
    poll();
    assertTrue(status(a3).isOverridden());
    assertEquals(2, AlarmDatabase.getRecords().length);
  }

  /** With alarmEnable the unwatched point is polled; an override raises one fault alarm per episode, back to normal with the override, the status unacked until ackAlarm. */
  @Test public void hardwareOverrideAlarmEpisodes()
  {
    BBooleanWritable d3 = bo("d3", 3);
    BNdioHardwareOverride h = hw(d3);
    h.setAlarmEnable(true);
    startLicensed();
    assertTrue(d3.isSubscribed());
    assertTrue(net.getPollScheduler().isSubscribed((BIPollable)d3.getProxyExt()));
    plat.setOverrideSwitch(0, 2, true);
    poll();
    poll();
    BAlarmRecord[] r = AlarmDatabase.getRecords();
    assertEquals(1, r.length);
    assertEquals(BSourceState.fault, r[0].getSourceState());
    assertEquals("d3", r[0].getAlarmData().get("sourceName").toString());
    assertTrue(status(d3).isAlarm());
    assertTrue(status(d3).isUnackedAlarm());
    plat.setOverrideSwitch(0, 2, false);
    poll();
    assertTrue(r[0].isNormal());
    assertFalse(status(d3).isOverridden());
    assertFalse(status(d3).isAlarm());
    assertTrue(status(d3).isUnackedAlarm());
    assertTrue(h.ackAlarm(r[0]).getBoolean());
    assertTrue(r[0].isAcknowledged());
    poll();
    assertTrue(status(d3).isOk());
    plat.setOverrideSwitch(0, 2, true);
    poll();
    assertEquals(2, AlarmDatabase.getRecords().length);
  }

  /** Turning alarmEnable on subscribes the unwatched point; turning it off during an alarm returns the alarm to normal and unsubscribes it; on again, the override alarms anew. */
  @Test public void alarmEnableChangeClearsTheAlarmAndRechecksSubscription()
  {
    BBooleanWritable d4 = bo("d4", 4);
    BNdioHardwareOverride h = hw(d4);
    BIPollable ext = (BIPollable)d4.getProxyExt();
    startLicensed();
    assertFalse(d4.isSubscribed());
    h.setAlarmEnable(true);
    assertTrue(d4.isSubscribed());
    assertTrue(net.getPollScheduler().isSubscribed(ext));
    plat.setOverrideSwitch(0, 3, true);
    poll();
    BAlarmRecord[] r = AlarmDatabase.getRecords();
    assertEquals(1, r.length);
    assertFalse(r[0].isNormal());
    h.setAlarmEnable(false);
    assertTrue(r[0].isNormal());
    assertFalse(d4.isSubscribed());
    assertFalse(net.getPollScheduler().isSubscribed(ext));
    h.setAlarmEnable(true);
    poll();
    assertEquals(2, AlarmDatabase.getRecords().length);
  }
}
