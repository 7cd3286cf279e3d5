package ajedrez.server.persistencia;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class Metodos {

	// Devuelve un String[] con los atributos del agente.
	// Llama al método estático correspondiente de Agente.
	// El String[] tiene en este orden: IP, Puerto, Nombre de la BD, Usuario y Contraseña.
	public static String[] getInfo() {
		return Agente.getInfo();
	}

	// Establece los valores de los atributos del agente según los parámetros que recibe.
	// Llama al método estático correspondiente de Agente.
	public static void setInfo(String sIP, String sPuerto, String sNombreBD,
							String sUsuario, String sContraseña){
		
		Agente.setInfo(sIP, sPuerto, sNombreBD, sUsuario, sContraseña);
	}
	
	// Comprueba si se logra establecer una conexión con la base de datos y en caso de lograrlo la cierra.
	public static void comprobarConexion() throws Exception{
		Connection bd = Agente.getAgente().getBD();
		bd.close();
	}

	// Devuelve el mayor identificador de partida almacenado.
	public static int getUltimoId() {
		int nNumero = 0;
		PreparedStatement p = null;
		Connection bd = null;
		ResultSet r;
		String SQL;
		SQL = "SELECT MAX([Id Partida]) FROM [Historial Partidas]";
		
		try {
			bd = Agente.getAgente().getBD();
			p = bd.prepareStatement(SQL);
			r = p.executeQuery();
			if(r.next())
				nNumero = r.getInt(1);
		}
		catch(SQLException eSQL) {
			eSQL.printStackTrace();
		}
		finally {
			try {
				if(bd != null)
					bd.close();
			}
			catch(SQLException eSQL) {
				eSQL.printStackTrace();
			}
		}
		return nNumero;
	}

	// Introduce un Jugador con el Usuario y la Contraseña especificados.
	// Las puntuaciones y estadisticas se inicialzan a 0.
	public static boolean insertaJugador(String sUsuario, String sContraseña) {
		boolean bCorrecto = true;
		PreparedStatement p = null;
		Connection bd = null;
		String SQL;
		SQL = "INSERT INTO Jugador (nombreUsuario, contraseña, [Partidas Jugadas], [Partidas Ganadas], [Partidas Perdidas], [Partidas Tablas], Puntuacion) values (?, ?, ?, ?, ?, ?, ?)";
		try {
			bd = Agente.getAgente().getBD();
			p = bd.prepareStatement(SQL);
			p.setString(1, sUsuario);
			p.setString(2, sContraseña);
			p.setInt(3, 0);
			p.setInt(4, 0);
			p.setInt(5, 0);
			p.setInt(6, 0);
			p.setInt(7, 0);
			p.executeUpdate();
		}
		catch(SQLException eSQL) {
			eSQL.printStackTrace();
			bCorrecto = false;
		}
		finally {
			try {
				if(bd != null)
					bd.close();
			}
			catch(SQLException eSQL) {
				eSQL.printStackTrace();
			}
		}
		return bCorrecto;
	}

	// Comprueba que se encuentra el usuario especificado y que coincide la contraseña.
	// Devuelve 0 si el usuario existe y la contraseña es correcta.
	// Devuelve -1 si el usuario existe pero la contraseña no coincide o si no se pudo comprobar. Y -2 si el usuario no existe.
	public static int compruebaUsuario(String sUsuario, String sContraseña) {
		int nValor = 0;
		PreparedStatement p = null;
		Connection bd = null;
		ResultSet r;
		String sPasswd, SQL;
		SQL = "SELECT contraseña FROM Jugador WHERE nombreUsuario = ?;";
		
		try {
			bd = Agente.getAgente().getBD();
			p = bd.prepareStatement(SQL);
			p.setString(1, sUsuario);
			r = p.executeQuery();
			if(r.next()) {
				sPasswd = r.getString(1);
				if(!sPasswd.equals(sContraseña))
					nValor = -1;
			}
			else
				nValor = -2;
		}
		catch(SQLException eSQL) {
			eSQL.printStackTrace();
			nValor = -1;
		}
		finally {
			try {
				if(bd != null)
					bd.close();
			}
			catch(SQLException eSQL) {
				eSQL.printStackTrace();
			}
		}
		return nValor;
	}

	// Introduce una nueva partida con los parámetros especificados.
	// A continuación actualiza la puntuación y estadisticas de ambos jugadores, todo en una transacción.
	public static void insertaPartida(int idPart, String id1, String id2, int resul, String movimientos) {
		int PJ1 = 0, PG1 = 0, PP1 = 0, PT1 = 0, P1 = 0, PJ2 = 0, PG2 = 0, PP2 = 0, PT2 = 0, P2 = 0;
		Date fecha = new Date();
		String Fecha = fecha.toString();
		PreparedStatement p = null;
		Connection bd = null;
		ResultSet r;
		String SQL1, SQL2, SQL3, SQL4, SQL5;

		SQL1 = "Insert into [Historial Partidas] ([Id Partida], [Id Jugador1], [Id Jugador2], Resultado, fechaHora, Movimientos) values (?, ?, ?, ?, ?, ?)";
		SQL2 = "Select [Partidas Jugadas], [Partidas Ganadas], [Partidas Perdidas], [Partidas Tablas], Puntuacion from Jugador WHERE nombreUsuario = ?;";
		SQL3 = "Select [Partidas Jugadas], [Partidas Ganadas], [Partidas Perdidas], [Partidas Tablas], Puntuacion from Jugador WHERE nombreUsuario = ?;";
		SQL4 = "Update Jugador SET [Partidas Jugadas] = ?, [Partidas Ganadas] = ?, [Partidas Perdidas] = ?, [Partidas Tablas] = ?, Puntuacion = ? WHERE nombreUsuario = ?;";
		SQL5 = "Update Jugador SET [Partidas Jugadas] = ?, [Partidas Ganadas] = ?, [Partidas Perdidas] = ?, [Partidas Tablas] = ?, Puntuacion = ? WHERE nombreUsuario = ?;";

		try {
			bd = Agente.getAgente().getBD();
			bd.setAutoCommit(false);
			p = bd.prepareStatement(SQL1);
			p.setInt(1, idPart);
			p.setString(2, id1);
			p.setString(3, id2);
			p.setInt(4, resul);
			p.setString(5, Fecha);
			p.setString(6, movimientos);
			p.executeUpdate();
			// Actualizamos las estadisticas de los jugadores
			// Cogemos los datos del jugador 1 para modificarlo después.
			p = bd.prepareStatement(SQL2);
			p.setString(1, id1);
			r = p.executeQuery();
			if(r.next()) {
				PJ1 = r.getInt(1);
				PG1 = r.getInt(2);
				PP1 = r.getInt(3);
				PT1 = r.getInt(4);
				P1 = r.getInt(5);
			}

			// Cogemos los datos del jugador 2 para modificarlo después.
			p = bd.prepareStatement(SQL3);
			p.setString(1, id2);
			r = p.executeQuery();
			if(r.next()) {
				PJ2 = r.getInt(1);
				PG2 = r.getInt(2);
				PP2 = r.getInt(3);
				PT2 = r.getInt(4);
				P2 = r.getInt(5);
			}

			// Actualizamos sus datos con los resultados de la última partida.
			PJ1++; PJ2++;
			if(resul == 1) {
				PG1++; PP2++;
			}
			else if(resul == 2) {
				PP1++; PG2++;
			}
			else {
				PT1++; PT2++;
			}
			P1 = (PG1 * 3) + (PT1 * 1);
			P2 = (PG2 * 3) + (PT2 * 1);

			// Insertamos los datos actualizados del jugador 1.
			p = bd.prepareStatement(SQL4);
			p.setInt(1, PJ1);
			p.setInt(2, PG1);
			p.setInt(3, PP1);
			p.setInt(4, PT1);
			p.setInt(5, P1);
			p.setString(6, id1);
			p.executeUpdate();

			// Insertamos los datos actualizados del jugador 2.
			p = bd.prepareStatement(SQL5);
			p.setInt(1, PJ2);
			p.setInt(2, PG2);
			p.setInt(3, PP2);
			p.setInt(4, PT2);
			p.setInt(5, P2);
			p.setString(6, id2);
			p.executeUpdate();
			bd.commit();
		}
		catch(SQLException eSQL) {
			eSQL.printStackTrace();
			// Si algo falla no se guarda nada: ni la partida ni las estadisticas.
			try {
				if(bd != null)
					bd.rollback();
			}
			catch(SQLException eRollback) {
				eRollback.printStackTrace();
			}
		}
		finally {
			try {
				if(bd != null)
					bd.close();
			}
			catch(SQLException eSQL) {
				eSQL.printStackTrace();
			}
		}
	}

	// Busca los datos del jugador especificado y los devuelve en un String[].
	// El orden de los datos es: "Partidas Jugadas", "Partidas Ganadas", "Partidas Perdidas", Tablas" y "Puntuación".
	public static String[] getClasificacion(String sUsuario) {
		String asDatos[] = new String[5];
		PreparedStatement p = null;
		Connection bd = null;
		ResultSet r;
		String SQL;

		SQL = "SELECT [Partidas Jugadas], [Partidas Ganadas], [Partidas Perdidas], [Partidas Tablas], Puntuacion FROM Jugador WHERE nombreUsuario = ?;";
		try {
			bd = Agente.getAgente().getBD();
			p = bd.prepareStatement(SQL);
			p.setString(1, sUsuario);
			r = p.executeQuery();
			if(r.next()) {
				asDatos[0] = r.getInt(1) + "";
				asDatos[1] = r.getInt(2) + "";
				asDatos[2] = r.getInt(3) + "";
				asDatos[3] = r.getInt(4) + "";
				asDatos[4] = r.getInt(5) + "";
			}
		}
		catch(SQLException eSQL) {
			eSQL.printStackTrace();
		}
		finally {
			try {
				if(bd != null)
					bd.close();
			}
			catch(SQLException eSQL) {
				eSQL.printStackTrace();
			}
		}

		return asDatos;
	}

}
