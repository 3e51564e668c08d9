/*
 * Runs work on a watched thread while the caller waits, optionally behind a modal progress dialog,
 * and keeps a per-thread soft-interrupt mark that long-running work can poll. Every
 * invokeAndWaitProgress overload funnels into the Runnable/JDialog variant. Callables are wrapped
 * in a FutureTask, which is run as the Runnable and afterwards unwrapped by getResult, and missing
 * parents, messages and titles are filled in on the way. The three static WeakCollections are
 * shared by all callers and are touched only inside synchronized methods, so under the class lock.
 */
package de.pelmetra.util.concurrent;

import de.pelmetra.util.WeakCollection;
import de.pelmetra.util.i18n.Util;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ThreadUtilities {
	/**
	 * Threads that have been soft-interrupted; nothing in this class removes a thread, so a mark
	 * stays once set.
	 */
	private static WeakCollection<Thread> softInterruptedThreads = new WeakCollection<Thread>();
	/**
	 * Threads that asked, via signalInterruptWhenSoftInterrupted(true), to also receive a real
	 * Thread.interrupt when soft-interrupted.
	 */
	private static WeakCollection<Thread> signalInterruptWhenSoftInterruptedThreads = new WeakCollection<Thread>();
	/**
	 * Any thread not listed here counts as waited for by isWaitingForInterruptWhenSoftInterrupted.
	 */
	private static WeakCollection<Thread> dontWaitForInterruptThreads = new WeakCollection<Thread>();
	
	public static synchronized boolean isSoftInterrupted(Thread t) {
		return softInterruptedThreads.contains(t);
	}
	
	public static synchronized boolean isSoftInterrupted() {
		return isSoftInterrupted(Thread.currentThread());
	}

	/**
	 * The mark is added only once, but every call re-sends t.interrupt() to a thread that opted
	 * in.
	 */
	public static synchronized void softInterrupt(Thread t) {
		if (!isSoftInterrupted(t)) {
			softInterruptedThreads.add(t);	
		}
		if (signalInterruptWhenSoftInterruptedThreads.contains(t)) {
			t.interrupt();
		}
	}
	
	/**
	 * Always acts on the calling thread, so the work must call this from the thread that should
	 * get real interrupts.
	 */
	public static synchronized void signalInterruptWhenSoftInterrupted(boolean value) {
		if (value) {
			signalInterruptWhenSoftInterruptedThreads.add(Thread.currentThread());
		} else {
			signalInterruptWhenSoftInterruptedThreads.remove(Thread.currentThread());			
		}		
	}
	
	//does not SoftInterrupt itself. Just marks the current thread so that invokeAndWaitProgress does not
	//wait for it to terminate once it is soft-interrupted.
	public static synchronized void dontWaitForInterruptWhenSoftInterrupted() {
		// The check keeps the current thread from being added a second time.
		if (isWaitingForInterruptWhenSoftInterrupted(Thread.currentThread())) {
			dontWaitForInterruptThreads.add(Thread.currentThread());			
		}
	}

	public static synchronized boolean isWaitingForInterruptWhenSoftInterrupted(Thread t) {
		return !dontWaitForInterruptThreads.contains(t);
	}
	public static synchronized boolean getsInterruptWhenSoftInterrupted() {
		return signalInterruptWhenSoftInterruptedThreads.contains(Thread.currentThread());
	}

	/**
	 * The soft mark is not cleared here, so every later call on a marked thread throws again.
	 */
	public static void interruptIfSoftInterrupted() throws InterruptedException {
		if (isSoftInterrupted()) {
			throw new InterruptedException();
		}
	}

	public static void invokeAndWaitProgress(Runnable runnable, long dialogDelay) {
		invokeAndWaitProgress(null, runnable, dialogDelay);
	} 
	
	public static <T> T invokeAndWaitProgress(Callable<T> callable, long dialogDelay) throws Exception {
		return invokeAndWaitProgress(null, callable, dialogDelay);
	}
	
	/**
	 * The checked InterruptedException that the core raises when the work did not finish is
	 * rethrown wrapped in a RuntimeException, so this overload declares no checked exception.
	 */
	public static void invokeAndWaitProgress(Component parentComponent, Runnable runnable, long dialogDelay) {
		try {
			invokeAndWaitProgress(parentComponent, runnable, dialogDelay, null);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	} 
	
	public static <T> T invokeAndWaitProgress(Component parentComponent, Callable<T> callable, long dialogDelay) throws Exception {
		FutureTask<T> ft = new FutureTask<T>(callable); 
		invokeAndWaitProgress(parentComponent, ft, dialogDelay);
		// getResult is reached only when the core returned normally; if it threw, that exception
		// propagates and the FutureTask is never read.
		return getResult(ft);
	}
	
	public static void invokeAndWaitProgress(Runnable runnable, long dialogDelay, String message, String title) {
		invokeAndWaitProgress(null, runnable, dialogDelay, message, title);
	} 
	
	public static <T> T invokeAndWaitProgress(Callable<T> callable, long dialogDelay, String message, String title) throws Exception {
		return invokeAndWaitProgress(null, callable, dialogDelay, message, title);
	}
	
	/**
	 * Same wrapping of InterruptedException into RuntimeException as the shorter Runnable
	 * overload.
	 */
	public static void invokeAndWaitProgress(Component parentComponent, Runnable runnable, long dialogDelay,  String message, String title) {
		try {
			invokeAndWaitProgress(parentComponent, runnable, dialogDelay, null, message, title);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	} 
	
	public static <T> T invokeAndWaitProgress(Component parentComponent, Callable<T> callable, long dialogDelay, String message, String title) throws Exception {
		FutureTask<T> ft = new FutureTask<T>(callable); 
		invokeAndWaitProgress(parentComponent, ft, dialogDelay, message, title);
		return getResult(ft);
	}
	
	public static void invokeAndWaitProgress(Runnable runnable, long dialogDelay, InterruptionMode interruptionMode) throws InterruptedException {
		invokeAndWaitProgress(null, runnable, dialogDelay, interruptionMode);
	} 
	
	public static <T> T invokeAndWaitProgress(Callable<T> callable, long dialogDelay, InterruptionMode interruptionMode) throws Exception {
		return invokeAndWaitProgress(null, callable, dialogDelay, interruptionMode);
	}
	
	public static void invokeAndWaitProgress(Component parentComponent, Runnable runnable, long dialogDelay, InterruptionMode interruptionMode) throws InterruptedException {
		// Supplies the default localized message and title from Util when the caller gives none.
		invokeAndWaitProgress(parentComponent, runnable, dialogDelay, interruptionMode, Util.PLEASE_BE_PATIENT(), Util.TIME_CONSUMING_OPERATION());
	} 

	public static <T> T invokeAndWaitProgress(Component parentComponent, Callable<T> callable, long dialogDelay, InterruptionMode interruptionMode) throws Exception {
		FutureTask<T> ft = new FutureTask<T>(callable); 
		invokeAndWaitProgress(parentComponent, ft, dialogDelay, interruptionMode);
		return getResult(ft);
	}

	public static void invokeAndWaitProgress(Runnable runnable, long dialogDelay, InterruptionMode interruptionMode,  String message, String title) throws InterruptedException {
		invokeAndWaitProgress(null, runnable, dialogDelay, interruptionMode, message, title);
	} 
	
	public static <T> T invokeAndWaitProgress(Callable<T> callable, long dialogDelay, InterruptionMode interruptionMode, String message, String title) throws Exception {
		return invokeAndWaitProgress(null, callable, dialogDelay, interruptionMode, message, title);
	}
	
	public static void invokeAndWaitProgress(Component parentComponent, Runnable runnable, long dialogDelay, InterruptionMode interruptionMode,  String message, String title) throws InterruptedException {
		if (parentComponent == null) {
			// With no parent given, the active application frame is used;
			// JOptionPane.getFrameForComponent still yields a frame if this is null too.
			parentComponent = ApplicationFrame.getActiveFrame();			
		}
		
		Frame frame =  JOptionPane.getFrameForComponent(parentComponent);
		// The second argument is true exactly when an InterruptionMode was given.
		ProgressViewDialog dialog = new ProgressViewDialog(frame, (interruptionMode != null));
		dialog.setTitle(title);
		dialog.setMainText(message);
		
		invokeAndWaitProgress(runnable, dialogDelay, dialog, interruptionMode);
	} 
	
	public static <T> T invokeAndWaitProgress(Component parentComponent, Callable<T> callable, long dialogDelay, InterruptionMode interruptionMode, String message, String title) throws Exception {
		FutureTask<T> ft = new FutureTask<T>(callable); 
		invokeAndWaitProgress(parentComponent, ft, dialogDelay, interruptionMode, message, title);
		
		return getResult(ft);
	}
	
	public static void invokeAndWaitProgress(Runnable runnable, long dialogDelay, JDialog dialog, InterruptionMode interruptionMode) throws InterruptedException {
		Cursor oldCursor = null;
		Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		Component parentComponent = dialog.getParent();
		if (parentComponent != null) {
			// isCursorSet separates an explicitly set cursor from an inherited one; for an
			// inherited one null is kept, so setCursor(null) later makes the component inherit
			// again.
			oldCursor = parentComponent.isCursorSet() ? parentComponent.getCursor() : null;
			parentComponent.setCursor(waitCursor);
		}

		WatchThread watcher = new WatchThread(runnable, interruptionMode);
		watcher.startModalAndWait(dialog, dialogDelay);

		// restore the cursor only if nobody changed it in the meantime
		if (parentComponent != null) {
			if (waitCursor.equals(parentComponent.getCursor())) {
				parentComponent.setCursor(oldCursor);
			}
		}

		// Any watcher state other than FINISHED is reported as InterruptedException, and only
		// after the cursor is restored, so the wait cursor is not left behind.
		if (watcher.getWatchThreadState() != WatchThread.State.FINISHED) {
			throw new InterruptedException();
		}
	} 

	/**
	 * If the work did not finish, the InterruptedException from the Runnable variant propagates
	 * and getResult is skipped.
	 */
	public static <T> T invokeAndWaitProgress(Callable<T> callable, long dialogDelay, JDialog dialog, InterruptionMode interruptionMode) throws Exception {
		FutureTask<T> ft = new FutureTask<T>(callable); 
		invokeAndWaitProgress(ft, dialogDelay, dialog, interruptionMode);
		return getResult(ft);
	}

	public static void invokeAndWait(Runnable runnable) {
		// No dialog, cursor change or state check here, so the caller gets no report of whether
		// the work finished.
		new WatchThread(runnable).startModalAndWait();
	} 
	
	/**
	 * Any exception from the Callable surfaces through getResult, not from invokeAndWait itself.
	 */
	public static <T> T invokeAndWait(Callable<T> callable) throws Exception {
		FutureTask<T> ft = new FutureTask<T>(callable); 
		invokeAndWait(ft);
		
		return getResult(ft);
	}
	
	/**
	 * The cause of an ExecutionException is rethrown as is when it is an Exception or an Error, so
	 * callers see the Callable's own exception, for example an IOException unchanged. Any other
	 * Throwable, or a null cause, is wrapped in a new Error. Exceptions thrown by get itself
	 * propagate unchanged.
	 */
	public static <T> T getResult(FutureTask<T> ft) throws Exception {
		try {
			return ft.get();
		} catch (ExecutionException e) {
			Throwable throwable = e.getCause();
			if (throwable instanceof Exception) {
				throw (Exception)throwable;
			} else if (throwable instanceof Error) {
				throw (Error)throwable;
			}
			
			throw new Error(throwable);
		}
	}	
}
