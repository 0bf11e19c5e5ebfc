package com.tridium.ndio;

import com.tridium.ndio.conv.*;
import com.tridium.ndio.enums.BNdioCounterSelectEnum;
import com.tridium.ndio.ext.BLinearCalibrationExt;
import com.tridium.ndio.point.*;
import com.tridium.ndio.type.*;
import com.tridium.platNdio.BNdioPlatformService;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import javax.baja.control.*;
import javax.baja.driver.util.*;
import javax.baja.status.*;
import javax.baja.sys.*;
import javax.baja.units.BUnit;
import javax.baja.util.*;
import org.junit.Test;
import static org.junit.Assert.*;

public class InputTest extends NdioStationTest
{
  private BNumericPoint num(String name, BNdioProxyExt e, int address, String unit)
  {
    BNumericPoint p = new BNumericPoint();
    if (unit != null) p.setFacets(BFacets.make("units", BUnit.getUnit(unit)));
    return addPoint(board.getPoints(), name, p, e, address);
  }

  private static BNdioProxyExt ext(BControlPoint p) { return (BNdioProxyExt)p.getProxyExt(); }

  private BNumericPoint counter(String name, int address, BAbstractRateType calc)
  {
    BNdioCounterInputProxyExt e = new BNdioCounterInputProxyExt();
    if (calc != null)
    {
      e.setRateCalcType(calc.getType().getTypeSpec());
      e.setRateCalc(calc);
    }
    ((BFixedWindowRateType)e.getRateCalc()).setInterval(BRelTime.makeSeconds(3600));
    return num(name, e, address, null);
  }

  public static class Probe extends BComponent
  {
    public static final Action fire = newAction(0, null);
    final CountDownLatch fired = new CountDownLatch(1);
    public void doFire() { fired.countDown(); }
    public Type getType() { return BComponent.TYPE; }
  }

  private static void drainClock() throws Exception
  {
    Probe p = new Probe();
    Clock.Ticket t = Clock.schedulePeriodically(p, BAbsTime.now(), BRelTime.makeSeconds(3600), Probe.fire, null);
    p.fired.await();
    t.cancel();
  }

  private static void rewind(BAbstractRateType calc, long millis) throws Exception
  {
    if (calc instanceof BSlidingWindowRateType)
    {
      Object q = field(BSlidingWindowRateType.class, "queue").get(calc);
      for (Object s : (Iterable<?>)field(Queue.class, "deque").get(q))
      {
        Field t = field(s.getClass(), "ticks");
        t.setLong(s, t.getLong(s) - millis);
      }
    }
    else
    {
      Field t = field(BFixedWindowRateType.class, "lastTicks");
      t.setLong(calc, t.getLong(calc) - millis);
    }
  }

  private static Field field(Class<?> c, String name) throws Exception
  {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  /** A subscribed voltage input reads raw*10/4095 V on either processor and follows its input; a failed board read faults it until reads succeed again. */
  @Test public void voltageInputReadsVolts()
  {
    net.getMonitor().setPingEnabled(false);
    BNumericPoint v1 = num("v1", new BNdioVoltageInputProxyExt(), 1, null);
    BNumericPoint v12 = num("v12", new BNdioVoltageInputProxyExt(), 12, null);
    startLicensed();
    v1.subscribe();
    v12.subscribe();
    poll();
    assertEquals(5.001221, value(v1), 1e-5);
    assertEquals(10.0, value(v12), 1e-6);
    assertTrue(status(v1).isOk());
    plat.setInput(0, 0, 0);
    poll();
    assertEquals(0.0, value(v1), 0);
    plat.setDaemonState(BNdioPlatformService.DAEMON_STOPPED);
    poll();
    assertTrue(status(v1).isFault());
    assertEquals("ndio daemon not running", ext(v1).getFaultCause());
    plat.setDaemonState(BNdioPlatformService.DAEMON_RUNNING);
    poll();
    assertTrue(status(v1).isOk());
  }

  /** A BLinearCalibrationExt applies scale and offset in its own units when convertible with the point's, to the raw value when either has no units, and faults the value (until mended) when not convertible. */
  @Test public void linearCalibrationScalesAndOffsets()
  {
    BNumericPoint mv = num("mv", new BNdioVoltageInputProxyExt(), 1, "volt");
    BLinearCalibrationExt cal = new BLinearCalibrationExt(BUnit.getUnit("millivolt"));
    cal.setScale(2);
    cal.setOffset(500);
    mv.add("cal", cal);
    BNumericPoint raw = num("raw", new BNdioVoltageInputProxyExt(), 2, "volt");
    BLinearCalibrationExt rawCal = new BLinearCalibrationExt();
    rawCal.setScale(2);
    rawCal.setOffset(1);
    raw.add("cal", rawCal);
    plat.setInput(0, 1, 2048);
    BNumericPoint bad = num("bad", new BNdioVoltageInputProxyExt(), 9, "volt");
    BLinearCalibrationExt badCal = new BLinearCalibrationExt(BUnit.getUnit("ohm"));
    badCal.setOffset(1);
    bad.add("cal", badCal);
    startLicensed();
    mv.subscribe();
    raw.subscribe();
    bad.subscribe();
    poll();
    assertEquals(10.502442, value(mv), 1e-5);
    assertEquals(11.002442, value(raw), 1e-5);
    assertEquals(820 * 10.0 / 4095, value(bad), 1e-5);
    assertTrue(status(bad).isFault());
    assertEquals("Units between point and extension are not convertible.", badCal.getFaultCause());
    badCal.setUnits(BUnit.getUnit("volt"));
    poll();
    assertEquals(820 * 10.0 / 4095 + 1, value(bad), 1e-5);
    assertFalse(status(bad).isFault());
    assertEquals("", badCal.getFaultCause());
  }

  /** With the 500 ohm shunt conversion a voltage input maps its 3.912..9.315 V segment onto 3.912..10 V. */
  @Test public void shuntConversionOnAVoltageInput()
  {
    BNdioVoltageInputProxyExt e = new BNdioVoltageInputProxyExt();
    e.setConversion(BShunt500OhmConversion.DEFAULT);
    BNumericPoint p = num("shunt", e, 1, null);
    startLicensed();
    p.subscribe();
    poll();
    assertEquals(5.139314, value(p), 1e-5);
    assertTrue(status(p).isOk());
  }

  /** A resistive input sets the board's UI type to resistive (written, read back) before reading, and reads raw*10000/(4095-raw) ohms clamped at 100000. */
  @Test public void resistiveInputReadsOhms() throws Exception
  {
    BNumericPoint r3 = num("r3", new BNdioResistiveInputProxyExt(), 3, null);
    BNumericPoint r = num("r", new BNdioResistiveInputProxyExt(), 0, null);
    startLicensed();
    r3.subscribe();
    r.subscribe();
    poll();
    assertEquals(5780.3467, value(r3), 1e-3);
    assertEquals(1, plat.readUIType(0, 5));
    ext(r).setAddress(6);
    assertEquals(3, plat.readUIType(0, 5));
    assertEquals(100000.0, value(r), 0);
    plat.setInput(0, 5, 4000);
    poll();
    assertEquals(100000.0, value(r), 0);
    assertEquals(4000, ext(r).getRaw());
  }

  /** A thermistor input converts the resistive reading to the point's temperature unit: the type 3 table to °C, a tabular table to °F. */
  @Test public void thermistorInputReadsTemperature()
  {
    BNdioResistiveInputProxyExt t3 = new BNdioResistiveInputProxyExt();
    t3.setConversion(BThermistorType3Conversion.DEFAULT);
    BNumericPoint c = num("c", t3, 4, "celsius");
    BNdioResistiveInputProxyExt tab = new BNdioResistiveInputProxyExt();
    tab.setConversion(BTabularThermistorConversion.DEFAULT);
    BNumericPoint f = num("f", tab, 3, "fahrenheit");
    startLicensed();
    c.subscribe();
    f.subscribe();
    poll();
    assertEquals(1.735850, value(c), 1e-4);
    assertEquals(102.685807, value(f), 1e-4);
    assertTrue(status(c).isOk());
  }

  /** A boolean input reads true for raw 0 and false for any other raw value. */
  @Test public void booleanInputIsTrueForRawZero()
  {
    BBooleanPoint b5 = addPoint(board.getPoints(), "b5", new BBooleanPoint(), new BNdioBooleanInputProxyExt(), 5);
    BBooleanPoint b6 = addPoint(board.getPoints(), "b6", new BBooleanPoint(), new BNdioBooleanInputProxyExt(), 6);
    startLicensed();
    b5.subscribe();
    b6.subscribe();
    poll();
    assertTrue(((BStatusBoolean)b5.getOutStatusValue()).getBoolean());
    assertFalse(((BStatusBoolean)b6.getOutStatusValue()).getBoolean());
    plat.setInput(0, 4, 1);
    plat.setInput(0, 5, 0);
    poll();
    assertFalse(((BStatusBoolean)b5.getOutStatusValue()).getBoolean());
    assertTrue(((BStatusBoolean)b6.getOutStatusValue()).getBoolean());
  }

  /** A counter adds each count delta to its total and shows it; reset and set restart it from 0 or the value, plus pending pulses; with rate output a poll no longer shows the count. */
  @Test public void counterTotalsTheCountDeltas() throws Exception
  {
    BNumericPoint p = counter("c", 7, null);
    BNdioCounterInputProxyExt e = (BNdioCounterInputProxyExt)ext(p);
    startLicensed();
    drainClock();
    p.subscribe();
    poll();
    assertEquals(120, e.getTotal());
    plat.addPulses(0, 6, 5);
    poll();
    assertEquals(125, e.getTotal());
    assertEquals(125.0, value(p), 0);
    e.reset();
    assertEquals(0.0, value(p), 0);
    plat.addPulses(0, 6, 3);
    e.set(BLong.make(50));
    assertEquals(53, e.getTotal());
    assertEquals(53.0, value(p), 0);
    e.setOutputSelect(BNdioCounterSelectEnum.rate);
    plat.addPulses(0, 6, 4);
    poll();
    assertEquals(57, e.getTotal());
    assertEquals(53.0, value(p), 0);
    assertTrue(status(p).isStale());
  }

  /** Fixed window (through BRecalcRateAction): the first recalculation after a reset only takes a baseline and leaves the point stale; the next shows the count delta per second (milliseconds kept) times scale. */
  @Test public void fixedWindowRate() throws Exception
  {
    BNumericPoint p = counter("c", 8, null);
    BNdioCounterInputProxyExt e = (BNdioCounterInputProxyExt)ext(p);
    e.setOutputSelect(BNdioCounterSelectEnum.rate);
    e.getRateCalc().setScale(3600);
    startLicensed();
    drainClock();
    e.reset();
    new BRecalcRateAction().invoke(p, null);
    assertTrue(status(p).isStale());
    plat.addPulses(0, 7, 30);
    rewind(e.getRateCalc(), 100000000L);
    new BRecalcRateAction().invoke(p, null);
    assertEquals(1.08, e.getRate(), 1e-4);
    assertEquals(1.08, value(p), 1e-4);
    assertFalse(status(p).isStale());
    plat.addPulses(0, 7, 30);
    rewind(e.getRateCalc(), 500);
    new BRecalcRateAction().invoke(p, null);
    assertTrue(e.getRate() > 100000 && e.getRate() <= 30 / 0.5 * 3600);
  }

  /** Sliding window: the rate holds until the windows are filled, then spans from the oldest sample kept, which slides forward, times scale. */
  @Test public void slidingWindowRate() throws Exception
  {
    BSlidingWindowRateType calc = new BSlidingWindowRateType();
    calc.setWindows(2);
    calc.setScale(3600);
    BNumericPoint p = counter("c", 8, calc);
    BNdioCounterInputProxyExt e = (BNdioCounterInputProxyExt)ext(p);
    e.setOutputSelect(BNdioCounterSelectEnum.rate);
    startLicensed();
    drainClock();
    e.reset();
    e.recalculateRate();
    assertTrue(status(p).isStale());
    double held = value(p);
    plat.addPulses(0, 7, 20);
    e.recalculateRate();
    assertEquals(held, value(p), 0);
    plat.addPulses(0, 7, 40);
    rewind(calc, 100000000L);
    e.recalculateRate();
    assertEquals(2.16, value(p), 1e-4);
    e.recalculateRate();
    assertEquals(1.44, value(p), 1e-4);
    assertEquals(1.44, e.getRate(), 1e-4);
  }

  /** On its own schedule a sliding window samples once per sub-window, so its first rate spans the whole interval. */
  @Test(timeout = 20000) public void slidingWindowRateSamplesOncePerSubWindow() throws Exception
  {
    BSlidingWindowRateType calc = new BSlidingWindowRateType();
    calc.setWindows(2);
    calc.setScale(60);
    BNumericPoint p = counter("c", 8, calc);
    calc.setInterval(BRelTime.makeSeconds(2));
    BNdioCounterInputProxyExt e = (BNdioCounterInputProxyExt)ext(p);
    e.setOutputSelect(BNdioCounterSelectEnum.rate);
    long start = Clock.ticks();
    Sys.registerService(net);
    station.start();
    drainClock();
    station.enterSteadyState();
    while (status(p).isStale()) Thread.sleep(5);
    plat.addPulses(0, 7, 40);
    while (e.getRate() == 0) Thread.sleep(5);
    double seconds = (Clock.ticks() - start) / 1000.0;
    assertTrue(e.getRate() >= 40 / seconds * 60);
    assertTrue(e.getRate() <= 40.0 / calc.getInterval().getSeconds() * 60);
  }

  /** Changing rateCalcType while running puts a started calculator of the new type in place of the old one, stops the old one and marks the point stale. */
  @Test public void rateCalcTypeSwapsTheCalculator() throws Exception
  {
    BNumericPoint p = counter("c", 8, null);
    BNdioCounterInputProxyExt e = (BNdioCounterInputProxyExt)ext(p);
    startLicensed();
    drainClock();
    BAbstractRateType old = e.getRateCalc();
    e.setRateCalcType(BTypeSpec.make("ndio:SlidingWindowRateType"));
    assertTrue(e.getRateCalc() instanceof BSlidingWindowRateType);
    assertTrue(e.getRateCalc().isRunning());
    assertFalse(old.isRunning());
    assertTrue(status(p).isStale());
  }

  /** BRecalcRateAction refuses a point whose proxy is no counter input and a target that is no point. */
  @Test public void recalcRateActionRefusesOtherTargets()
  {
    final BNumericPoint v = num("v", new BNdioVoltageInputProxyExt(), 1, null);
    assertThrows(IllegalArgumentException.class, () -> new BRecalcRateAction().invoke(v, null));
    assertThrows(IllegalArgumentException.class, () -> new BRecalcRateAction().invoke(board, null));
  }
}
