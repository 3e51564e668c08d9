/*
 * Routes progress updates from worker threads to the ProgressView registered for each thread. A
 * lazily created singleton holds a synchronized weak map from thread to view. Each update method
 * has a form without a thread argument that uses the calling thread. It looks the view up
 * immediately and, if one is registered, posts the call to the Swing event thread with
 * invokeLater; updates for a thread without a view are dropped. Unregistering removes the entry
 * and queues done on the view, so updates posted earlier still run before it.
 */
package de.pelmetra.util.concurrent;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;

public class ProgressViewManager {
	
	/**
	 * volatile publishes the reference across threads; creation itself is guarded by the
	 * synchronized getInstance.
	 */
	private volatile static ProgressViewManager instance;
	/**
	 * Weak keys keep an entry from holding its Thread reachable; synchronizedMap makes each single
	 * put, get or remove thread-safe.
	 */
	private final Map<Thread,ProgressView> map = Collections.synchronizedMap(new WeakHashMap<Thread,ProgressView>());
	
	private ProgressViewManager() {
		// nothing to do
	}
	
	/**
	 * Every access goes through this synchronized method, so at most one instance is ever created.
	 */
	private static synchronized ProgressViewManager getInstance() {
		if (instance == null) {
			instance = new ProgressViewManager();
		}
		return instance;
	}
	
	public static void register(final ProgressView pView) {
		register(Thread.currentThread(), pView);
	}
	
	/**
	 * Registering again for the same thread replaces the earlier view without calling done on it.
	 */
	public static void register(final Thread t, final ProgressView pView) {
		getInstance().map.put(t, pView);
	}
	
	public static void unregister() {
		unregister(Thread.currentThread());
	}
	
	public static void unregister(final Thread t) {
		// Only a view that was actually registered gets done, so unregistering twice is harmless.
		final ProgressView pView = getInstance().map.remove(t);
		if (pView != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					pView.done();
				}
			});
		}
	}
	
	public static void setBounds(final int min, final int max) {
		setBounds(Thread.currentThread(), min, max);
	}
	
	public static void setBounds(final Thread t, final int min, final int max) {
		// The view is fetched now on the caller's thread but used later on the event thread, so a
		// re-registration in between doesn't redirect this update.
		final ProgressView pView = getProgressView(t);
		if (pView != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					pView.setBounds(min, max);
				}
			});
		}
	}
	
	public static void setValue(final int val) {
		setValue(Thread.currentThread(), val);
	}
	
	public static void setValue(final Thread t, final int val) {
		final ProgressView pView = getProgressView(t);
		if (pView != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					pView.setValue(val);
				}
			});
		}
	}
	
	public static void step() {
		step(Thread.currentThread());
	}
	
	public static void step(final Thread t) {
		final ProgressView pView = getProgressView(t);
		if (pView != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					pView.step();
				}
			});
		}
	}
	
	public static void setMainText(final String msg) {
		setMainText(Thread.currentThread(), msg);
	}
	
	public static void setMainText(final Thread t, final String msg) {
		final ProgressView pView = getProgressView(t);
		if (pView != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					pView.setMainText(msg);
				}
			});
		}
	}
	
	public static void setDetailText(final String msg) {
		setDetailText(Thread.currentThread(), msg);
	}
	
	public static void setDetailText(final Thread t, final String msg) {
		final ProgressView pView = getProgressView(t);
		if (pView != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					pView.setDetailText(msg);
				}
			});
		}
	}
	
	public static ProgressView getProgressView() {
		return getProgressView(Thread.currentThread());
	}
	
	/**
	 * Returns null when nothing is registered for the thread.
	 */
	public static ProgressView getProgressView(final Thread t) {
		return getInstance().map.get(t);
	}
	
}
