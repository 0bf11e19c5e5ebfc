package com.tridium.ndio;

import com.tridium.platNdio.BNdioPlatformService;

import java.lang.reflect.Field;

import javax.baja.alarm.AlarmDatabase;
import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyExt;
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

  protected static BControlPoint point(BControlPoint p, BProxyExt ext)
  {
    p.setProxyExt(ext);
    return p;
  }

  /** Lets the next lookup find the platform service again, as in a new station process. */
  protected static void forgetPlatformService() throws Exception
  {
    Field f = BNdioNetwork.class.getDeclaredField("platSvc");
    f.setAccessible(true);
    f.set(null, null);
  }
}
