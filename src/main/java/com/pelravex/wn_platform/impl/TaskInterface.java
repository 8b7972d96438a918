package com.pelravex.wn_platform.impl;

/**
 * Implemented by activities that start background tasks; called on the main thread with the
 * task's result.
 */
public interface TaskInterface {
	/**
	 * method is the name the task was started with, so one activity can tell several tasks apart.
	 */
	void endTask(String method, String result);
}
