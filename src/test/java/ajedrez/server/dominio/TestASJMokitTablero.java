package ajedrez.server.dominio;

import ajedrez.client.comunicaciones.IJugador;
import ajedrez.client.presen.IVentanaTablero;
import ajedrez.server.comunicaciones.AjedrezServer;
import ajedrez.server.persistencia.Metodos;
import ajedrez.server.presen.FVentanaServidor;

import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.TestCase;

import mockit.Mock;
import mockit.MockUp;

public class TestASJMokitTablero extends TestCase {
	
	private AjedrezServer as;
	private FVentanaServidor vs;
	
	/**
	 * While this fake is active, each call to Math.random returns 0.12345, so any value the server
	 * draws from it repeats on every run; testRetar's color assertions rely on that fixed outcome.
	 */
	public static class MyRandom extends MockUp<Math> {
        @Mock
        public static double random() {
            return 0.12345;
        }
    }
	
	/**
	 * Records the arguments of each callback the server makes into plain fields, overwriting the
	 * previous values, so tests can read what the server sent; methods with empty bodies ignore
	 * their calls.
	 */
	private class StubJugador implements IJugador {
		
		String name;
		
		public StubJugador(String nombre) {
			this.name = nombre;
		}
		
		public void MostrarInfoAbandono() throws RemoteException {}
		/**
		 * RellenerSalaEspera appends the whole received Vector without clearing first, and
		 * borrarJugSalaEspera removes the first equal name, doing nothing if it is absent.
		 */
		Vector salaEspera = new Vector<String>();
		int actualizarValor;
		String actualizarTexto1, actualizarTexto2;
		/**
		 * Filled by contestarReto; until that callback runs, both hold their default zero values.
		 */
		int idPartida;
		char colorReto;
		boolean tablasContestadas;
		String nuevoJugador;
		String nombreRetador;
		int rcFila, rcColumna;
		char rcPieza;
		IVentanaTablero ventanaTablero;
		
		public void RellenerSalaEspera(Vector jugadores) throws RemoteException {
			salaEspera.addAll(jugadores);
		}
		
		public void actualizar(int codigo, String origen, String destino) throws RemoteException {
			actualizarValor = codigo;
			actualizarTexto1 = origen;
			actualizarTexto2 = destino;
		}
		
		public void borrarJugSalaEspera(String nombreJugador) throws RemoteException {
			salaEspera.remove(nombreJugador);
		}
		
		public void cierreForzoso() throws RemoteException {}
		
		public void contestarReto(int id, char color) throws RemoteException {
			idPartida = id;
			colorReto = color;
		}
		
		public void contestarTablas(boolean acepta) throws RemoteException {
			tablasContestadas = acepta;
		}
		
		public String getNombre() throws RemoteException {
			return name;
		}
		
		public void mostrarJugadorNuevo(String nombreJugador) throws RemoteException {
			nuevoJugador = nombreJugador;
		}
		public void proponerTablas() throws RemoteException {}
		
		public void retar(String retador) throws RemoteException {
			nombreRetador = retador;	
		}
		
		public void rivalCorono(int fila, int columna, char pieza)	throws RemoteException {
			rcFila = fila;
			rcColumna = columna;
			rcPieza = pieza;
		}
		
		public void setTablero(IVentanaTablero ventana) throws RemoteException {
			ventanaTablero = ventana;
		}
	}
	
	String user1 = "test1";
	String user2 = "test2";
	String pass1 = "pass1";
	String pass2 = "pass2";
	/**
	 * JUnit 3 builds a fresh test-class instance for each test method, so these stubs start with
	 * default fields in every test.
	 */
	StubJugador j1 = new StubJugador(user1);
	StubJugador j2 = new StubJugador(user2);
	StubJugador j3 = new StubJugador("j3");
	StubJugador j4 = new StubJugador("j4");
	Tablero t;
	Vector<String> partidaInserted;
	
	/**
	 * Stores the pawn at tablero[fila-1][colum-1] and in slot numero of the white array when color
	 * is 'b', or of the black array for any other char. t must already be set by vaciarTablero, or
	 * getTablero throws NullPointerException. The tests' move strings treat column 1 as file h:
	 * addPeon(7, 1, 'b', 1) fills tablero[6][0], which is then moved as h7.
	 */
	protected Peon addPeon(int fila, int colum, char color, int numero){
		Peon p = new Peon(1, color, fila-1, colum-1);
		Pieza[][] tablero = t.getTablero();
		tablero[fila-1][colum-1] = p;
		if(color == 'b')
			t.getBlancas()[numero] = p;
		else
			t.getNegras()[numero] = p;
		return p;
	}
	
	/**
	 * Same placement as addPeon but into fixed slot 8; the helpers below use slots 9 through 15 in
	 * turn. Calling one helper twice overwrites its array slot, while both pieces stay on the
	 * board.
	 */
	protected Torre addTorre1(int fila, int colum, char color){
		Torre p = new Torre(1, color, fila-1, colum-1);
		Pieza[][] tablero = t.getTablero();
		tablero[fila-1][colum-1] = p;
		if(color == 'b')
			t.getBlancas()[8] = p;
		else
			t.getNegras()[8] = p;
		return p;
	}
	
	protected Torre addTorre2(int fila, int colum, char color){
		Torre p = new Torre(1, color, fila-1, colum-1);
		Pieza[][] tablero = t.getTablero();
		tablero[fila-1][colum-1] = p;
		if(color == 'b')
			t.getBlancas()[9] = p;
		else
			t.getNegras()[9] = p;
		return p;
	}
	
	protected Caballo addCaballo1(int fila, int colum, char color){
		Caballo p = new Caballo(1, color, fila-1, colum-1);
		Pieza[][] tablero = t.getTablero();
		tablero[fila-1][colum-1] = p;
		if(color == 'b')
			t.getBlancas()[10] = p;
		else
			t.getNegras()[10] = p;
		return p;
	}
	
	protected Caballo addCaballo2(int fila, int colum, char color){
		Caballo p = new Caballo(1, color, fila-1, colum-1);
		Pieza[][] tablero = t.getTablero();
		tablero[fila-1][colum-1] = p;
		if(color == 'b')
			t.getBlancas()[11] = p;
		else
			t.getNegras()[11] = p;
		return p;
	}
	
	protected Alfil addAlfil1(int fila, int colum, char color){
		Alfil p = new Alfil(1, color, fila-1, colum-1);
		Pieza[][] tablero = t.getTablero();
		tablero[fila-1][colum-1] = p;
		if(color == 'b')
			t.getBlancas()[12] = p;
		else
			t.getNegras()[12] = p;
		return p;
	}
	
	protected Alfil addAlfil2(int fila, int colum, char color){
		Alfil p = new Alfil(1, color, fila-1, colum-1);
		Pieza[][] tablero = t.getTablero();
		tablero[fila-1][colum-1] = p;
		if(color == 'b')
			t.getBlancas()[13] = p;
		else
			t.getNegras()[13] = p;
		return p;
	}
	
	protected Dama addDama(int fila, int colum, char color){
		Dama p = new Dama(1, color, fila-1, colum-1);
		Pieza[][] tablero = t.getTablero();
		tablero[fila-1][colum-1] = p;
		if(color == 'b')
			t.getBlancas()[14] = p;
		else
			t.getNegras()[14] = p;
		return p;
	}
	
	protected Rey addRey(int fila, int colum, char color){
		Rey p = new Rey(1, color, fila-1, colum-1);
		Pieza[][] tablero = t.getTablero();
		tablero[fila-1][colum-1] = p;
		if(color == 'b')
			t.getBlancas()[15] = p;
		else
			t.getNegras()[15] = p;
		return p;
	}
	
	/**
	 * The fake must be installed before the server is built, so any random draw made while
	 * starting the game is fixed. Exceptions are only printed and the test still runs.
	 */
	protected void setUp() {
		new MyRandom();
		partidaInserted = new Vector<String>();
		try {
			as = new AjedrezServer();
			vs = new FVentanaServidor(as);
			as.identificar(user1, j1);
			as.identificar(user2, j2);
			as.identificar("j3", j3);
			as.identificar("j4", j4);
			// Starts the test1–test2 game. Under the fixed random, testRetar shows the first-named
			// player gets 'n', and the tests move j2 first from rank 2, so j2 plays white.
			as.contestarReto(user1, user2, true);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the server's private Hashtable htPartidasAjedrez, finds the Tablero under j1's game id
	 * and nulls every square and every entry of both piece arrays. The object is changed in place,
	 * so the server's next mover call sees the emptied board, and t keeps it for the add helpers.
	 * If no game is stored under that id, t is null and getTablero throws an uncaught
	 * NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	private void vaciarTablero(){
		Field f;
		try {
			f = AjedrezServer.class.getDeclaredField("htPartidasAjedrez");
			f.setAccessible(true);
			Hashtable<Integer, Tablero> ht = (Hashtable<Integer, Tablero>) f.get(as);
			t = ht.get(j1.idPartida);
			Pieza[][] tablero = t.getTablero();
			for(int i=0; i<tablero.length; i++){
                for(int j=0; j<tablero[i].length; j++){
                        tablero[i][j] = null;
                }
			}
			Pieza[] pb = t.getBlancas();
			for(int i=0; i<pb.length; i++)
                pb[i] = null;
			Pieza[] pn = t.getNegras();
            for(int i=0; i<pn.length; i++)
                pn[i] = null;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}    
	}
	
	/**
	 * The mock stays in place: JMockit 1.49 cannot tear down a fake made in setUp, and each test
	 * class runs in its own JVM (pom.xml). Only game ids a test added to partidaInserted are
	 * deleted, and a separate connection is opened for each id.
	 */
	protected void tearDown() {
		PreparedStatement p = null;
		Connection bd = null;
		// Each queued id gets its own connection; a SQLException on one id is printed and the loop
		// moves on to the next.
		if(partidaInserted.size() > 0){
		Iterator<String> iterator = partidaInserted.iterator();
		while(iterator.hasNext()){
			String part = iterator.next();
			String SQL1 = "Delete from [Historial Partidas] " +
					" where [Id Partida] = ?;";
		try{
			// The array supplies host, port, database name, user and password, in that order, for
			// the SQL Server JDBC URL.
			String[] info = Metodos.getInfo();
			bd = DriverManager.getConnection("jdbc:sqlserver://" + info[0] + ":" + info[1] + ";DatabaseName=" + info[2], info[3], info[4]);
			p = bd.prepareStatement(SQL1);
			p.setString(1,part);
            p.executeUpdate();
            
		}catch ( SQLException eSQL ) { 
			eSQL.printStackTrace();
		}finally {
	            // The connection is closed whether or not the delete succeeded.
	            try {
	                if (bd != null)
	                    bd.close();
	            } catch( SQLException eSQL ) {
	            	eSQL.printStackTrace();
	            }
	        }	
		}
		}
	}

	/**
	 * Registers new stubs under the names j3 and j4 and starts a second game. It checks that both
	 * received the same id and opposite colors, j3 'n' and j4 'b'.
	 */
	public void testRetar() {
		StubJugador j3 = new StubJugador("j3");
		StubJugador j4 = new StubJugador("j4");
		try {
			as.identificar("j3", j3);
			as.identificar("j4", j4);
			as.contestarReto("j3", "j4", true);
			assertTrue(j3.idPartida == j4.idPartida);
			assertTrue(j3.colorReto == 'n');
			assertTrue(j4.colorReto == 'b');
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}

	public void testMover() {
		try {
			int r = as.mover(j2.idPartida, j2.colorReto, "a2", "a4");
			assertTrue(r == 0);
			r = as.mover(j1.idPartida, j1.colorReto, "a7", "a5");
			assertTrue(r == 0);			
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Plays e4, a6, Qf3, a5, Bc4, a4, then Qxf7 mates; every earlier move must return 0 and the
	 * last one a value whose tens digit is 2, such as 20 to 29. The id is queued first so tearDown
	 * deletes its history row.
	 */
	public void testJaqueMate(){
		try{
			partidaInserted.add(j1.idPartida + "");
			int r = as.mover(j2.idPartida, j2.colorReto, "e2", "e4");
			assertTrue(r == 0);
			r = as.mover(j1.idPartida, j1.colorReto, "a7", "a6");
			assertTrue(r == 0);
			r = as.mover(j2.idPartida, j2.colorReto, "d1", "f3");
			assertTrue(r == 0);
			r = as.mover(j1.idPartida, j1.colorReto, "a6", "a5");
			assertTrue(r == 0);
			r = as.mover(j2.idPartida, j2.colorReto, "f1", "c4");
			assertTrue(r == 0);
			r = as.mover(j1.idPartida, j1.colorReto, "a5", "a4");
			assertTrue(r == 0);
			r = as.mover(j2.idPartida, j2.colorReto, "f3", "f7");
			assertTrue(r+"", r/10 == 2);
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Black mates this time: after h3, e5, a3, Qf6, a4, Bc5 and a5, Qxf2 must again give r/10 ==
	 * 2.
	 */
	public void testJaqueMate2(){
		try{
			partidaInserted.add(j1.idPartida + "");
			int r = as.mover(j2.idPartida, j2.colorReto, "h2", "h3");
			assertTrue(r == 0);
			r = as.mover(j1.idPartida, j1.colorReto, "e7", "e5");
			assertTrue(r == 0);
			r = as.mover(j2.idPartida, j2.colorReto, "a2", "a3");
			assertTrue(r == 0);
			r = as.mover(j1.idPartida, j1.colorReto, "d8", "f6");
			assertTrue(r == 0);
			r = as.mover(j2.idPartida, j2.colorReto, "a3", "a4");
			assertTrue(r == 0);
			r = as.mover(j1.idPartida, j1.colorReto, "f8", "c5");
			assertTrue(r == 0);
			r = as.mover(j2.idPartida, j2.colorReto, "a4", "a5");
			assertTrue(r == 0);
			r = as.mover(j1.idPartida, j1.colorReto, "f6", "f2");
			assertTrue(r+"", r/10 == 2);
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Both g-knights shuttle out and back until each has returned home three times. All eleven
	 * earlier moves must return 0 and the twelfth exactly 30.
	 */
	public void testJaqueTablas(){
		try{
			partidaInserted.add(j1.idPartida + "");
			int r = as.mover(j2.idPartida, j2.colorReto, "g1", "f3");
			assertTrue(r == 0);
			r = as.mover(j1.idPartida, j1.colorReto, "g8", "f6");
			assertTrue(r == 0);
			r = as.mover(j2.idPartida, j2.colorReto, "f3", "g1");
			assertTrue(r == 0);
			r = as.mover(j1.idPartida, j1.colorReto, "f6", "g8");
			assertTrue(r == 0);
			r = as.mover(j2.idPartida, j2.colorReto, "g1", "f3");
			assertTrue(r == 0);
			r = as.mover(j1.idPartida, j1.colorReto, "g8", "f6");
			assertTrue(r == 0);
			r = as.mover(j2.idPartida, j2.colorReto, "f3", "g1");
			assertTrue(r == 0);
			r = as.mover(j1.idPartida, j1.colorReto, "f6", "g8");
			assertTrue(r == 0);
			r = as.mover(j2.idPartida, j2.colorReto, "g1", "f3");
			assertTrue(r == 0);
			r = as.mover(j1.idPartida, j1.colorReto, "g8", "f6");
			assertTrue(r == 0);
			r = as.mover(j2.idPartida, j2.colorReto, "f3", "g1");
			assertTrue(r == 0);
			r = as.mover(j1.idPartida, j1.colorReto, "f6", "g8");
			assertTrue(r+"", r == 30);
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * White king on a8, black king on d5 and the white queen at tablero[0][1], the g1 square.
	 * Moving it to d1 lines it up with the king on the d-file, and the expected tens digit is 1.
	 */
	public void testJaque(){
		vaciarTablero();	
		addRey(5, 5, 'n');
		addRey(8, 8, 'b');
		addDama(1, 2, 'b');
		try {
			int r = as.mover(j2.idPartida, j2.colorReto, "g1", "d1");
			assertTrue(r/10 == 1);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}	
	}
	
	/**
	 * Only the kings and a rook on a1 remain, so e1 to c1 is the long castle, expected to return
	 * 6. testEnrocarCorto puts the rook on h1 and moves the king to g1, expecting 5.
	 */
	public void testEnrocarLargo(){
		vaciarTablero();
		addRey(1, 4, 'b');
		addRey(8, 4, 'n');
		addTorre1(1, 8, 'b');
		try {
			int r = as.mover(j2.idPartida, j2.colorReto, "e1", "c1");
			assertTrue(r+"", r == 6);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}	
	}
	
	public void testEnrocarCorto(){
		vaciarTablero();
		addRey(1, 4, 'b');
		addRey(8, 4, 'n');
		addTorre1(1, 1, 'b');
		try {
			int r = as.mover(j2.idPartida, j2.colorReto, "e1", "g1");
			assertTrue(r+"", r == 5);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}	
	}
	
	/**
	 * White king e1, black king e7 and a white pawn on h7. The push to h8 must return 2, then
	 * convertirPeon for the same game with 'b' and 'd' at 8, 8 must return 0.
	 */
	public void testCombertirPeon(){
		vaciarTablero();
		addRey(1, 4, 'b');
		addRey(7, 4, 'n');
		addPeon(7, 1, 'b', 1);
		
		try {
			int r = as.mover(j2.idPartida, j2.colorReto, "h7", "h8");
			assertTrue(r+"", r == 2);
			r = as.convertirPeon(j1.idPartida, 'b', 'd', 8, 8);
			assertTrue(r+"", r == 0);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}	
	}
	
	/**
	 * Only the black king moves, to e8, the rank the pawn lands on, and the expected convertirPeon
	 * result becomes 1.
	 */
	public void testCombertirPeonHaque(){
		vaciarTablero();
		addRey(1, 4, 'b');
		addRey(8, 4, 'n');
		addPeon(7, 1, 'b', 1);
		
		try {
			int r = as.mover(j2.idPartida, j2.colorReto, "h7", "h8");
			assertTrue(r+"", r == 2);
			r = as.convertirPeon(j1.idPartida, 'b', 'd', 8, 8);
			assertTrue(r+"", r == 1);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}	
	}
	
	/**
	 * Adds a white rook on a7 covering the black king's seventh-rank squares. With the king on e8,
	 * convertirPeon must return 2.
	 */
	public void testCombertirPeonHaqueMate(){
		vaciarTablero();
		addRey(1, 4, 'b');
		addRey(8, 4, 'n');
		addPeon(7, 1, 'b', 1);
		addTorre1(7, 8, 'b');
		try {
			partidaInserted.add(j1.idPartida + "");
			int r = as.mover(j2.idPartida, j2.colorReto, "h7", "h8");
			assertTrue(r+"", r == 2);
			r = as.convertirPeon(j1.idPartida, 'b', 'd', 8, 8);
			assertTrue(r+"", r == 2);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}	
	}
	
	/**
	 * Promotes on g8 with the black king on e7, white rooks on a6 and d1 and the white piece from
	 * addDama on f1. convertirPeon is expected to return 3.
	 */
	public void testCombertirPeonTablas(){
		vaciarTablero();
		addRey(1, 4, 'b');
		addRey(7, 4, 'n');
		addPeon(7, 2, 'b', 1);
		addTorre1(6, 8, 'b');
		addTorre2(1, 5, 'b');
		addDama(1, 3, 'b');
		try {
			partidaInserted.add(j1.idPartida + "");
			int r = as.mover(j2.idPartida, j2.colorReto, "g7", "g8");
			assertTrue(r+"", r == 2);
			r = as.convertirPeon(j1.idPartida, 'b', 'd', 8, 7);
			assertTrue(r+"", r == 3);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}	
	}
	
	/**
	 * White plays Ke2-d2 first so it is black's turn; the black pawn then goes h2 to h1 (expecting
	 * 2), and convertirPeon with 'n' at 1, 8 expects 0.
	 */
	public void testCombertirPeonNegras(){
		vaciarTablero();
		addRey(2, 4, 'b');
		addRey(7, 4, 'n');
		addPeon(2, 1, 'n', 1);
		
		try {
			int r = as.mover(j2.idPartida, j2.colorReto, "e2", "d2");
			assertTrue(r+"", r == 0);
			r = as.mover(j1.idPartida, j1.colorReto, "h2", "h1");
			assertTrue(r+"", r == 2);
			r = as.convertirPeon(j1.idPartida, 'n', 'd', 1, 8);
			assertTrue(r+"", r == 0);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}	
	}
	
	/**
	 * j1 offers the draw and j2 accepts; the answer is expected to reach j1's stub through
	 * contestarTablas.
	 */
	public void testProponerTablas(){
		try {
			partidaInserted.add(j1.idPartida + "");
			as.proponerTablas(j1.idPartida, j1.colorReto);
			as.contestarTablas(j2.idPartida, j2.colorReto, true);
			assertTrue(j1.tablasContestadas);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The offer is declined here, and no id is queued for deletion.
	 */
	public void testProponerTablasNo(){
		try {
			as.proponerTablas(j2.idPartida, j2.colorReto);
			as.contestarTablas(j1.idPartida, j1.colorReto, false);
			assertTrue(! j2.tablasContestadas);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asserts nothing; it only runs abandonar for black, and testAbandonar2 does the same for
	 * white, each queueing the id for tearDown.
	 */
	public void testAbandonar1(){
		try {
			partidaInserted.add(j1.idPartida + "");
			as.abandonar(j1.idPartida, j1.colorReto);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void testAbandonar2(){
		try {
			partidaInserted.add(j2.idPartida + "");
			as.abandonar(j2.idPartida, j2.colorReto);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * b2-b4 frees b2, so the c1 bishop's one diagonal step there must return 0.
	 */
	public void testMoverBB_CB(){
		try {
		int r = as.mover(j2.idPartida, j2.colorReto, "b2", "b4");
		assertTrue(r == 0);
		r = as.mover(j1.idPartida, j1.colorReto, "a7", "a5");
		assertTrue(r == 0);
		r = as.mover(j2.idPartida, j2.colorReto, "c1", "b2");
		assertTrue(r == 0);	
		
		
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}

	}
	

}
