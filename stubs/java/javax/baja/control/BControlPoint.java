/*
 * Stand-in for the station framework's javax.baja.control.BControlPoint: out, facets and proxy
 * ext; a new value from the proxy runs the point's extensions; subscribed while something
 * watches it (subscribe) or an extension requires it.
 */
package javax.baja.control;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BControlPoint extends BComponent
{
  public static final Property out = newProperty(3, nullValue(new BStatusNumeric()), null);
  public static final Property facets = newProperty(0, BFacets.DEFAULT, null);
  public static final Property proxyExt = newProperty(0, new BAbstractProxyExt(), null);

  public static final Type TYPE = Sys.loadType(BControlPoint.class);

  protected static BStatusValue nullValue(BStatusValue v)
  {
    v.setStatus(BStatus.nullStatus);
    return v;
  }

  public BStatusValue getOutStatusValue() { return (BStatusValue)get(out); }

  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  public BAbstractProxyExt getProxyExt() { return (BAbstractProxyExt)get(proxyExt); }
  public void setProxyExt(BAbstractProxyExt v) { set(proxyExt, v, null); }

  /** A new value from the proxy: its status joined with the proxy's, then the extensions run. */
  public void readChanged(BStatusValue value, BStatus proxyStatus)
  {
    BStatusValue v = (BStatusValue)value.newCopy();
    v.setStatus(BStatus.make(v.getStatus().getBits() | proxyStatus.getBits()));
    for (BPointExtension e : (BPointExtension[])getChildren(BPointExtension.class)) e.onExecute(v, null);
    set(out, v, null);
  }

  /** Stand-in for a watcher (a view, a link) subscribing to the point. */
  public synchronized void subscribe() { subscribers++; checkExtensionsRequireSubscription(); }

  public boolean isSubscribed() { return subscribed; }

  public synchronized void checkExtensionsRequireSubscription()
  {
    boolean want = isRunning() && (subscribers > 0 || getProxyExt().requiresPointSubscription());
    for (BPointExtension e : (BPointExtension[])getChildren(BPointExtension.class))
      want |= isRunning() && e.requiresPointSubscription();
    if (want == subscribed) return;
    subscribed = want;
    try
    {
      if (want) getProxyExt().readSubscribed(null);
      else getProxyExt().readUnsubscribed(null);
    }
    catch (Exception e) { e.printStackTrace(); }
  }

  public void descendantsStarted() throws Exception { checkExtensionsRequireSubscription(); }

  public void stopped() throws Exception { checkExtensionsRequireSubscription(); }

  public String toString(Context cx) { return String.valueOf(getOutStatusValue()); }

  private int subscribers;
  private boolean subscribed;
}
