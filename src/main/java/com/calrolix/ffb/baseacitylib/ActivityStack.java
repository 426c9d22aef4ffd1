/*
 * Keeps one process-wide stack of activities: pushActivity appends to a static Stack that is
 * created on the first push, getTopActivity reads the last element, and the finish methods call
 * finish() and remove the entry, with finishUntil repeatedly finishing the top entry.
 */
package com.calrolix.ffb.baseacitylib;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

	private static ActivityStack instance;

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	/**
	 * Static and null until the first pushActivity call; getTopActivity and isActivityOpen treat
	 * null as empty.
	 */
	private static Stack activityStack;

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
			System.gc();
		}
	}

	/**
	 * Matches the exact class only: with A, B, C pushed and clazz A, C then B are finished and A
	 * stays on top; if nothing matches, the stack is emptied.
	 */
	public void finishUntil(Class<?> clazz) {
		while (true) {
			Activity activity = getTopActivity();
			if (activity == null) {
				break;
			}
			if (!activity.getClass().equals(clazz)) {
				finishActivity(activity);
			} else {
				break;
			}
		}
	}

	public boolean isActivityOpen(String canonicalName) {
		boolean isOpen = false;
		if (activityStack != null) {
			for (Object obj : activityStack) {
				// Uses Class.getName(), so a nested class must be given in its '$' form.
				if (obj.getClass().getName().equals(canonicalName)) {
					isOpen = true;
					break;
				}
			}
		}
		return isOpen;
	}

	public void finishTopActivity() {
		Activity activity = (Activity) activityStack.lastElement();
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack();
		}
		activityStack.add(activity);
	}

	public Activity getTopActivity() {
		Activity activity = null;
		if (activityStack != null && activityStack.size() != 0) {
			activity = (Activity) activityStack.lastElement();
		}
		return activity;
	}

}
