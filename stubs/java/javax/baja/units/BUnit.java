/* Stand-in for the station framework's javax.baja.units.BUnit: a unit with a dimension, scale and offset. */
package javax.baja.units;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BSimple;

public final class BUnit extends BSimple implements BIDataValue
{
  public static final BUnit NULL = new BUnit("null", "", 1, 0);
  public static final BUnit DEFAULT = NULL;

  public static BUnit getUnit(String name) { return UnitDatabase.getUnit(name); }

  BUnit(String name, String dimension, double scale, double offset)
  {
    this.name = name;
    this.dimension = dimension;
    this.scale = scale;
    this.offset = offset;
  }

  public boolean isNull() { return this == NULL; }

  public boolean isConvertible(BUnit to) { return !isNull() && !to.isNull() && dimension.equals(to.dimension); }

  /** value in this unit expressed in the target unit; with a null unit on either side, value. */
  public double convertTo(BUnit to, double value)
  {
    if (isNull() || to.isNull()) return value;
    return (value * scale + offset - to.offset) / to.scale;
  }

  public String toString() { return name; }

  private final String name, dimension;
  private final double scale, offset;
}
