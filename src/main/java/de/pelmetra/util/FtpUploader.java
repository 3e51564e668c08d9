package de.pelmetra.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A very tiny FTP client that supports some of the basic commands.
 */
public class FtpUploader {

  private Socket socket;
  private BufferedReader reader;
  private BufferedWriter writer;

  /**
   * Connects to an FTP server on the default port for anonymous login.
   *
   * @param host Hostname (or IP) of the server.
   * @throws IOException When no connection could be established.
   * @see #connect(String, int)
   */
  public synchronized void connect(String host) throws IOException {
    // Port 21 is the standard FTP control port.
    connect(host, 21);
  }

  /**
   * Connects to an FTP server for anonymous login.
   *
   * @param host Hostname (or IP) of the server.
   * @param port Port to connect to (default: 21);
   * @throws IOException When no connection could be established.
   * @see #connect(String, int, String, String)
   */
  public synchronized void connect(String host, int port) throws IOException {
    connect(host, port, "anonymous", "anonymous");
  }

  /**
   * Connects to an FTP server for user login.
   *
   * @param host     Hostname (or IP) of the server.
   * @param port     Port to connect to (default: 21)
   * @param user     Username to be used for the connection.
   * @param password Password to be used for the connection.
   * @throws IOException When no connection could be established.
   */
  public synchronized void connect(String host, int port, String user, String password) throws IOException {
    if (isConnected()) throw new IOException("Already connected");
    socket = new Socket(host, port);
    try {
      reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
      // The server greets first (2xx); USER expects 3xx (password needed), PASS a final 2xx.
      checkResponse("CONNECT", "2");
      sendCommand("USER", user, "3");
      sendCommand("PASS", password, "2");
    } catch (IOException e) {
      dropConnection();
      throw e;
    }
  }

  /**
   * Disconnects from the server, just exiting quietly when already disconnected.
   */
  public synchronized void disconnect() {
    if (isConnected()) {
      try {
        sendCommand("QUIT", "", "2");
      } catch (IOException e) {
        // We are disconnected without closing logically, silently exit.
      } finally {
        Utilities.close(reader);
        Utilities.close(writer);
        // Only socket set to null counts as disconnected, so all three are cleared.
        Utilities.close(socket);
        reader = null;
        writer = null;
        socket = null;
      }
    }
  }

  /**
   * @return If we are currently connected.
   */
  public boolean isConnected() {
    if (socket != null) return true;
    return false;
  }

  /**
   * Retrieves the remote (server) current working dir.
   *
   * @return The remote working directory, as reported by the server (<code>null</code> if no path can be retrieved).
   * @throws IOException When no connection is established.
   * @see #cwd(String)
   */
  public synchronized String pwd() throws IOException {
    String response = sendCommand("PWD", "", "2");
    // Takes the first double-quoted text of the reply as the path.
    Matcher matcher = Pattern.compile("[^\"]*\"(.*?)\".*").matcher(response);
    if (matcher.matches()) return matcher.group(1);
    return null;
  }

  /**
   * Changes into the specified <code>dir</code> on the server.
   *
   * @param dir Remote directory to change to.
   * @throws IOException When no connection is established or the received response is no success.
   * @see #pwd()
   */
  public synchronized void cwd(String dir) throws IOException {
    sendCommand("CWD", dir, "2");
  }

  /**
   * Stores a file on the FTP server with the same name as the local file.
   *
   * @param file Local file to upload.
   * @throws IOException When no connection is established, the file does not exist or the received response is no success.
   */
  public synchronized void stor(File file) throws IOException {
    stor(file, file.getName());
  }

  /**
   * Stores a file on the FTP server.
   *
   * @param file     Local file to upload.
   * @param filename Remote filename to be used.
   * @throws IOException When no connection is established, the file does not exist or the received response is no success.
   */
  public synchronized void stor(File file, String filename) throws IOException {
    if (file.isDirectory()) throw new IOException("Directory upload is not supported.");
    try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
      // Passive mode: the server names a data address as six comma-separated numbers in
      // parentheses.
      String response = sendCommand("PASV", "", "2");
      Matcher matcher = Pattern.compile("[^\\(]*\\((.*?)\\).*").matcher(response);
      String[] splitted;
      if (!matcher.matches() || (splitted = matcher.group(1).split(",")).length != 6) {
        throw new IOException("Wrong Response - PASV received: " + response);
      }
      String ip = splitted[0].trim() + "." + splitted[1].trim() + "." + splitted[2].trim() + "." + splitted[3].trim();
      // The last two numbers are high and low byte of the port: 19 and 137 give 19 * 256 + 137 =
      // 5001.
      int port = Integer.parseInt(splitted[4].trim()) * 256 + Integer.parseInt(splitted[5].trim());
      try (Socket dataSocket = new Socket(ip, port);
           BufferedOutputStream bos = new BufferedOutputStream(dataSocket.getOutputStream())) {
        byte[] buffer = new byte[4096];
        // The data connection is opened before STOR; a 1xx reply means the server is ready to
        // receive.
        sendCommand("STOR", filename, "1");
        int bytesRead;
          while ((bytesRead = bis.read(buffer)) != -1) {
          bos.write(buffer, 0, bytesRead);
        }
        bos.flush();
      }
      // Closing the data socket ends the file; only afterwards does the server send the final 2xx
      // reply.
      checkResponse("STOR", "2");
    }
  }

  /**
   * Sets the BINARY transfer mode.
   *
   * @throws IOException When no connection is established or the received response is no success.
   * @see #ascii()
   */
  public synchronized void bin() throws IOException {
    sendCommand("TYPE I", "", "2");
  }

  /**
   * Sets the ASCII transfer mode.
   *
   * @throws IOException When no connection is established or the received response is no success.
   * @see #bin()
   */
  public synchronized void ascii() throws IOException {
    sendCommand("TYPE A", "", "2");
  }

  private String sendCommand(String command, String params, String expected) throws IOException {
    if (socket == null) throw new IOException("Not connected");
    String commandLine = command + (params.isEmpty() ? "" : " " + params);
    try {
      writer.write(commandLine + "\r\n");
      writer.flush();
    } catch (IOException e) {
      dropConnection();
      throw e;
    }
    return checkResponse(command, expected);
  }

  // Marks the connection as lost, so isConnected() returns false and connect() can be called
  // again.
  private void dropConnection() {
    Utilities.close(socket);
    reader = null;
    writer = null;
    socket = null;
  }

  private String checkResponse(String command, String expected) throws IOException {
    StringBuilder message = new StringBuilder();
    String code = "";
    String line;
    while (true) {
      line = reader.readLine();
      if (line == null) {
        throw new IOException("No response - " + command);
      } else if (code.isEmpty()) {
        if (line.length() < 3) {
          break;
        }
        // Only the first line's code is checked; continuation lines just add their text.
        code = line.substring(0, 3);
        if (line.length() >= 5) {
          message.append(line.substring(4));
        }
        // a '-' after the code marks a multi-line response
        if (line.length() > 3 && line.charAt(3) == '-') {
          message.append('\n');
        } else {
          break;
        }
      } else if (line.startsWith(code) && (line.length() == 3 || line.charAt(3) == ' ')) {
        // the code followed by a space ends a multi-line response
        if (line.length() >= 5) {
          message.append(line.substring(4));
        }
        break;
      } else {
        message.append(line.startsWith(code + "-") ? line.substring(4) : line).append('\n');
      }
    }
    if (!code.startsWith(expected)) {
      throw new IOException("Wrong Response - " + command + " expected: " + expected + " received: " + code);
    }
    return message.toString();
  }
}
