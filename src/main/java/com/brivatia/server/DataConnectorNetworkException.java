/*
 * Network exception that starts with a default connection-problem display message, unlike its
 * parent, whose message starts null.
 */
package com.brivatia.server;

/**
 * Signals that general network error occurred while communication with server.
 *
 */
public class DataConnectorNetworkException extends DataConnectorException {

	private static final long serialVersionUID = 816343992086347082L;
    /**
     * This private field shadows the parent's field, and the overrides below use only this copy.
     * Its initializer runs after super(), so every constructor gets this default.
     */
    private String displayMessage = "There is a problem with your internet connection";

    public DataConnectorNetworkException() {
		super();
	}

	public DataConnectorNetworkException(String detailMessage) {
		super(detailMessage);
	}

	public DataConnectorNetworkException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DataConnectorNetworkException(Throwable throwable) {
		super(throwable);
	}

    @Override
    public String getDisplayMessage()
    {
        return displayMessage;
    }

    @Override
    public void setDisplayMessage(String displayMessage)
    {
        this.displayMessage = displayMessage;
    }

    @Override
    public boolean hasDisplayMessage()
    {
        return displayMessage != null;
    }
}
