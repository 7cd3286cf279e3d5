/*
 * A JUnit test that fixes Math.random() with a JMockit fake so the server's choice is the same on
 * every run. It then checks what the server reports back to two stub players after a challenge
 * between them is accepted. StubJugador stands in for a remote player and stores each server
 * callback in fields that the test reads. Before each test, setUp registers four players and
 * accepts a challenge between test1 and test2.
 */
package ajedrez.server.dominio;

import ajedrez.client.comunicaciones.IJugador;
import ajedrez.client.presen.IVentanaTablero;
import ajedrez.server.comunicaciones.AjedrezServer;
import ajedrez.server.presen.FVentanaServidor;

import java.rmi.RemoteException;
import java.util.Vector;

import junit.framework.TestCase;

import mockit.Mock;
import mockit.MockUp;

public class TestASJMokitRetarMayor extends TestCase{
	private AjedrezServer as;
	private FVentanaServidor vs;
	
	// Replaces Math.random() so it always returns 0.8
	public static class MyRandom extends MockUp<Math>
    {
        @Mock
        public static double random()
        {
            return 0.8;
        }
    }
	
	/**
	 * Each callback with a body copies its arguments into a field, keeping only the latest call's
	 * values; callbacks with empty bodies are ignored.
	 */
	private class StubJugador implements IJugador{
		Vector salaEspera = new Vector();
		int codigo;
		String origen;
		String destino;
		int retoId;
		char retoColor;
		boolean tablasAceptadas;
		String nuevoJugador;
		String nombre;
		String retador;
		int rivalCoronoFila;
		int rivalCoronoColumna;
		char rivalCoronoPieza;
		IVentanaTablero tablero;
		
		public StubJugador(String nombre) {
			super();
			this.nombre = nombre;
		}

		@Override
		public void MostrarInfoAbandono() throws RemoteException {
			
		}

		public void RellenerSalaEspera(Vector jugadores)
				throws RemoteException {
			// Vector allows duplicates, so a name sent twice is stored twice.
			this.salaEspera.addAll(jugadores);
		}

		@Override
		public void actualizar(int codigo, String origen, String destino)
				throws RemoteException {
			this.codigo = codigo;
			this.origen = origen;
			this.destino = destino;
			
		}

		@Override
		public void borrarJugSalaEspera(String jug) throws RemoteException {
			// Vector.remove(Object) removes only the first entry equal to jug.
			salaEspera.remove(jug);
		}

		@Override
		public void cierreForzoso() throws RemoteException {
			
		}

		@Override
		public void contestarReto(int idPartida, char color)
				throws RemoteException {
			this.retoId = idPartida;
			this.retoColor = color;
			
		}

		@Override
		public void contestarTablas(boolean resp) throws RemoteException {
			this.tablasAceptadas = resp;
			
		}

		public String getNombre() throws RemoteException {
			return this.nombre;
		}

		@Override
		public void mostrarJugadorNuevo(String nuevo) throws RemoteException {
			this.nuevoJugador = nuevo;
		}

		@Override
		public void proponerTablas() throws RemoteException {
			
		}

		@Override
		public void retar(String nombre) throws RemoteException {
			retador = nombre;
		}

		@Override
		public void rivalCorono(int fila, int columna, char pieza)
				throws RemoteException {
			this.rivalCoronoFila=fila;
			this.rivalCoronoColumna = columna;
			this.rivalCoronoPieza = pieza;
		}

		public void setTablero(IVentanaTablero tab) throws RemoteException {
			this.tablero = tab;
		}
		
	}
	
	String user1 = "test1";
	String user2 = "test2";
	String pass1 = "pass1";
	String pass2 = "pass2";
	/**
	 * These field stubs are registered in setUp under the same names they carry in nombre.
	 */
	StubJugador j1 = new StubJugador(user1);
	StubJugador j2 = new StubJugador(user2);
	StubJugador j3 = new StubJugador("j3");
	StubJugador j4 = new StubJugador("j4");
	
	protected void setUp() {	
		// Building the fake installs it, so every Math.random() call the server makes from here on
		// returns 0.8.
		new MyRandom();
		try {
			as = new AjedrezServer();
			vs = new FVentanaServidor(as);
			
			as.identificar(user1, j1);
			as.identificar(user2, j2);
			as.identificar("j3", j3);
			as.identificar("j4", j4);
			// Any exception thrown here is only printed, so setUp still completes and the test
			// runs.
			as.contestarReto(user1, user2, true);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	protected void tearDown() {
		// JMockit 1.49 cannot tear down a fake made in setUp. Each test class runs in its own JVM
		// (pom.xml), so the fixed value does not leak into other test cases.
	}

	public void testRetar(){
		// These locals shadow the fields, and the assertions read only these two objects, so they
		// hold only if the server calls back the objects passed in the identificar calls just
		// below.
		StubJugador j3 = new StubJugador("j3");
		StubJugador j4 = new StubJugador("j4");
		try {
			as.identificar("j3", j3);
			as.identificar("j4", j4);
			as.contestarReto("j3", "j4", true);
			
			// Both players must receive the same game id.
			assertTrue(j3.retoId == j4.retoId);
			// Because random is fixed at 0.8, the color draw gives the same result on every run,
			// so j4 is expected to get 'n' and j3 'b'.
			assertTrue(j4.retoColor == 'n');
			assertTrue(j3.retoColor == 'b');
			
		} catch (RemoteException e1) {
			// When a RemoteException is thrown it is printed and not rethrown, so the test ends
			// without reaching the assertions.
			e1.printStackTrace();
		}
	}
}
