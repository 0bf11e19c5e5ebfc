package com.tridium.ndio.type;

import com.tridium.ndio.point.BNdioCounterInputProxyExt;

import javax.baja.log.Log;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** 
 * BAbstractRateType is a base type which provides the configuration and 
 * implementation methods needed to calculate a rate from counter pulse input.  
 */
public abstract class BAbstractRateType
  extends BComponent
{

  /* ------------------------------------------------------------
   *  Fields
   * ------------------------------------------------------------ */

  /** Scale factor applied to the calculated rate. */
  public static final Property scale = newProperty(0,1.0f,BFacets.make("precision",BInteger.make(5)));
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  //@formatter:on
  public static final Type TYPE;

  static { TYPE = Sys.loadType(BAbstractRateType.class); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected static final Log log = Log.getLog("ndio");
  
  /* ------------------------------------------------------------
   *  Scale property
   * ------------------------------------------------------------ */

  public float getScale() { return getFloat(scale); }
  
  /**
   * The scale multiplies the per-second rate, so 60 gives a per-minute rate and 3600 a per-hour
   * rate.
   */
  public void setScale(float value) { setFloat(scale,value,null); }

  public Type getType() { return TYPE; }

  /**
   * Rate types may only live under a counter input proxy extension. getCounterProxy relies on this
   * for its cast.
   */
  public boolean isParentLegal(BComponent parent)
  {
    if (!super.isParentLegal(parent)) return false;
    if (parent instanceof BNdioCounterInputProxyExt) return true;
    return false;
  }  

  public BNdioCounterInputProxyExt getCounterProxy() 
  {
    return (BNdioCounterInputProxyExt)getParent();
  }

  /**
   * Called to initalize or re-initalize any runtime resources this rate type
   * might require. Subclasses should override this method if they have runtime
   * resources to setup.
   */
  public void initType()
  {
  }  

  /**
   * Called to clean up any runtime resources acquired by this rate type.
   * Subclasses should override this if they need to clean up any runtime 
   * resources.
   */
  public void cleanupType()
  {
  }  
  
  /**
   * Called to reset the rate calculation.
   */
  public abstract void resetRate();

  /**
   * Called to calculate the new rate given the count (raw).
   * 
   * @param count Current pulse counter value.
   * @return Calculated rate.
   */
  public abstract BStatusNumeric calculateRate(long count);
 
}
