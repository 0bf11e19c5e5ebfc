package com.tridium.ndio;

/**
 * NdioException reports a failure of an ndio board, processor or
 * conversion.
 *
**/
public class NdioException extends Exception
{

/**
 * No Message Constructor
**/
  public NdioException()
  {
    super();
  }

/**
 * Message Constructor.
**/
  public NdioException(String message)
  {
    super(message);
  }

}
