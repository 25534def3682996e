package com.brivatia;

/**
 * Callback passed to ApplicationContext.initInstance. BrivaTiaMain's implementation restarts the
 * load task.
 */
public interface InitResponsible {
	
	public void reset();

}
