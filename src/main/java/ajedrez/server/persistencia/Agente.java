package ajedrez.server.persistencia;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

class Agente {
	protected static Agente mInstancia = null;
	protected static Connection mBD;
	protected static String mURL;
	// Número de IP del ordenador donde se encuentra la BD:
	protected static String sIP = System.getProperty("ajedrez.bd.ip", "203.0.113.10");
	// Número de puerto utilizado:
	protected static String sPuerto = "1433";
	// Nombre de la BD:
	protected static String sNombreBD = "ajedrez6";
	// Login:
	protected static String sUsuario = "sa";
	// Contraseña:
	protected static String sContraseña = "CHANGE_ME";

	// Constructor sin parámetros:
	// Crea la conexión a la base de datos a partir de los valores de los atributos.
	// Si los atributos no se han modificado antes se utilizarán los valores por defecto.
	protected Agente() throws SQLException {
		try {
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		}
		catch(ClassNotFoundException eCNF) {
			eCNF.printStackTrace();
			System.exit(0);
		}
		mURL = "jdbc:sqlserver://" + sIP + ":" + sPuerto + ";DatabaseName=" + sNombreBD;
		mBD = DriverManager.getConnection(mURL, sUsuario, sContraseña);
	}
	
	// Devuelve un String[] con los atributos del agente.
	// El String[] tiene en este orden: IP, Puerto, Nombre de la BD, Usuario y Contraseña.
	public static String[] getInfo() {
		String[] asDev;
		asDev = new String[5];
		
		asDev[0] = sIP;
		asDev[1] = sPuerto;
		asDev[2] = sNombreBD;
		asDev[3] = sUsuario;
		asDev[4] = sContraseña;
		
		return asDev;
	}

	// Establece los valores de los atributos según los parámetros que recibe.
	public static void setInfo(String IP, String Puerto, String NombreBD, String Usuario, String Contraseña) {
		if(mInstancia == null) {
			sIP = IP;
			sPuerto = Puerto;
			sNombreBD = NombreBD;
			sUsuario = Usuario;
			sContraseña = Contraseña;
		}
	}

	// Devuelve la instancia del agente.
	// Si no existe ya, la crea. Si no está abierta la conexión con la base de datos, la abre.
	public static Agente getAgente() throws SQLException{
		if(mInstancia == null)
			mInstancia = new Agente();
		
		if(mBD.isClosed())
			mBD = DriverManager.getConnection(mURL, sUsuario, sContraseña);
		return mInstancia;
	}
	
	// Devuelve la conexión con la base de datos.
	// Si no está abierta la abre.
	public Connection getBD() throws SQLException{
		if(mBD.isClosed())
			mBD = DriverManager.getConnection(mURL, sUsuario, sContraseña);
		return mBD;
	}
}
