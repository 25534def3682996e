package com.brivatia.server;

import com.brivatia.server.ds.ResponseMainError;

/**
 * Signals that calling a connectors method was unsuccessful. When exception thrown, inner handlers are enabled to handle error according its nature.
 *
 */
public class DataConnectorActionUnsuccessfulException extends DataConnectorException {

	/**
	 * Same value as in DataConnectorException and DataConnectorNetworkException. This is allowed,
	 * since the id is checked per class.
	 */
	private static final long serialVersionUID = 816343992086347082L;

	public DataConnectorActionUnsuccessfulException() {
		super();
	}

	public DataConnectorActionUnsuccessfulException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DataConnectorActionUnsuccessfulException(String detailMessage) {
		super(detailMessage);
	}

	public DataConnectorActionUnsuccessfulException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Records the error code. A display message is set only when the code is ASSET_KEY_INVALID.
	 */
	public DataConnectorActionUnsuccessfulException(ResponseMainError error) {
		super(error);
	}

}
