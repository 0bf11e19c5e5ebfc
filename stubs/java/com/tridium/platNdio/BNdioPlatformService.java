// Stand-in for the controller's platform service and its ndio daemon and I/O board processors:
// a simulation, not the real service. The boards come from a small properties file
// (platNdio/boards.properties, or the file named by the system property ndio.boards); tests and
// the example play the hardware through the plain setters at the end.
package com.tridium.platNdio;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Properties;

import javax.baja.license.Feature;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The ndio platform service: a simulated ndio daemon and 8 io processors (addresses 0..7;
 * processors 2n and 2n+1 serve io port n+1). Indexes are 0-based. Value slots: 0 UI raw input
 * (8), 1 override input (16), 2 AO (4), 3 DO (16).
 */
public class BNdioPlatformService
  extends BComponent
  implements BIService
{
  public static final int DAEMON_RUNNING = 0;
  public static final int DAEMON_STOPPED = 1;
  /** A failed daemon cannot be restarted by {@link #reset()}. */
  public static final int DAEMON_FAILED = 2;

  public static final Type TYPE = Sys.loadType(BNdioPlatformService.class);
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// BIService
////////////////////////////////////////////////////////////////

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public void serviceStarted() {}
  public void serviceStopped() {}
  /** The platform service is not licensed. */
  public Feature getLicenseFeature() { return null; }

////////////////////////////////////////////////////////////////
// Daemon
////////////////////////////////////////////////////////////////

  /** Loads the boards file on the first call. */
  public synchronized void checkPropertiesLoaded()
  {
    if (procs == null) reloadBoards();
  }

  public synchronized boolean isDaemonOk() { return daemon == DAEMON_RUNNING; }

  /** Restarts a stopped daemon; a failed one stays failed. */
  public synchronized void reset()
  {
    if (daemon == DAEMON_STOPPED) daemon = DAEMON_RUNNING;
  }

  public synchronized void setKeepAliveInterval(long millis) { keepAliveInterval = millis; }
  public synchronized long getKeepAliveInterval() { return keepAliveInterval; }

  public synchronized void keepAlive()
    throws Exception
  {
    checkDaemon();
    heartbeatTicks = Clock.ticks();
  }

  /** Ticks when the boards were loaded. */
  public synchronized long getInitTicks() { return initTicks; }
  /** Ticks of the last keep alive, 0 before the first. */
  public synchronized long getHeartbeatTicks() { return heartbeatTicks; }

////////////////////////////////////////////////////////////////
// Processors
////////////////////////////////////////////////////////////////

  public synchronized int readIoType(int proc) throws Exception { return read(proc).ioType; }
  public synchronized int readIoConfigState(int proc) throws Exception { return read(proc).configState; }
  public synchronized int readConfigCode(int proc) throws Exception { return read(proc).configCode; }
  public synchronized boolean isProcessorCalibrated(int proc) throws Exception { return read(proc).calibrated; }
  public synchronized int getFirmwareIntfNum(int proc) throws Exception { return read(proc).intf; }
  public synchronized int getFirmwareBuildNum(int proc) throws Exception { return read(proc).build; }

  /** Ticks of the first read of the processor, 0 before it. */
  public synchronized long getFirstReadTicks(int proc) { return procs[proc].firstReadTicks; }
  /** Ticks of the last read of the processor, 0 before it. */
  public synchronized long getSuccessTicks(int proc) { return procs[proc].successTicks; }

  public synchronized int readUIType(int proc, int index) throws Exception { return read(proc).uiType[index]; }

  public synchronized void writeUIType(int proc, int index, int type)
    throws Exception
  {
    write(proc).uiType[index] = type;
  }

  public synchronized int readValue(int proc, int slot, int index)
    throws Exception
  {
    return values(read(proc), slot)[index];
  }

  /** The value written to a DO (slot 3) or AO (slot 2): the simulated outputs read back what was written. */
  public int readOutValue(int proc, int slot, int index)
    throws Exception
  {
    return readValue(proc, slot, index);
  }

  public synchronized void writeValue(int proc, int slot, int index, int value)
    throws Exception
  {
    values(write(proc), slot)[index] = value;
  }

  public synchronized long readUICount(int proc, int index) throws Exception { return read(proc).count[index]; }

  /** The pulses counted since the last delta read. */
  public synchronized long readUICountDelta(int proc, int index)
    throws Exception
  {
    Proc p = read(proc);
    long delta = p.count[index] - p.lastCount[index];
    p.lastCount[index] = p.count[index];
    return delta;
  }

  public synchronized int readAoType(int proc, int index) throws Exception { return read(proc).aoType[index]; }

////////////////////////////////////////////////////////////////
// Setters that play the hardware
////////////////////////////////////////////////////////////////

  /** Reloads the boards file and restores the daemon to running. */
  public synchronized void reloadBoards()
  {
    Properties props = new Properties();
    String path = System.getProperty("ndio.boards");
    try (InputStream in = (path != null) ? new FileInputStream(path)
                          : BNdioPlatformService.class.getResourceAsStream("/" + BOARDS))
    {
      if (in == null) throw new FileNotFoundException(BOARDS);
      props.load(in);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
    procs = new Proc[8];
    for (int i = 0; i < procs.length; i++)
      procs[i] = new Proc(props, "proc." + i + ".");
    daemon = DAEMON_RUNNING;
    initTicks = Clock.ticks();
  }

  /** DAEMON_RUNNING, DAEMON_STOPPED or DAEMON_FAILED. */
  public synchronized void setDaemonState(int state) { daemon = state; }

  /** Sets a processor's io type; 0 = no board. */
  public synchronized void setIoType(int proc, int ioType) { procs[proc].ioType = ioType; }

  /** Sets a processor's config state; 0 = not configured, 1 = lost its configuration. */
  public synchronized void setConfigState(int proc, int state) { procs[proc].configState = state; }

  /** Sets a UI raw input value (0..4095). */
  public synchronized void setInput(int proc, int index, int raw) { procs[proc].ui[index] = raw; }

  /** Adds pulses to a UI's count. */
  public synchronized void addPulses(int proc, int index, long pulses) { procs[proc].count[index] += pulses; }

  /** Turns an override switch on (its override input reads 0) or off (it reads 1). */
  public synchronized void setOverrideSwitch(int proc, int index, boolean on) { procs[proc].ovr[index] = on ? 0 : 1; }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  private void checkDaemon()
    throws Exception
  {
    if (daemon != DAEMON_RUNNING) throw new Exception("ndio daemon not running");
  }

  private Proc read(int proc)
    throws Exception
  {
    checkDaemon();
    Proc p = procs[proc];
    long now = Clock.ticks();
    if (p.firstReadTicks == 0) p.firstReadTicks = now;
    p.successTicks = now;
    return p;
  }

  private Proc write(int proc)
    throws Exception
  {
    checkDaemon();
    return procs[proc];
  }

  private static int[] values(Proc p, int slot)
    throws Exception
  {
    switch (slot)
    {
      case 0: return p.ui;
      case 1: return p.ovr;
      case 2: return p.ao;
      case 3: return p.dout;
      default: throw new Exception("no value slot " + slot);
    }
  }

  /** One io processor. */
  private static final class Proc
  {
    Proc(Properties props, String key)
    {
      ioType = Integer.parseInt(props.getProperty(key + "ioType", "0").trim());
      configState = Integer.parseInt(props.getProperty(key + "configState", "0").trim());
      configCode = Integer.parseInt(props.getProperty(key + "configCode", "0").trim());
      calibrated = Boolean.parseBoolean(props.getProperty(key + "calibrated", "false").trim());
      String[] fw = props.getProperty(key + "firmware", "0.0").trim().split("\\.");
      intf = Integer.parseInt(fw[0]);
      build = Integer.parseInt(fw[1]);
      uiType = ints(props.getProperty(key + "uiType"), 8, 0);
      ui = ints(props.getProperty(key + "ui"), 8, 0);
      int[] c = ints(props.getProperty(key + "count"), 8, 0);
      for (int i = 0; i < c.length; i++) count[i] = c[i];
      ovr = ints(props.getProperty(key + "ovr"), 16, 1);
      aoType = ints(props.getProperty(key + "aoType"), 4, 0);
    }

    private static int[] ints(String list, int size, int dflt)
    {
      int[] a = new int[size];
      Arrays.fill(a, dflt);
      if (list != null)
      {
        String[] v = list.split(",");
        for (int i = 0; i < v.length; i++) a[i] = Integer.parseInt(v[i].trim());
      }
      return a;
    }

    int ioType;
    int configState;
    int configCode;
    boolean calibrated;
    int intf;
    int build;
    int[] uiType;
    int[] ui;
    long[] count = new long[8];
    long[] lastCount = new long[8];
    int[] ovr;
    int[] ao = new int[4];
    int[] dout = new int[16];
    int[] aoType;
    long firstReadTicks;
    long successTicks;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final String BOARDS = "platNdio/boards.properties";

  private Proc[] procs;
  private int daemon = DAEMON_RUNNING;
  private long keepAliveInterval;
  private long initTicks;
  private long heartbeatTicks;
}
