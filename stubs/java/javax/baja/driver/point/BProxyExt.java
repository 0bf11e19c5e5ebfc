/*
 * Stand-in for the station framework's javax.baja.driver.point.BProxyExt: a point's driver side.
 * readOk runs the conversion into the point's out; the point's writes come back through the
 * conversion into the write value and write(cx).
 */
package javax.baja.driver.point;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProxyExt extends BAbstractProxyExt
{
  public static final Property status = newProperty(3, BStatus.nullStatus, null);
  public static final Property faultCause = newProperty(3, "", null);
  public static final Property deviceFacets = newProperty(0, BFacets.DEFAULT, null);
  public static final Property conversion = newProperty(0, BDefaultProxyConversion.DEFAULT, null);

  public static final Type TYPE = Sys.loadType(BProxyExt.class);

  public BStatus getStatus() { return (BStatus)get(status); }
  public String getFaultCause() { return getString(faultCause); }
  public BFacets getDeviceFacets() { return (BFacets)get(deviceFacets); }
  public BProxyConversion getConversion() { return (BProxyConversion)get(conversion); }
  public void setConversion(BProxyConversion v) { set(conversion, v, null); }

  public abstract Type getDeviceExtType();

  /**
   * The mode here is fixed at readonly unless a subclass overrides it, whereas in the framework
   * each driver's proxy ext must supply its own mode. With the readonly default,
   * Tuning.writeDesired never writes.
   */
  public BReadWriteMode getMode() { return BReadWriteMode.readonly; }

  public boolean write(Context cx) { return false; }

  public BControlPoint getParentPoint() { return getParent() instanceof BControlPoint ? (BControlPoint)getParent() : null; }

  public BFacets getPointFacets() { return getParentPoint() == null ? BFacets.NULL : getParentPoint().getFacets(); }

  public BPointDeviceExt getDeviceExt()
  {
    return above(BPointDeviceExt.class);
  }

  public BDevice getDevice() { return getDeviceExt() == null ? null : getDeviceExt().getDevice(); }

  public BDeviceNetwork getNetwork() { return getDevice() == null ? null : getDevice().getNetwork(); }

  /** The stand-in knows no fatal faults. */
  public boolean isFatalFault() { return false; }

  public BStatusValue getReadValue()
  {
    if (readValue == null) readValue = newValue();
    return readValue;
  }

  public BStatusValue getWriteValue()
  {
    if (writeValue == null) writeValue = newValue();
    return writeValue;
  }

  private BStatusValue newValue()
  {
    BStatusValue v = (BStatusValue)getParentPoint().getOutStatusValue().newCopy();
    v.setStatus(BStatus.nullStatus);
    return v;
  }

  public void readOk(BStatusValue value)
  {
    BStatusValue converted = newValue();
    try { getConversion().convertDeviceToProxy(this, value, converted); }
    catch (Exception e)
    {
      readFail(String.valueOf(e.getMessage()));
      return;
    }
    readValue = converted;
    setString(faultCause, "", null);
    updateStatus(BStatus.ok);
  }

  public void readFail(String cause)
  {
    setString(faultCause, cause, null);
    updateStatus(getStatus().set(BStatus.FAULT, true).set(BStatus.NULL, false));
  }

  public void readReset()
  {
    setString(faultCause, "", null);
    updateStatus(getStatus().set(BStatus.FAULT, false));
  }

  public void setStale(boolean stale, Context cx) { updateStatus(getStatus().set(BStatus.STALE, stale)); }

  public void writeOk(BStatusValue value) { updateStatus(getStatus().set(BStatus.FAULT, false)); }

  public void writeFail(String cause)
  {
    setString(faultCause, cause, null);
    updateStatus(getStatus().set(BStatus.FAULT, true));
  }

  private void updateStatus(BStatus s)
  {
    set(status, s, null);
    if (getParentPoint() != null) getParentPoint().readChanged(getReadValue(), s);
  }

  /** The point was commanded: the write value follows through the conversion and write(cx) runs. */
  public void pointWritten(BStatusValue out)
  {
    try { getConversion().convertProxyToDevice(this, out, getWriteValue()); }
    catch (Exception e)
    {
      writeFail(String.valueOf(e.getMessage()));
      return;
    }
    write(null);
  }

  public Tuning getTuning() { return tuning; }

  /** The write policy: writeDesired asks for the write of the point's current value. */
  public class Tuning
  {
    public void writeDesired()
    {
      if (getParentPoint() != null && getMode() == BReadWriteMode.readWrite)
        pointWritten(getParentPoint().getOutStatusValue());
    }
  }

  private final Tuning tuning = new Tuning();
  private BStatusValue readValue, writeValue;
}
