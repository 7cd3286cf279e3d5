package ajedrez.server.persistencia;

import ajedrez.client.comunicaciones.IJugador;
import ajedrez.client.presen.IVentanaTablero;
import ajedrez.server.comunicaciones.AjedrezServer;
import ajedrez.server.comunicaciones.IAjedrezServer;
import ajedrez.server.presen.FVentanaServidor;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.TestCase;

public class TestCubrirAjedrezServerConexion extends TestCase{

	private AjedrezServer as;
	private FVentanaServidor vs;
	
	/**
	 * Each callback stores its last arguments in package fields; the empty ones ignore the call.
	 * Tests call it directly, or export it so the server reaches it over RMI.
	 */
	private class StubJugador implements IJugador
	{
		String name;
	
		public StubJugador(String nombre)
		{
			name = nombre;
		}
		
		public void MostrarInfoAbandono() throws RemoteException {
			
		}

		/**
		 * Filled by RellenerSalaEspera and trimmed by borrarJugSalaEspera, which removes the first
		 * equal name.
		 */
		Vector salaEspera = new Vector();
		public void RellenerSalaEspera(Vector jugadores) throws RemoteException {
			salaEspera.addAll (jugadores);
		}
		
		//Parámetros de la llamada
		int codigoActualizacion;
		String datoActualizacion1;
		String datoActualizacion2;
		
		/**
		 * Only the latest update is kept; after the mate testPartidaPorRMI expects code 20 with
		 * the destination square in dato2.
		 */
		public void actualizar(int codigo, String dato1, String dato2)
				throws RemoteException {
			codigoActualizacion = codigo;
			datoActualizacion1 = dato1;
			datoActualizacion2 = dato2;
			
		}

		public void borrarJugSalaEspera(String nombre) throws RemoteException 
		{
			salaEspera.remove (nombre);
		}

		public void cierreForzoso() throws RemoteException {
			
		}

		/**
		 * Game id and colour the server gives the challenger; the id is used both to move and to
		 * queue the game for deletion in tearDown.
		 */
		int retoRespuestaId;
		char retoRespuestaColor;

		public void contestarReto(int id, char color) throws RemoteException {
			retoRespuestaId = id;
			retoRespuestaColor = color;
		}

		boolean tablasAceptadas;
		
		public void contestarTablas(boolean aceptadas) throws RemoteException 
		{
			tablasAceptadas = aceptadas;
			
		}

		public String getNombre() throws RemoteException  {
			return name;
		}

		String nombreJugadorNuevo;
		
		public void mostrarJugadorNuevo(String nombre) throws RemoteException 
		{
			nombreJugadorNuevo = nombre;
		}

		public void proponerTablas() throws RemoteException {
			
		}

		String nombreRetador;
		
		public void retar(String nombre) throws RemoteException 
		{
			nombreRetador = nombre;
		}

		int rivalCoronoFila;
		int rivalCoronoColumna;
		char rivalCoronoPieza;
		
		public void rivalCorono(int fila, int columna, char pieza)throws RemoteException 
		{
			rivalCoronoFila = fila;
			rivalCoronoColumna = columna;
			rivalCoronoPieza = pieza;
		}

		IVentanaTablero tablero;
		
		public void setTablero(IVentanaTablero ventana)throws RemoteException 
		{
			this.tablero = ventana;
		}
		
	}
	
	String user1 = "test1";
	String user2 = "test2";
	
	String pass1 = "pass1";
	String pass2 = "pass2";
	
	Vector<String> partidaInserted;
	Vector<String> jugadorInserted;
	
	
	/**
	 * If the server constructor throws, the error is only printed and the tests go on with as
	 * still null.
	 */
	protected void setUp() {
		//Iniciamos servidor
		try {
			as = new AjedrezServer();
			vs = new FVentanaServidor (as);
			
			} 
		catch (RemoteException e) 
		{e.printStackTrace();}
		
		partidaInserted = new Vector<String>();
		jugadorInserted = new Vector<String>();
		
		//Altas de Jugadores
		PreparedStatement p = null;
		Connection bd = null;		
		
		// Placeholders 1 to 7 follow the column list: name, password, then five counters all set
		// to 0.
		String sqlInsertar = "INSERT INTO Jugador " +
				"(nombreUsuario, contraseña, [Partidas Jugadas], [Partidas Ganadas], " +
				"[Partidas Perdidas], [Partidas Tablas], Puntuacion) " + "values (?, ?, ?, ?, ?, ?, ?)";
		
		try {
			try {
				bd = Agente.getAgente().getBD();
				p = bd.prepareStatement(sqlInsertar);

				p.setString(1, user1);
				p.setString(2, pass1);
				p.setInt(3, 0);
				p.setInt(4, 0);
				p.setInt(5, 0);
				p.setInt(6, 0);
				p.setInt(7, 0);
				p.executeUpdate();
				
				
			} catch (SQLException eSQL) {
				eSQL.printStackTrace();
			}
		} finally {

			try {
				bd.close();
			} catch (SQLException eSQL) {
				eSQL.printStackTrace();
			}
		}
		
		try {
			try {
				bd = Agente.getAgente().getBD();
				p = bd.prepareStatement(sqlInsertar);

				p.setString(1, user2);
				p.setString(2, pass2);
				p.setInt(3, 0);
				p.setInt(4, 0);
				p.setInt(5, 0);
				p.setInt(6, 0);
				p.setInt(7, 0);
				p.executeUpdate();
				
				
			} catch (SQLException eSQL) {
				eSQL.printStackTrace();
			}
		} finally {

			try {
				bd.close();
			} catch (SQLException eSQL) {
				eSQL.printStackTrace();
			}
		}
		
		
		
	}
	
	/**
	 * Each delete opens and closes its own connection, and SQL errors are only printed so the rest
	 * of the cleanup still runs.
	 */
	protected void tearDown() {
		//Borramos Jugadores
		PreparedStatement p = null;
		Connection bd = null;		

		String sqlBorrarJugador = "Delete from Jugador WHERE nombreUsuario = ?;";
		
		try {
			try {
				bd = Agente.getAgente().getBD();
				p = bd.prepareStatement(sqlBorrarJugador);

				p.setString(1, user1);
				p.executeUpdate();
				
				
			} catch (SQLException eSQL) {
				eSQL.printStackTrace();
			}
		} finally {

			try {
				bd.close();
			} catch (SQLException eSQL) {
				eSQL.printStackTrace();
			}
		}
		
		try {
			try {
				bd = Agente.getAgente().getBD();
				p = bd.prepareStatement(sqlBorrarJugador);

				p.setString(1, user2);
				p.executeUpdate();
				
				
			} catch (SQLException eSQL) {
				eSQL.printStackTrace();
			}
		} finally {

			try {
				bd.close();
			} catch (SQLException eSQL) {
				eSQL.printStackTrace();
			}
		}
		
		//Borramos Partidas Guardadas
		
		if(partidaInserted.size() > 0)
		{
			
			// Ids come from int values but are bound as strings.
			Iterator<String> i = partidaInserted.iterator();
			
			while(i.hasNext())
			{
				String part = i.next();
				
				String sqlBorrarPartida = "Delete from [Historial Partidas]  where [Id Partida] = ?;";
				
				try {
					try {
						bd = Agente.getAgente().getBD();
						p = bd.prepareStatement(sqlBorrarPartida);

						p.setString(1, part);
						p.executeUpdate();
						
						
					} catch (SQLException eSQL) {
						eSQL.printStackTrace();
					}
				} finally {

					try {
						bd.close();
					} catch (SQLException eSQL) {
						eSQL.printStackTrace();
					}
				}
				
			}
		}
		
		if(jugadorInserted.size() > 0)
		{
			
			Iterator<String> i = jugadorInserted.iterator();
			
			while(i.hasNext())
			{
				String jug = i.next();
				
				try {
					try {
						bd = Agente.getAgente().getBD();
						p = bd.prepareStatement(sqlBorrarJugador);

						p.setString(1, jug);
						p.executeUpdate();
						
						
					} catch (SQLException eSQL) {
						eSQL.printStackTrace();
					}
				} finally {

					try {
						bd.close();
					} catch (SQLException eSQL) {
						eSQL.printStackTrace();
					}
				}
				
			}
		}
				
	}
	
	/**
	 * Binding and unbinding must both succeed; either exception fails the test.
	 */
	public void testConectarDesconectar()
	{
		try 
		{
			as.conectar("127.0.0.1", 12345);
			as.desconectarServidor ();
		} 
		catch (MalformedURLException e) 
		{
			this.fail ();
		} 
		catch (RemoteException e) 
		{
			this.fail();
		}
	}
	
	/**
	 * Players j3 and j4 are not in the Jugador table, and the stubs are passed without RMI export.
	 */
	public void testDesconectarJugadores()
	{
		StubJugador j = new StubJugador(user1), j2 = new StubJugador(user2), j3 = new StubJugador("j3"), j4 = new StubJugador("j4");
		
		try 
		{
			
			as.identificar(user1, j);
			as.identificar(user2, j2);
			as.identificar("j3", j3);
			as.identificar("j4", j4);
			
			assertTrue (as.getJugadoresConectados().size () == 4);
			
			as.desconectarJugadores ();
			
			// The connected list is expected to still hold four entries after
			// desconectarJugadores.
			assertTrue (as.getJugadoresConectados().size () == 4);
		} 
		catch (RemoteException e1) 
		{
			e1.printStackTrace();
		} 
	}
	
	public void testConectarDesconectarDos()
	{
		try 
		{
			as.conectar("127.0.0.1", 12345);
			try
			{
				// A second server on the same port must throw; any exception counts, and the first
				// server is then unbound.
				AjedrezServer as2 = new AjedrezServer();
				FVentanaServidor servidor2 = new  FVentanaServidor(as2);
				as2.conectar("127.0.0.1", 12345);
				this.fail();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			as.desconectarServidor ();
		} 
		catch (MalformedURLException e) 
		{
			this.fail ();
		} 
		catch (RemoteException e) 
		{
			this.fail();
		}
	}

	/**
	 * A failed bind leaves the port free, so the launcher's fields can be corrected and retried.
	 */
	public void testConectarFallidoLiberaPuerto() throws Exception
	{
		try
		{
			// A bad host must raise RemoteException, and the following bind on the same port must
			// then succeed.
			as.conectar("abc", 12345);
			this.fail();
		}
		catch (RemoteException e)
		{
		}
		as.conectar("127.0.0.1", 12345);
		as.desconectarServidor();
	}

	/**
	 * A client looks the server up in the registry, logs in, is challenged and plays
	 * 1.e4 e5 2.Bc4 Nc6 3.Qh5 Nf6 4.Qxf7#: the rival's board follows, and the mate is saved
	 * with both players' new figures.
	 */
	public void testPartidaPorRMI() throws Exception
	{
		StubJugador j = new StubJugador(user1), j2 = new StubJugador(user2);
		as.conectar("127.0.0.1", 12345);
		try
		{
			// The remote stub is reached by name, and logging in with the inserted password is
			// expected to return 0.
			IAjedrezServer s = (IAjedrezServer) Naming.lookup("//127.0.0.1:12345/" + AjedrezServer.NOMBRE);
			assertEquals(0, s.identificar(user1, pass1));
			// Exporting on port 0 lets RMI pick any free port for the callbacks.
			s.identificar(user1, (IJugador) UnicastRemoteObject.exportObject(j, 0));
			s.identificar(user2, (IJugador) UnicastRemoteObject.exportObject(j2, 0));
			// The second player's waiting room receives only the player already connected.
			assertEquals(Arrays.asList(user1), j2.salaEspera);
			s.retar(user1, user2);
			assertEquals(user1, j2.nombreRetador);
			// Accepting sends the challenger its game id and colour through contestarReto.
			s.contestarReto(user2, user1, true);
			partidaInserted.add(j.retoRespuestaId + "");
			// Colour 'b' marks white, and the other stub plays black.
			StubJugador blancas = j.retoRespuestaColor == 'b' ? j : j2, negras = blancas == j ? j2 : j;
			// Consecutive from/to pairs; with i stepping by 2, i%4==0 holds at 0, 4, 8, so white
			// plays e2e4, f1c4, d1h5 and black plays e7e5, b8c6, g8f6 at 2, 6, 10.
			String[] asJugadas = {"e2", "e4", "e7", "e5", "f1", "c4", "b8", "c6", "d1", "h5", "g8", "f6"};
			for (int i = 0; i < asJugadas.length; i += 2)
			{
				StubJugador jugador = i % 4 == 0 ? blancas : negras;
				assertEquals(0, s.mover(jugador.retoRespuestaId, jugador.retoRespuestaColor, asJugadas[i], asJugadas[i + 1]));
			}
			// The queen capture on f7 mates and returns 20 instead of 0, and the same code goes to
			// the rival.
			assertEquals(20, s.mover(blancas.retoRespuestaId, 'b', "h5", "f7"));
			assertEquals(20, negras.codigoActualizacion);
			assertEquals("f7", negras.datoActualizacion2);
			// Winner and loser arrays differ only in the second, third and fifth entries.
			assertEquals("[1, 1, 0, 0, 3]", Arrays.toString(s.getClasificacion(blancas.name)));
			assertEquals("[1, 0, 1, 0, 0]", Arrays.toString(s.getClasificacion(negras.name)));
		}
		finally
		{
			// Runs even after a failed assertion, so the port and both exported stubs are released
			// for the next test.
			as.desconectarServidor();
			UnicastRemoteObject.unexportObject(j, true);
			UnicastRemoteObject.unexportObject(j2, true);
		}
	}
}
