/*
 * Stand-in for the ECatsBridge FTP server (sims.ecats.co.uk): a launcher for Apache FtpServer
 * (Maven Central org.apache.ftpserver:ftpserver-core), set up as PelmeTra's ECatsGenerator uses the
 * server; not ECats' code. Needs ftpserver-core and its dependencies (ftplet-api, mina-core,
 * slf4j-api) on the class path:
 *
 *   java -cp <ftpserver jars> stubs/ecats-ftp/ECatsFtpStandIn.java <port> <dataDir> <user> <password>
 *
 * Port 0 takes a free port; the first line printed on standard output is
 * "ECats FTP stand-in listening on port <n>". Localhost only, passive mode. One account, user and
 * password as given, with dataDir as its root and the upload folder /sims in it; every stored file
 * is kept as dataDir/sims/<name>.
 */
import java.io.File;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class ECatsFtpStandIn {
	public static void main(String[] args) throws Exception {
		File data = new File(args[1]).getAbsoluteFile();
		new File(data, "sims").mkdirs();

		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(Integer.parseInt(args[0]));

		BaseUser user = new BaseUser();
		user.setName(args[2]);
		user.setPassword(args[3]);
		user.setHomeDirectory(data.getPath());
		user.setAuthorities(List.<Authority>of(new WritePermission()));

		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		System.out.println("ECats FTP stand-in listening on port " + factory.getListener("default").getPort());
		System.out.flush();
	}
}
