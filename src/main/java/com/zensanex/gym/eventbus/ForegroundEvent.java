/*
 * Carries a foreground flag for event posting; the no-argument constructor and the field
 * initializer both set it true.
 */
package com.zensanex.gym.eventbus;

public class ForegroundEvent {
	private boolean isForeground = true;

	public ForegroundEvent() {
		this(true);
	}

	public ForegroundEvent(boolean isForeground) {
		this.isForeground = isForeground;
	}

	public boolean isForeground() {
		return isForeground;
	}

	public void setForeground(boolean foreground) {
		isForeground = foreground;
	}
}
