package com.tridium.ndio;

/**
 * NdioRebootException is an indication that an exception occurred, which
 * would require a reboot of the NdioServer at the time this exception was thrown.
 *
**/
public class NdioRebootException extends NdioException
{

/**
 * No Message Constructor
**/
  public NdioRebootException()
  {
    // Carries no state of its own; both constructors only delegate to NdioException.
    super();
  }

/**
 * Message Constructor.
**/
  public NdioRebootException(String message)
  {
    super(message);
  }

}
