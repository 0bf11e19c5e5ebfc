package com.tridium.ndio;

import com.tridium.platNdio.BNdioPlatformService;

import javax.baja.driver.ping.BPingMonitor;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;

import org.junit.Test;
import static org.junit.Assert.*;

public class NetworkTest extends NdioStationTest
{
  /** Job 1: a foreign monitor is upgraded keeping its flags; the keep alive starts only at steady state. */
  @Test public void startUpgradesMonitorAndStartsKeepAliveAtSteadyState()
  {
    BPingMonitor old = new BPingMonitor();
    old.setPingEnabled(false);
    old.setAlarmOnFailure(false);
    net.setMonitor(old);
    Sys.registerService(net);
    station.start();
    assertFalse(net.isKeepAliveStarted());
    station.enterSteadyState();
    assertEquals(BNdioPingMonitor.TYPE, net.getMonitor().getType());
    assertFalse(net.getMonitor().getPingEnabled());
    assertFalse(net.getMonitor().getAlarmOnFailure());
    assertFalse(net.isFault());
    assertTrue(net.isKeepAliveStarted());
  }

  /** Job 1: a second ndio network is refused with a config fault and sends no keep alive. */
  @Test public void secondNetworkIsDuplicate()
  {
    BNdioNetwork net2 = new BNdioNetwork();
    ((BComponent)station.get("Drivers")).add("NdioNetwork2", net2);
    startLicensed();
    assertTrue(net2.isFault());
    assertTrue(net2.getFaultCause().startsWith("Duplicate NdioNetwork"));
    assertFalse(net.isFault());
    assertFalse(net2.isKeepAliveStarted());
  }

  /** Job 1: without the licence step the network is not a service: config fault, board in fault, no keep alive. */
  @Test public void unlicensedStationFaultsNetworkAndBoard()
  {
    station.start();
    station.enterSteadyState();
    assertEquals("NdioNetwork not registered as a service!", net.getFaultCause());
    assertTrue(net.isFault());
    assertTrue(board.isFault());
    assertFalse(net.isKeepAliveStarted());
  }

  /** Jobs 1, 3: no platform service gives a config fault and a failed network ping. */
  @Test public void missingPlatformService() throws Exception
  {
    services.remove("NdioPlatformService");
    forgetPlatformService();
    try
    {
      startLicensed();
      assertEquals("NdioPlatformService not found!", net.getFaultCause());
      net.ping();
      assertTrue(net.isDown());
      assertTrue(net.getHealth().contains("platform service"));
    }
    finally
    {
      services.add("NdioPlatformService", plat);
    }
  }

  /** Job 2: keep alives are counted after the first, fail uncounted while the daemon is down; peak, lifetime and recent (last five) averages follow the gaps between them. */
  @Test public void keepAliveStatistics() throws Exception
  {
    long t0 = Clock.ticks();
    startLicensed();
    // Clock readings just before and just after each keep alive bound the gaps it measures.
    long[] before = { t0, 0, 0, 0, 0, 0, 0 }, after = { Clock.ticks(), 0, 0, 0, 0, 0, 0 };
    long peakLow = 0, peakHigh = 0, recentLow = 0, recentHigh = 0;
    for (int i = 1; i <= 6; i++)
    {
      Thread.sleep(i == 1 ? 40 : 5);
      before[i] = Clock.ticks();
      net.keepAlive();
      after[i] = Clock.ticks();
      long low = before[i] - after[i - 1], high = after[i] - before[i - 1];
      peakLow = Math.max(peakLow, low);
      peakHigh = Math.max(peakHigh, high);
      if (i > 1)
      {
        recentLow += low;
        recentHigh += high;
      }
    }
    assertTotal(t0, 6);
    assertBetween(peakLow, peakHigh, net.getKeepAlivePeak().getMillis());
    assertBetween((before[6] - after[0]) / 6, (after[6] - before[0]) / 6, net.getAverageKeepAliveLifetime().getMillis());
    assertBetween(recentLow / 5, recentHigh / 5, net.getAverageKeepAliveRecent().getMillis());
    assertEquals(0, net.getTotalKeepAliveLateStarts());
    plat.setDaemonState(BNdioPlatformService.DAEMON_STOPPED);
    long total = net.getTotalKeepAlives();
    net.keepAlive();
    assertEquals(total, net.getTotalKeepAlives());
    plat.setDaemonState(BNdioPlatformService.DAEMON_RUNNING);
    net.keepAlive();
    assertTotal(t0, 7);
  }

  private static void assertBetween(long low, long high, long value)
  {
    assertTrue(value + " not in " + low + ".." + high, low <= value && value <= high);
  }

  private void assertTotal(long t0, long expected)
  {
    long total = net.getTotalKeepAlives();
    if (Clock.ticks() - t0 < BNdioNetwork.NDIOD_KEEP_ALIVE_INTERVAL) assertEquals(expected, total);
    else assertTrue(total >= expected);
  }

  /** Job 2: keepAliveTimeout reaches the daemon on the first keep alive only, then on each edit. */
  @Test public void keepAliveTimeoutPushedToDaemon()
  {
    plat.setKeepAliveInterval(0);
    BNdioPingMonitor mon = (BNdioPingMonitor)net.getMonitor();
    Sys.registerService(net);
    station.start();
    mon.setKeepAliveTimeout(BRelTime.make(40000));
    assertEquals(0, plat.getKeepAliveInterval());
    station.enterSteadyState();
    assertEquals(40000, plat.getKeepAliveInterval());
    plat.setKeepAliveInterval(0);
    net.keepAlive();
    assertEquals(0, plat.getKeepAliveInterval());
    mon.setKeepAliveTimeout(BRelTime.make(60000));
    assertEquals(60000, plat.getKeepAliveInterval());
  }

  /** Job 2: a disabled network starts no keep alive, not even by the action; enabling it starts one. */
  @Test public void disabledNetworkStartsKeepAliveWhenEnabled()
  {
    plat.setKeepAliveInterval(0);
    net.setEnabled(false);
    startLicensed();
    net.keepAlive();
    assertFalse(net.isKeepAliveStarted());
    assertEquals(0, plat.getKeepAliveInterval());
    net.setEnabled(true);
    assertTrue(net.isKeepAliveStarted());
    assertEquals(30000, plat.getKeepAliveInterval());
  }

  /** Job 3: ping ok, one reset for a stopped daemon, failure for a failed one; reboot only after a success. */
  @Test public void pingFollowsDaemon()
  {
    startLicensed();
    plat.setDaemonState(BNdioPlatformService.DAEMON_FAILED);
    net.ping();
    assertTrue(net.isDown());
    assertTrue(net.getHealth().contains("couldn't find ndio daemon"));
    assertFalse(net.getRebootConditionMet());
    plat.setDaemonState(BNdioPlatformService.DAEMON_RUNNING);
    net.ping();
    assertFalse(net.isDown());
    plat.setDaemonState(BNdioPlatformService.DAEMON_STOPPED);
    net.ping();
    assertFalse(net.isDown());
    assertTrue(plat.isDaemonOk());
    plat.setDaemonState(BNdioPlatformService.DAEMON_FAILED);
    net.ping();
    assertTrue(net.isDown());
    assertTrue(net.getRebootConditionMet());
  }
}
