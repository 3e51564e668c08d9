/*
 * Keeps a single running instance by binding a local server socket on a given port, but only when
 * isWindows is true; otherwise the constructor simply runs the instance as a first launch. The
 * first process to bind the port starts a daemon thread that accepts connections, reads an
 * argument count and that many strings, and passes them to the instance as a non-first launch, on
 * the event thread if asked. That thread then answers with a fixed check number, and the process
 * runs its own instance as the first launch. A later process fails to bind, sends its arguments to
 * the server and waits for the check number, which tells it the port belongs to this program. If
 * the send finds no listener, the constructor tries once more to become the server before sending
 * again.
 */
package de.pelmetra.util.concurrent;

import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Util;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.swing.SwingUtilities;

public class SingleInstanceHandler {
	
	/**
	 * Set only when this process bound the port, which is what isServer reports.
	 */
	private ServerSocket serverSocket;
	private final int port;
	/**
	 * Reply written by the server after reading a message; send treats any other reply as the port
	 * being used by another program.
	 */
	private static final int MAGIC = 6653;
	
	public SingleInstanceHandler(
			final SingleInstance instance,
			final int port, final boolean useEDT,
			final String... args
			) throws IOException {
		this.port = port;
		if (!Utilities.isWindows()) {
			instance.run(true,args);
		} else if (!startServer(instance, useEDT, args)) {
			try {
				send(args);
			} catch (final ConnectException e) {
				// the running instance may have gone away; try to become the server ourselves
				if (!startServer(instance, useEDT, args)) {
					send(args);
				}
			}
		}
	}
	
	private boolean startServer(final SingleInstance instance, final boolean useEDT, final String... args) {
		try {
			// Backlog of one, on the local host address; if binding fails the IOException makes
			// this method return false.
			serverSocket = new ServerSocket(port,1,InetAddress.getLocalHost());
			final Thread t = new Thread("SingleInstanceServer") {
				@Override
				public void run() {
					// Loops for the life of the process; the daemon flag keeps it from holding the
					// JVM open.
					while (true) {
						try {
							try (final Socket socket = serverSocket.accept()){
								try (final ObjectInputStream ois = new ObjectInputStream(socket.getInputStream()) {
									@Override
									protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
										// Only String may be deserialized; any other class or
										// proxy is rejected, which ends this connection through
										// the outer catch.
										if (String.class.getName().equals(desc.getName())) {
											return super.resolveClass(desc);
										}
										throw new InvalidClassException(desc.getName(), "Unexpected class");
									}
									@Override
									protected Class<?> resolveProxyClass(final String[] interfaces) throws IOException, ClassNotFoundException {
										throw new InvalidClassException("Unexpected proxy class");
									}
								}) {
									final int argsLength = ois.readInt();
									// A negative count makes this allocation throw, which also
									// ends only this connection.
									final String[] args = new String[argsLength];
									for (int i=0; i<argsLength; i++) {
										args[i] = (String) ois.readObject();
									}
									// With useEDT the call is queued and the reply goes out
									// without waiting for it; otherwise the reply waits until run
									// returns.
									if (useEDT) {
										SwingUtilities.invokeLater(new Runnable() {
											@Override
											public void run() {
												try {
													instance.run(false,args);
												} catch (final Throwable t) {
													handleException(t);
												}
											}
										});
									} else {
										try {
											instance.run(false,args);
										} catch (final Throwable t) {
											handleException(t);
										}
									}
									// The reply follows reading the arguments, which lets send
									// confirm they were delivered.
									try (final ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream())) {
										oos.writeInt(MAGIC);
										oos.flush();
									} catch (final IOException e) {
										handleException(e);
									}
								}
							}
						} catch (final Exception e) {
							handleException(e);
						}
					}
				}
			};
			t.setDaemon(true);
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
			try {
				// Runs after the listener has started, so forwarded arguments can arrive while it
				// is still running; its exceptions are logged, and the method still reports
				// success.
				instance.run(true,args);
			} catch (final Throwable t1) {
				handleException(t1);
			}
			return true;
		} catch (final IOException ignored) {
			return false;
		}
	}
	
	/**
	 * Tries up to three connections, waiting after each failed bind or connect; a timeout or a
	 * wrong reply fails at once.
	 */
	protected void send(final String... args) throws IOException {
		IOException e = null;
		for (int i=1; i<=3; i++) {
			try (final Socket socket = new Socket()) {
				// Five-second connect timeout; the read timeout is set only after the arguments
				// are written.
				socket.connect(new InetSocketAddress(InetAddress.getLocalHost(),port), 5000);
				try (final ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream())) {
					oos.writeInt(args.length);
					for (final String s:args) {
						oos.writeObject(s);
					}
					oos.flush();
					socket.setSoTimeout(5000);
					try (final ObjectInputStream ois = new ObjectInputStream(socket.getInputStream())) {
						if (ois.readInt() != MAGIC) {
							throw new IOException(Util.PORT_BLOCKED_BY_ANOTHER_PROGRAM(port));
						}
						return;
					}
				}
			} catch (final BindException be) {
				e = be;
			} catch (final ConnectException ce) {
				e = ce;
			} catch (final SocketTimeoutException ste) {
				// Either the connect or the reply read exceeded five seconds; no retry follows.
				throw new IOException(Util.TIMEOUT() + ". " + Util.PORT_BLOCKED_BY_ANOTHER_PROGRAM(port));
			} catch (final UnknownHostException uhe) {
				throw new Error();
			}
			// Waits 1000, 2000, then 3000 ms, about six seconds across the three attempts.
			Utilities.sleep(i*1000L);
		}
		throw e != null ? e : new IOException(e);
	}
	
	/**
	 * Same as send, but failures are handed to handleException instead of thrown.
	 */
	public void sendMessage(final String... args) {
		try {
			send(args);
		} catch (final IOException ioe) {
			handleException(ioe);
		}
	}
	
	public boolean isServer() {
		if (serverSocket != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Default prints the stack trace; this also receives errors from the server thread and from
	 * the instance runs.
	 */
	protected void handleException(final Throwable t) {
		t.printStackTrace();
	}
	
}
