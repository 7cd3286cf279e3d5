/*
 * Exercises AjedrezServer directly, as a local object, against the database that Agente hands out.
 * setUp builds a fresh server with its FVentanaServidor and inserts two players with every counter
 * at zero. tearDown deletes those two rows, plus any game ids and extra player names a test
 * recorded in partidaInserted or jugadorInserted. Tests log StubJugador instances in with
 * identificar, drive the server, then read the fields the server's callbacks wrote into the stubs.
 * JUnit 3 runs setUp before and tearDown after every test method, so each test starts from a new
 * server and the same two rows.
 */
package ajedrez.server.persistencia;

import ajedrez.client.comunicaciones.IJugador;
import ajedrez.client.presen.IVentanaTablero;
import ajedrez.server.comunicaciones.AjedrezServer;
import ajedrez.server.presen.FVentanaServidor;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

import junit.framework.TestCase;

public class TestCubrirAjedrezServer extends TestCase {

	
	/**
	 * Rebuilt in every setUp, so players connected in one test are not carried into the next
	 * through this field.
	 */
	private AjedrezServer as;
	private FVentanaServidor vs;
	// Jugador de prueba que guarda los argumentos de la última llamada recibida
	private class StubJugador implements IJugador {
		
		public StubJugador(String nombre){
			this.name=nombre;
		}
		public void MostrarInfoAbandono() throws RemoteException {
		}
		/**
		 * Names received through the waiting-room callbacks, in arrival order; tests compare it
		 * with Arrays.asList, which works because Vector equality compares elements in order.
		 */
		Vector salaEspera = new Vector();
		public void RellenerSalaEspera(Vector jugadores) throws RemoteException {
			salaEspera.addAll(jugadores);
		}

		String name;
		int codigoActualizacion;
		String textoActualizacion1;
		String textoActualizacion2;
		int respuestaReto;
		char colorReto;
		boolean respuestaTablas;
		String nuevoJugador;
		String retador;

		int filaCoronacion;
		int columnaCoronacion;
		char piezaCoronacion;
		IVentanaTablero tablero;
		
		public void actualizar(int codigo, String texto1, String texto2)
				throws RemoteException {
			codigoActualizacion = codigo;
			textoActualizacion1 = texto1;
			textoActualizacion2 = texto2;			
		}

		public void borrarJugSalaEspera(String nombreJugador)throws RemoteException {
			salaEspera.remove(nombreJugador);
		}

		public void cierreForzoso() throws RemoteException {
			
		}

		public void contestarReto(int respuesta, char color)throws RemoteException {
			respuestaReto = respuesta;
			colorReto = color;		
		}

		public void contestarTablas(boolean respuesta) throws RemoteException {
			respuestaTablas = respuesta;
		}

		public String getNombre() throws RemoteException {
			return name;
		}

		public void mostrarJugadorNuevo(String jugador) throws RemoteException {
			nuevoJugador = jugador;
		}

		public void proponerTablas() throws RemoteException {
			
		}

		public void retar(String rival) throws RemoteException {
			retador = rival;	
		}

		public void rivalCorono(int fila, int columna, char pieza)
				throws RemoteException {
			filaCoronacion = fila;
			columnaCoronacion = columna;
			piezaCoronacion = pieza;
		}

		public void setTablero(IVentanaTablero ventana) throws RemoteException {
			tablero = ventana;
		}
	}
	
	
	/**
	 * Names and passwords of the two rows setUp inserts and tearDown deletes.
	 */
	String user1 = "test1";
	String user2 = "test2";
	String pass1= "pass1";
	String pass2= "pass2";
	/**
	 * Game ids, as strings, whose [Historial Partidas] rows tearDown deletes.
	 */
	Vector<String> partidaInserted;
	/**
	 * Extra player names a test registers, deleted in tearDown with the same statement as user1
	 * and user2.
	 */
	Vector<String> jugadorInserted;
	protected void setUp() {
		try {
			as = new AjedrezServer();
			vs = new FVentanaServidor(as);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		partidaInserted = new Vector<String>();
		jugadorInserted = new Vector<String>();
		PreparedStatement ps = null;
		Connection bd = null;
		// The column order fixes the parameter indexes below: 3 to 7 are games played, won, lost,
		// drawn and the score, all set to zero; the brackets quote names that contain spaces.
		String sqlInsert = "INSERT INTO Jugador (nombreUsuario, " +
		"contraseña, [Partidas Jugadas], [Partidas Ganadas], " +
		"[Partidas Perdidas], [Partidas Tablas], Puntuacion) " +
		"values (?, ?, ?, ?, ?, ?, ?)";
		
		try {
			// Each insert takes its own connection and closes it in finally, so the second insert
			// is still attempted when the first throws SQLException.
			bd = Agente.getAgente().getBD();
			ps = bd.prepareStatement(sqlInsert);
			ps.setString(1, user1);
			ps.setString(2, pass1);
			ps.setInt(3, 0);
			ps.setInt(4, 0);
			ps.setInt(5, 0);
			ps.setInt(6, 0);
			ps.setInt(7, 0);

			ps.executeUpdate();
			
		} catch (SQLException sqlEx) {
			sqlEx.printStackTrace();
		} finally {
			
			try {
				bd.close();
			} catch (SQLException sqlEx) {
				sqlEx.printStackTrace();
			}
		}
		try {
			bd = Agente.getAgente().getBD();
			ps = bd.prepareStatement(sqlInsert);
			ps.setString(1, user2);
			ps.setString(2, pass2);
			ps.setInt(3, 0);
			ps.setInt(4, 0);
			ps.setInt(5, 0);
			ps.setInt(6, 0);
			ps.setInt(7, 0);

			ps.executeUpdate();
		} catch (SQLException sqlEx) {
			sqlEx.printStackTrace();
		} finally {
			try {
				bd.close();
			} catch (SQLException sqlEx) {
				sqlEx.printStackTrace();
			}
		}
	}

	
	protected void tearDown() {
		PreparedStatement ps = null;
		Connection bd = null;
		// Reused for user1, user2 and every name in jugadorInserted.
		String sqlDelete = "Delete from Jugador WHERE nombreUsuario = ?;";
		try {
			bd = Agente.getAgente().getBD();
			ps = bd.prepareStatement(sqlDelete);
			ps.setString(1, user1);
			
			ps.executeUpdate();
			
		} catch (SQLException sqlEx) {
			sqlEx.printStackTrace();
		} finally {
			
			try {
				bd.close();
			} catch (SQLException sqlEx) {
				sqlEx.printStackTrace();
			}
		}
		try {
			bd = Agente.getAgente().getBD();
			ps = bd.prepareStatement(sqlDelete);
			ps.setString(1, user2);
			ps.executeUpdate();
		} catch (SQLException sqlEx) {
			sqlEx.printStackTrace();
		} finally {
			try {
				bd.close();
			} catch (SQLException sqlEx) {
				sqlEx.printStackTrace();
			}
		}
		
		// One connection per recorded game id; the id string is bound to [Id Partida].
		if(partidaInserted.size()>0){
			for (String idPartida : partidaInserted) {
				String sqlDeleteHistorial = "Delete from [Historial Partidas]  where [Id Partida] = ?;";		
				
				try {
					bd = Agente.getAgente().getBD();
					ps = bd.prepareStatement(sqlDeleteHistorial);
					ps.setString(1, idPartida);

					ps.executeUpdate();
				} catch (SQLException sqlEx) {
					sqlEx.printStackTrace();
				} finally {
					try {
						bd.close();
					} catch (SQLException sqlEx) {
						sqlEx.printStackTrace();
					}
				}
			}
		}
		if(jugadorInserted.size()>0){
			for (String nombreJugador : jugadorInserted) {		

						
						try {
							bd = Agente.getAgente().getBD();
							ps = bd.prepareStatement(sqlDelete);
							ps.setString(1, nombreJugador);

							ps.executeUpdate();
						} catch (SQLException sqlEx) {
							sqlEx.printStackTrace();
						} finally {
							try {
								bd.close();
							} catch (SQLException sqlEx) {
								sqlEx.printStackTrace();
							}
						}
					}
				}
	}

	public void testGetJCVacio(){
		Vector<String> v;
		try {
			// A freshly built server has no connected players.
			v = as.getJugadoresConectados();
			assertTrue(v.size()==0);
		} catch (RemoteException e) {
			fail();
		}
	}
	public void testGetClasificacion(){
		try {
			// setUp stored zeros, so every entry of user1's classification is expected to be the
			// string 0.
			String[] res = as.getClasificacion(user1);
			for (String r : res) {
				assertTrue(r,r.equals("0"));
				
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public void testGetClasificacionMal(){
		try {
			// For a name with no row, the server is expected to return an array whose entries are
			// all null.
			String[] res = as.getClasificacion("mal");
			for (String r : res) {
				assertTrue(r,r==null);
				
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public void testRegistrar(){
		String idJ = "test3";
		// Recorded before the call so tearDown deletes test3 even when registrar or the assertion
		// fails, since JUnit 3 runs tearDown after a failing test too.
		jugadorInserted.add(idJ);
		try {
			boolean r = as.registrar(idJ, "pass1");
			assertTrue(r);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void testRegistrarMal(){
		try {
			// user1 already exists from setUp, so registering that name again is expected to
			// return false.
			boolean r = as.registrar(user1, "pass1");
			assertTrue(r+"",!r);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void testIdentificarCorrecto(){
		try {
			// With the right name and password the code is 0; the next tests expect -1 for a wrong
			// password, -2 for an unknown name and -3 for a name already logged in.
			int r = as.identificar(user1, pass1);
			assertTrue(r+"", r==0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public void testIdentificarPassMal(){
		try {
			int r = as.identificar(user1, "EstaMal");
			assertTrue(r+"", r==-1);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public void testIdentificarUserMal(){
		try {
			int r = as.identificar("EstaMal","EstaMal");
			assertTrue(r+"", r==-2);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public void testIdentificarDosVeces(){
		StubJugador j = new StubJugador(user1);
		try {
			// The overload taking a player object logs user1 in, so the later password login for
			// the same name is expected to get -3.
			as.identificar(user1, j);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		try {
			int r = as.identificar(user1, pass1);
			assertTrue(r+"", r==-3);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public void testIdentificarVarios(){
		StubJugador j = new StubJugador(user1);
		StubJugador j2 = new StubJugador(user2);
		StubJugador j3 = new StubJugador("j3");
		StubJugador j4 = new StubJugador("j4");
		try {
			as.identificar(user1, j);
			as.identificar(user2, j2);
			// j3 and j4 have no Jugador rows, yet all four are expected to be counted, so this
			// overload is expected to accept names without looking them up.
			as.identificar("j3", j3);
			as.identificar("j4", j4);
			assertTrue(as.getJugadoresConectados().size()==4);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}
	
	public void testIdentificarDosVecesElmismo(){
		StubJugador j = new StubJugador(user1);
		try {
			as.identificar(user1, j);
			// The same name logged in twice is expected to count once.
			as.identificar(user1, j);
			assertTrue(as.getJugadoresConectados().size()+"", as.getJugadoresConectados().size()==1);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}
	public void testCerrarSession(){
		StubJugador j = new StubJugador(user1);
		StubJugador j2 = new StubJugador(user2);
		StubJugador j3 = new StubJugador("j3");
		StubJugador j4 = new StubJugador("j4");
		try {
			as.identificar(user1, j);
			as.identificar(user2, j2);
			as.identificar("j3", j3);
			as.identificar("j4", j4);
			assertTrue(as.getJugadoresConectados().size()==4);
			// Closing a session removes only that name, taking the count from 4 to 3.
			as.cerrarSesion("j3");
			assertTrue(as.getJugadoresConectados().size()==3);	
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}
	public void testCerrarSessionMal(){
		StubJugador j = new StubJugador(user1);
		StubJugador j2 = new StubJugador(user2);
		StubJugador j3 = new StubJugador("j3");
		StubJugador j4 = new StubJugador("j4");
		try {
			as.identificar(user1, j);
			as.identificar(user2, j2);
			as.identificar("j3", j3);
			as.identificar("j4", j4);
			assertTrue(as.getJugadoresConectados().size()==4);
			// A name that is not connected leaves the count at 4.
			as.cerrarSesion("j5");
			assertTrue(as.getJugadoresConectados().size()==4);	
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}
	public void testRetar(){
		StubJugador j = new StubJugador(user1);
		StubJugador j2 = new StubJugador(user2);
		StubJugador j3 = new StubJugador("j3");
		StubJugador j4 = new StubJugador("j4");
		try {
			as.identificar(user1, j);
			as.identificar(user2, j2);
			as.identificar("j3", j3);
			as.identificar("j4", j4);
			assertTrue(as.getJugadoresConectados().size()==4);
			// Challenging user2 is expected to call retar on user2's stub with the challenger's
			// name.
			as.retar(user1, user2);
			assertTrue(j2.retador.equals(user1));	
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}
	public void testAceptarReto(){
		StubJugador j = new StubJugador(user1);
		StubJugador j2 = new StubJugador(user2);
		StubJugador j3 = new StubJugador("j3");
		StubJugador j4 = new StubJugador("j4");
		try {
			as.identificar(user1, j);
			as.identificar(user2, j2);
			as.identificar("j3", j3);
			as.identificar("j4", j4);
			assertTrue(as.getJugadoresConectados().size()==4);
			// Accepting takes both players out of the connected list, 4 to 2, and both stubs are
			// expected to get the same value through contestarReto; later tests use that value as
			// the game id.
			as.contestarReto(user1, user2, true);
			assertTrue(as.getJugadoresConectados().size()==2);
			assertTrue(j.respuestaReto==j2.respuestaReto);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}
	public void testAceptarRetofalse(){
		StubJugador j = new StubJugador(user1);
		StubJugador j2 = new StubJugador(user2);
		StubJugador j3 = new StubJugador("j3");
		StubJugador j4 = new StubJugador("j4");
		try {
			as.identificar(user1, j);
			as.identificar(user2, j2);
			as.identificar("j3", j3);
			as.identificar("j4", j4);
			assertTrue(as.getJugadoresConectados().size()==4);
			// A refusal keeps all four connected; user2's stub gets -1, while user1's field is
			// expected to stay 0, which is also the int default if its stub was never called.
			as.contestarReto(user1, user2, false);
			assertTrue(as.getJugadoresConectados().size()==4);
			assertTrue(j.respuestaReto==0);
			assertTrue(j2.respuestaReto==-1);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * The newcomer gets the names already waiting and they get the newcomer's; whoever leaves, by
	 * accepting a challenge or closing the session, is taken from the lists of those who stay.
	 */
	public void testSalaEspera() throws RemoteException {
		StubJugador j = new StubJugador(user1), j2 = new StubJugador(user2);
		StubJugador j3 = new StubJugador("j3"), j4 = new StubJugador("j4");
		as.identificar(user1, j);
		as.identificar(user2, j2);
		as.identificar("j3", j3);
		// j3 arrived third, so it gets the two earlier names in login order, and the earlier
		// players hear of it through mostrarJugadorNuevo.
		assertEquals(Arrays.asList(user1, user2), j3.salaEspera);
		assertEquals("j3", j.nuevoJugador);
		// Trace of j4's list: joining after three players gives [test1, test2, j3]; the accepted
		// challenge removes test1 and test2, leaving [j3]; j3 closing its session empties it.
		as.identificar("j4", j4);
		as.contestarReto(user1, user2, true);
		assertEquals(Arrays.asList("j3"), j4.salaEspera);
		as.cerrarSesion("j3");
		assertTrue(j4.salaEspera.isEmpty());
		assertEquals(Arrays.asList("j4"), as.getJugadoresConectados());
	}

	/**
	 * Two games at once get different ids, above every saved one.
	 */
	public void testIdsDistintos() throws RemoteException {
		StubJugador j = new StubJugador(user1), j2 = new StubJugador(user2);
		StubJugador j3 = new StubJugador("j3"), j4 = new StubJugador("j4");
		as.identificar(user1, j);
		as.identificar(user2, j2);
		as.identificar("j3", j3);
		as.identificar("j4", j4);
		as.contestarReto(user1, user2, true);
		as.contestarReto("j3", "j4", true);
		// respuestaReto holds the game id sent to the first player of each pair, so the ids of the
		// two games are compared through j and j3.
		assertTrue(j.respuestaReto > Metodos.getUltimoId());
		assertTrue(j3.respuestaReto > j.respuestaReto);
	}

	/**
	 * A resignation and an agreed draw each end the game and save it with its result; the players
	 * go back to the waiting room between the two games.
	 */
	public void testFinDePartidaSeGuarda() throws RemoteException {
		StubJugador j = new StubJugador(user1), j2 = new StubJugador(user2);
		as.identificar(user1, j);
		as.identificar(user2, j2);
		as.contestarReto(user1, user2, true);
		// Recording the id lets tearDown delete the history row saved when this game ends.
		partidaInserted.add(j.respuestaReto + "");
		// user1 resigns using the id and colour it received when the challenge was accepted.
		as.abandonar(j.respuestaReto, j.colorReto);
		// Accepting the first challenge took both players out of the connected list, so they log
		// in again before the second challenge.
		as.identificar(user1, j);
		as.identificar(user2, j2);
		as.contestarReto(user1, user2, true);
		partidaInserted.add(j.respuestaReto + "");
		as.proponerTablas(j.respuestaReto, j.colorReto);
		// user2 accepts with the id and colour of its own side of the same game; the proposer is
		// expected to learn the answer through contestarTablas.
		as.contestarTablas(j2.respuestaReto, j2.colorReto, true);
		assertTrue(j.respuestaTablas);
		// Read in setUp's column order, user1 played 2, won 0, lost 1 and drew 1, while user2
		// played 2, won 1, lost 0 and drew 1; the last values fit 3 points for a win and 1 for a
		// draw: user1 0+1=1, user2 3+1=4.
		assertEquals("[2, 0, 1, 1, 1]", Arrays.toString(as.getClasificacion(user1)));
		assertEquals("[2, 1, 0, 1, 4]", Arrays.toString(as.getClasificacion(user2)));
	}

}
