/* Stand-in for the station framework's javax.baja.driver.util.BIPollable: polled while subscribed. */
package javax.baja.driver.util;

public interface BIPollable
{
  BPollFrequency getPollFrequency();
}
