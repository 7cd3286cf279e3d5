/*
 * STAND-IN for a SQL Server, not a real one: an H2 database server in SQL Server mode on
 * 127.0.0.1 (port 1433 unless another is given), holding the in-memory database ajedrez6 with
 * Agente's default user and password and the schema of src/main/resources/ajedrez6.sql. Other
 * database names are refused. It runs until it is stopped; its data go with it.
 */
package stubs;

import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.tools.Server;

public class ServidorBD {

	public static void main(String[] args) throws Exception {
		String sPuerto = args.length > 0 ? args[0] : "1433";
		System.setProperty("h2.bindAddress", "127.0.0.1");
		Connection bd = DriverManager.getConnection("jdbc:h2:mem:ajedrez6;MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "CHANGE_ME");
		bd.createStatement().execute("RUNSCRIPT FROM 'classpath:/ajedrez6.sql' CHARSET 'UTF-8'");
		Server servidor = Server.createTcpServer("-tcpPort", sPuerto, "-ifExists").start();
		System.out.println("SQL Server stand-in: " + servidor.getStatus());
	}
}
