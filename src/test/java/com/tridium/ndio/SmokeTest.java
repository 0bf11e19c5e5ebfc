package com.tridium.ndio;

import com.tridium.ndio.point.*;
import javax.baja.control.*;
import javax.baja.sys.*;
import org.junit.Test;
import static org.junit.Assert.*;

public class SmokeTest extends NdioStationTest
{
  @Test public void smoke() throws Exception
  {
    BNdioVoltageInputProxyExt ext = new BNdioVoltageInputProxyExt();
    ext.setAddress(1);
    BNumericPoint p = (BNumericPoint)point(new BNumericPoint(), ext);
    board.getPoints().add("ui1", p);
    startLicensed();
    System.out.println("net " + net.getStatus() + " " + net.getFaultCause() + " ka=" + net.isKeepAliveStarted());
    System.out.println("board " + board.getStatus() + " " + board.getFaultCause() + " " + board.getFirmwareVersion() + " " + board.getConfigCode() + " " + board.getUiCount());
    p.subscribe();
    net.getPollScheduler().invoke(javax.baja.driver.util.BPollScheduler.pollTick, javax.baja.driver.util.BPollFrequency.normal, null);
    System.out.println("point " + p.getOutStatusValue() + " ext " + ext.getStatus() + " " + ext.getFaultCause());
  }
}
