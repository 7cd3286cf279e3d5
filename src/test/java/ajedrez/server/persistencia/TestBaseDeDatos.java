/*
 * Tests the persistence layer against the live database that Agente connects to, using JUnit 3 and
 * JMockit. setUp inserts two fixed players with raw SQL. Each test then calls Metodos or Tablero
 * and records any game ids or usernames it creates in the two vectors. tearDown deletes the
 * fixture players and every recorded row, so each test starts from the same two players with
 * zeroed statistics.
 */
package ajedrez.server.persistencia;

import ajedrez.server.dominio.Tablero;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import junit.framework.TestCase;

import mockit.Invocation;
import mockit.Mock;
import mockit.MockUp;

public class TestBaseDeDatos extends TestCase {
	String user1 = "test1", user2 = "test2";
	String pass1 = "pass1", pass2 = "pass2";
	/**
	 * Game ids are stored as strings because tearDown binds them with setString. jugadorInserted
	 * holds extra usernames created by a test, apart from user1 and user2.
	 */
	Vector<String> partidaInserted, jugadorInserted;
	
	// Introduce dos jugadores nuevos.
	protected void setUp() {
		partidaInserted = new Vector<String>();
		jugadorInserted = new Vector<String>();
		PreparedStatement p = null;
		Connection bd = null;
		String SQL = "INSERT INTO Jugador (nombreUsuario, contraseña, [Partidas Jugadas], [Partidas Ganadas], [Partidas Perdidas], [Partidas Tablas], Puntuacion) values (?, ?, ?, ?, ?, ?, ?)";
		
		try {
			bd = Agente.getAgente().getBD();
			p = bd.prepareStatement(SQL);
			p.setString(1, user1);
			p.setString(2, pass1);
			p.setInt(3, 0);
			p.setInt(4, 0);
			p.setInt(5, 0);
			p.setInt(6, 0);
			p.setInt(7, 0);
			p.executeUpdate();
		}
		catch(SQLException eSQL) {
			eSQL.printStackTrace();
		}
		finally {
			try {
				// Closing is fine even though Agente keeps one shared static connection: the next
				// getBD call sees it closed and opens a new one, which is how the second insert
				// gets a working connection.
				bd.close();
			}
			catch(SQLException eSQL) {
				eSQL.printStackTrace();
			}
		}
		try {
			bd = Agente.getAgente().getBD();
			p = bd.prepareStatement(SQL);
			p.setString(1, user2);
			p.setString(2, pass2);
			p.setInt(3, 0);
			p.setInt(4, 0);
			p.setInt(5, 0);
			p.setInt(6, 0);
			p.setInt(7, 0);
			p.executeUpdate();
		}
		catch(SQLException eSQL) {
			eSQL.printStackTrace();
		}
		finally {
			try {
				bd.close();
			}
			catch(SQLException eSQL) {
				eSQL.printStackTrace();
			}
		}
	}
	
	// Borra los jugadores creados en setUp() y las partidas que ha almacenado el test.
	protected void tearDown() {
		PreparedStatement p = null;
		Connection bd = null;
		String SQL4 = "Delete from Jugador WHERE nombreUsuario = ?;";
		
		try {
			bd = Agente.getAgente().getBD();
			p = bd.prepareStatement(SQL4);
			p.setString(1, user1);
			p.executeUpdate();
		}
		catch(SQLException eSQL) {
			eSQL.printStackTrace();
		}
		finally {
			try {
				bd.close();
			}
			catch(SQLException eSQL) {
				eSQL.printStackTrace();
			}
		}
		try {
			bd = Agente.getAgente().getBD();
			p = bd.prepareStatement(SQL4);
			p.setString(1, user2);
			p.executeUpdate();
		}
		catch(SQLException eSQL) {
			eSQL.printStackTrace();
		}
		finally {
			try {
				bd.close();
			}
			catch(SQLException eSQL) {
				eSQL.printStackTrace();
			}
		}
		// Games are deleted one by one by id, each on its own connection, so one failed delete
		// does not stop the rest.
		if(partidaInserted.size() > 0)
			for(String part: partidaInserted){
				String SQL1 = "Delete from [Historial Partidas]  where [Id Partida] = ?;";
				try {
					bd = Agente.getAgente().getBD();
					p = bd.prepareStatement(SQL1);
					p.setString(1, part);
					p.executeUpdate();
				}
				catch(SQLException eSQL) {
					eSQL.printStackTrace();
				}
				finally {
					try {
						bd.close();
					}
					catch(SQLException eSQL) {
						eSQL.printStackTrace();
					}
				}
			}
		if(jugadorInserted.size() > 0)
			for(String jug: jugadorInserted){
				try {
					bd = Agente.getAgente().getBD();
					p = bd.prepareStatement(SQL4);
					p.setString(1, jug);
					p.executeUpdate();
				}
				catch(SQLException eSQL) {
					eSQL.printStackTrace();
				}
				finally {
					try {
						bd.close();
					}
					catch(SQLException eSQL) {
						eSQL.printStackTrace();
					}
				}
			}
	}
	
	// Testea el método guardarEnBD de la clase Tablero.
	public void testGuardarEnBD(){
		// getUltimoId returns the largest stored id, or 0 when the table is empty because JDBC
		// getInt reads SQL NULL as 0, so ultimoID + 1 is the id the new game should get.
		int ultimoID = Metodos.getUltimoId();
		
		// The id is recorded before saving, so tearDown removes the row even if an assertion below
		// fails.
		partidaInserted.add("" + (ultimoID + 1));
		Tablero t = new Tablero(ultimoID + 1, user1, user2);
		t.guardarEnBD();
		
		int ultimoID2 = Metodos.getUltimoId();
		
		assertTrue(ultimoID == ultimoID2 - 1);
	}
	
	// Testea el método compruebaUsuario de la clase Metodos.
	public void testCompruebaUsuario(){
		// Comprueba que una contraseña correcta es válida.
		int r = Metodos.compruebaUsuario(user1, pass1);
		assertTrue(r == 0);
		
		// Comprueba que una contraseña incorrecta no es válida.
		r = Metodos.compruebaUsuario(user1, "novalida");
		assertTrue(r == -1);
		
		// Comprueba que un usuario inexistente no es válido.
		r = Metodos.compruebaUsuario("test3", pass1);
		assertTrue(r == -2);
		
		// Comprueba que si la consulta falla el usuario no se da por válido: la primera conexión
		// que se pida a partir de aquí llega cerrada. Las siguientes, las de tearDown(), no.
		new MockUp<Agente>() {
			@Mock
			Connection getBD(Invocation inv) throws SQLException {
				Connection bd = inv.proceed();
				if(inv.getInvocationCount() == 1)
					bd.close();
				return bd;
			}
		};
		r = Metodos.compruebaUsuario(user1, pass1);
		// The closed connection makes prepareStatement throw SQLException, and compruebaUsuario
		// maps that failure to -1.
		assertTrue(r == -1);
	}
	
	// Testea el método insertaJugador de la clase Metodos.
	public void testInsertarJugador(){
		// The name is recorded before inserting, so tearDown deletes test3 even if the insert or
		// assertion fails.
		jugadorInserted.add("test3");
		boolean r = Metodos.insertaJugador("test3", "pass3");
		assertTrue(r);
	}

	//Testea el método getClasificacion de la clase Metodos.
	public void testPuntuaciones(){
		String[] datos;
		int ultimoID = Metodos.getUltimoId();
		
		// Simula una victoria y comprueba las estadisticas.
		partidaInserted.add("" + (ultimoID + 1));
		Tablero t = new Tablero(ultimoID + 1, user1, user2);
		t.abandono('n');
		t.guardarEnBD();
		
		// getClasificacion returns the counters as strings in the order played, won, lost, drawn,
		// points. Points are 3 per win plus 1 per draw, so one win gives "3".
		datos = Metodos.getClasificacion(user1);
		assertTrue(datos[0].equals("1"));
		assertTrue(datos[1].equals("1"));
		assertTrue(datos[2].equals("0"));
		assertTrue(datos[3].equals("0"));
		assertTrue(datos[4].equals("3"));
		
		datos = Metodos.getClasificacion(user2);
		assertTrue(datos[0].equals("1"));
		assertTrue(datos[1].equals("0"));
		assertTrue(datos[2].equals("1"));
		assertTrue(datos[3].equals("0"));
		assertTrue(datos[4].equals("0"));
		
		ultimoID = Metodos.getUltimoId();
		
		// Simula una derrota y comprueba las estadisticas.
		partidaInserted.add("" + (ultimoID + 1));
		// With 'b' the test expects user2 to win. Each player then has 2 games, 1 win and 1 loss,
		// so each has 3 points.
		t = new Tablero(ultimoID + 1, user1, user2);
		t.abandono('b');
		t.guardarEnBD();
		
		datos = Metodos.getClasificacion(user1);
		assertTrue(datos[0].equals("2"));
		assertTrue(datos[1].equals("1"));
		assertTrue(datos[2].equals("1"));
		assertTrue(datos[3].equals("0"));
		assertTrue(datos[4].equals("3"));
		
		datos = Metodos.getClasificacion(user2);
		assertTrue(datos[0].equals("2"));
		assertTrue(datos[1].equals("1"));
		assertTrue(datos[2].equals("1"));
		assertTrue(datos[3].equals("0"));
		assertTrue(datos[4].equals("3"));
		
		ultimoID = Metodos.getUltimoId();
		
		// Simula unas tablas y comprueba las estadisticas.
		partidaInserted.add("" + (ultimoID + 1));
		t = new Tablero(ultimoID + 1, user1, user2);
		// No abandono is called, and the assertions expect a draw, which Metodos records for any
		// result other than 1 or 2. Each player then has 3 games and 1 draw, giving 3*1 + 1 = 4
		// points.
		t.guardarEnBD();
		
		datos = Metodos.getClasificacion(user1);
		assertTrue(datos[0].equals("3"));
		assertTrue(datos[1].equals("1"));
		assertTrue(datos[2].equals("1"));
		assertTrue(datos[3].equals("1"));
		assertTrue(datos[4].equals("4"));
		
		datos = Metodos.getClasificacion(user2);
		assertTrue(datos[0].equals("3"));
		assertTrue(datos[1].equals("1"));
		assertTrue(datos[2].equals("1"));
		assertTrue(datos[3].equals("1"));
		assertTrue(datos[4].equals("4"));
	}
}
