/*
 * Exception carrying an optional server error code and a user-facing display message next to the
 * normal exception message. Building it from a ResponseMainError maps the code through
 * extractMessageFromErrorCode and uses the result as both the exception message and the display
 * message. Only ASSET_KEY_INVALID maps to text, so any other code leaves both null. The other
 * constructors leave the code and display message null until setDisplayMessage is called.
 */
package com.brivatia.server;

import com.brivatia.server.ds.ResponseMainError;

/**
 * Signals that general error occurred while communication with server.
 *
 */
public class DataConnectorException extends Exception
{
  private static final long serialVersionUID = 816343992086347082L;
  private ResponseMainError mainErrorCode;
  private String displayMessage;

  public DataConnectorException()
  {
    super();
  }

  public DataConnectorException(ResponseMainError mainErrorCode)
  {
    super(extractMessageFromErrorCode(mainErrorCode));
    this.mainErrorCode = mainErrorCode;
    displayMessage = extractMessageFromErrorCode(mainErrorCode);
  }

  private static String extractMessageFromErrorCode(ResponseMainError errorCode)
  {
    String errorMessage = null;
    // A null code skips the switch and returns null, so the error-code constructor accepts null.
    if (errorCode != null)
    {
      switch (errorCode)
      {
        case ASSET_KEY_INVALID:
          errorMessage = "brivatia app key is invalid. Go to developer's portal (www.developer-portal.example) --> login --> Apps Tab --> Press the edit icon o" +
                  "r teh line of the application -->  Copy the app key";
          break;
        default:
          errorMessage = null;

      }
    }
    return errorMessage;

  }

  public DataConnectorException(String detailMessage, Throwable throwable)
  {
    super(detailMessage, throwable);
  }

  public DataConnectorException(String detailMessage)
  {
    super(detailMessage);
  }

  public DataConnectorException(Throwable throwable)
  {
    super(throwable);
  }

  public String getDisplayMessage()
  {
    return displayMessage;
  }

  public void setDisplayMessage(String displayMessage)
  {
    this.displayMessage = displayMessage;
  }

  public boolean hasDisplayMessage()
  {
    // False after every constructor except the error-code one with ASSET_KEY_INVALID, unless
    // setDisplayMessage gave a value.
    return displayMessage != null;
  }

  public ResponseMainError getMainErrorCode()
  {
    return mainErrorCode;
  }
}
