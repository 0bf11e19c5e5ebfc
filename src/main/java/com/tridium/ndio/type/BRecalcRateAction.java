package com.tridium.ndio.type;

import com.tridium.ndio.point.BNdioCounterInputProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.sys.BAction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRecalcRateAction is the action which asks the counter input proxy
 * extension of a control point to recalculate its rate.
 */
public class BRecalcRateAction
    extends BAction
{

  public Type getType() { return TYPE; }

  /**
   * Accepts only a control point whose proxy extension is a counter input. Anything else raises
   * IllegalArgumentException naming the offending type.
   */
  public void doRecalculateRate(BComponent target, BValue arg)
  {
    if( !(target instanceof BControlPoint) )
    {
      throw new IllegalArgumentException("BRecalcRateAction cannot be invoked on " + target.getType());
    }
    else
    {
      BAbstractProxyExt proxyExt = ((BControlPoint) target).getProxyExt();
      if( proxyExt instanceof BNdioCounterInputProxyExt )
        ((BNdioCounterInputProxyExt) proxyExt).recalculateRate();
      else
        throw new IllegalArgumentException("BRecalcRateAction cannot be invoked on " + proxyExt.getType());
    }
  }

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  //@formatter:on
  public static final Type TYPE;

  static
  {
    TYPE = Sys.loadType(BRecalcRateAction.class);
  }

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
public BRecalcRateAction()
{
}

public Type getReturnType() { return null; }
public Type getParameterType() { return null; }
public BValue getParameterDefault() { return null; }
/**
 * The action takes no argument and returns nothing. Any argument passed in is ignored.
 */
public BValue invoke(BComponent component, BValue arg) { doRecalculateRate(component,arg); return null; }
}
