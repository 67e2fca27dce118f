// Stand-in for Google Analytics v3's exception parser: describes a Throwable as
// "Name (@Class:method:line) {thread}" from its root cause.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Collection;

public final class StandardExceptionParser {
	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
	}

	/** The description of the throwable thrown on the named thread. */
	public String getDescription(String threadName, Throwable throwable) {
		Throwable cause = throwable;
		while(cause.getCause() != null) {
			cause = cause.getCause();
		}
		StringBuilder text = new StringBuilder(cause.getClass().getSimpleName());
		StackTraceElement[] trace = cause.getStackTrace();
		if(trace != null && trace.length > 0) {
			StackTraceElement element = trace[0];
			String className = element.getClassName();
			text.append(" (@").append(className.substring(className.lastIndexOf('.') + 1))
					.append(':').append(element.getMethodName()).append(':').append(element.getLineNumber()).append(')');
		}
		if(threadName != null) {
			text.append(" {").append(threadName).append('}');
		}
		return text.toString();
	}
}
