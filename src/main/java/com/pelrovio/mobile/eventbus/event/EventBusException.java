/*
 * Unchecked exception for event bus failures, with constructors for a message, a cause, or both;
 * the fixed serialVersionUID keeps serialized forms compatible.
 */
package com.pelrovio.mobile.eventbus.event;

public class EventBusException extends RuntimeException {
	private static final long serialVersionUID = -2912559384646531479L;

	public EventBusException(String detailMessage) {
		super(detailMessage);
	}

	public EventBusException(Throwable throwable) {
		super(throwable);
	}

	public EventBusException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
