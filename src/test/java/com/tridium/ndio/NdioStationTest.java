package com.tridium.ndio;

import com.tridium.platNdio.BNdioPlatformService;

import java.lang.reflect.Field;

import javax.baja.alarm.AlarmDatabase;
import javax.baja.control.BControlPoint;
import com.tridium.ndio.point.BNdioProxyExt;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Before;

/**
 * Builds a station as the framework loads one: services with the platform service, drivers with
 * an ndio network holding a board on io port 1. Tests start it behind the licence check: they
 * register the network as a service themselves, the step a granted licence lets the station take.
 */
public abstract class NdioStationTest
{
  /** BNdioNetwork caches the platform service statically, so every station shares this one. */
  protected static final BNdioPlatformService plat = new BNdioPlatformService();

  protected BStation station;
  protected BComponent services;
  protected BNdioNetwork net;
  protected BNdioBoard board;

  @Before
  public void buildStation()
  {
    plat.reloadBoards();
    AlarmDatabase.clear();
    station = new BStation();
    station.setSteadyStateDelay(-1);
    services = new BComponent();
    services.add("NdioPlatformService", plat);
    station.add("Services", services);
    BComponent drivers = new BComponent();
    net = new BNdioNetwork();
    drivers.add("NdioNetwork", net);
    station.add("Drivers", drivers);
    board = new BNdioBoard();
    board.setIoPort(1);
    net.add("Board1", board);
  }

  @After
  public void stopStation()
  {
    if (Sys.getStation() == station) station.stop();
    services.remove("NdioPlatformService");
  }

  /** Registers the network (the licence step), starts the station and brings it to steady state. */
  protected void startLicensed()
  {
    Sys.registerService(net);
    station.start();
    station.enterSteadyState();
  }

  /** Adds point p, read through e at address, under parent. */
  protected static <P extends BControlPoint> P addPoint(BComponent parent, String name, P p, BNdioProxyExt e, int address)
  {
    e.setAddress(address);
    p.setProxyExt(e);
    parent.add(name, p);
    return p;
  }

  /** One poll of the normal-rate points, as the poll scheduler's timer fires it. */
  protected void poll() { net.getPollScheduler().invoke(BPollScheduler.pollTick, BPollFrequency.normal, null); }

  protected static double value(BControlPoint p) { return ((BStatusNumeric)p.getOutStatusValue()).getValue(); }

  protected static BStatus status(BControlPoint p) { return p.getOutStatusValue().getStatus(); }

  /** Lets the next lookup find the platform service again, as in a new station process. */
  protected static void forgetPlatformService() throws Exception
  {
    Field f = BNdioNetwork.class.getDeclaredField("platSvc");
    f.setAccessible(true);
    f.set(null, null);
  }
}
