/* Stand-in for the station framework's javax.baja.units.UnitDatabase: a small unit database. */
package javax.baja.units;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds nine units besides null, far fewer than the framework's database.
 */
public final class UnitDatabase
{
  public static BUnit getUnit(String name)
  {
    BUnit u = UNITS.get(name);
    if (u == null) throw new UnitException("Unknown unit " + name);
    return u;
  }

  private static void add(String name, String dimension, double scale, double offset)
  {
    UNITS.put(name, new BUnit(name, dimension, scale, offset));
  }

  private static final Map<String, BUnit> UNITS = new HashMap<String, BUnit>();
  static
  {
    UNITS.put("null", BUnit.NULL);
    add("volt", "V", 1, 0);
    add("millivolt", "V", 0.001, 0);
    add("ampere", "A", 1, 0);
    add("milliampere", "A", 0.001, 0);
    add("ohm", "ohm", 1, 0);
    add("kilohm", "ohm", 1000, 0);
    add("kelvin", "K", 1, 0);
    add("celsius", "K", 1, 273.15);
    add("fahrenheit", "K", 5.0 / 9.0, 273.15 - 32 * 5.0 / 9.0);
  }
}
