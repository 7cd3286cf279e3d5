/*
 * STAND-IN for SQL Server's JDBC driver, not the real one: it accepts the URLs that Agente builds,
 * jdbc:sqlserver://ip:puerto;DatabaseName=nombre, and hands each connection on to the H2 database
 * that stubs.ServidorBD serves at that address, in H2's SQL Server mode. Against a real SQL Server,
 * put com.microsoft.sqlserver:mssql-jdbc on the classpath instead.
 */
package com.microsoft.sqlserver.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SQLServerDriver implements Driver {

	private static final String PREFIJO = "jdbc:sqlserver://";

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		}
		catch(SQLException eSQL) {
			throw new ExceptionInInitializerError(eSQL);
		}
	}

	// The user and password in info reach H2 as they are, so a wrong one is refused there.
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String[] asPartes = url.substring(PREFIJO.length()).split(";");
		String sBase = "";
		for (int i = 1; i < asPartes.length; i++) {
			String[] asPropiedad = asPartes[i].split("=", 2);
			if (asPropiedad[0].equalsIgnoreCase("DatabaseName"))
				sBase = asPropiedad[1];
		}
		return new org.h2.Driver().connect("jdbc:h2:tcp://" + asPartes[0] + "/mem:" + sBase + ";MODE=MSSQLServer", info);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIJO);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
