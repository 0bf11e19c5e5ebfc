package com.tridium.ndio;

/**
 * Address tables of the ndio io ports and processors.
 * Each io port 1..4 is served by two processors: 2(port-1) and 2(port-1)+1.
 */
public interface NdioConstants
{
  /** The first processor of the board on an io port (indexed by the port, 1..4). */
  public static final int[] IO_PORT_TO_PROC_0 = { -1, 0, 2, 4, 6 };

  /** The second processor of the board on an io port (indexed by the port, 1..4). */
  public static final int[] IO_PORT_TO_PROC_1 = { -1, 1, 3, 5, 7 };

  /** The io port (1..4) served by a processor (indexed by the processor address, 0..7). */
  public static final int[] PROC_TO_IO_PORT = { 1, 1, 2, 2, 3, 3, 4, 4 };
}
