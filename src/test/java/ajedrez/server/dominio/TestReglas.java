package ajedrez.server.dominio;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The rules of chess on a Tablero: moves that must be refused with -1 and the ones that must pass.
 * Squares are written as in the game ("e1"); fila and columna turn them into board indexes.
 */
public class TestReglas extends TestCase {

	private Tablero t;

	protected void setUp() {
		t = new Tablero(0, "blancas", "negras");
	}

	private static int fila(String sCasilla) {
		return sCasilla.charAt(1) - '1';
	}

	private static int columna(String sCasilla) {
		return 'h' - sCasilla.charAt(0);
	}

	private void vaciar() {
		for (Pieza[] apFila : t.getTablero())
			Arrays.fill(apFila, null);
		Arrays.fill(t.getBlancas(), null);
		Arrays.fill(t.getNegras(), null);
	}

	// Puts the piece on its square and in the given slot of its colour's pieces.
	private void poner(int nHueco, Pieza p) {
		t.getTablero()[p.nFila][p.nColumna] = p;
		(p.cColor == 'b' ? t.getBlancas() : t.getNegras())[nHueco] = p;
	}

	// Empty board with both kings not yet moved.
	private void reyes(String sBlanco, String sNegro) {
		vaciar();
		poner(15, new Rey(1, 'b', fila(sBlanco), columna(sBlanco)));
		poner(15, new Rey(1, 'n', fila(sNegro), columna(sNegro)));
	}

	public void testTurnos() {
		assertEquals(-1, t.mover('n', "e7", "e5"));
		assertEquals(-1, t.mover('b', "e7", "e5"));
		assertEquals(-1, t.mover('b', "e3", "e4"));
		assertEquals(-1, t.mover('b', "e2", "e9"));
		assertEquals(0, t.mover('b', "e2", "e4"));
		assertEquals(-1, t.mover('b', "d2", "d4"));
		assertTrue(t.getTablero()[fila("e4")][columna("e4")] instanceof Peon);
		assertNull(t.getTablero()[fila("d4")][columna("d4")]);
	}

	public void testFormaDeMoverYSaltos() {
		assertEquals(-1, t.mover('b', "a1", "a3"));
		assertEquals(-1, t.mover('b', "c1", "e3"));
		assertEquals(-1, t.mover('b', "d1", "d3"));
		assertEquals(-1, t.mover('b', "e1", "e2"));
		assertEquals(-1, t.mover('b', "g1", "e2"));
		assertEquals(-1, t.mover('b', "g1", "g3"));
		assertEquals(0, t.mover('b', "g1", "f3"));
	}

	public void testPeon() {
		assertEquals(-1, t.mover('b', "e2", "e5"));
		assertEquals(-1, t.mover('b', "e2", "d3"));
		assertEquals(0, t.mover('b', "e2", "e4"));
		assertEquals(0, t.mover('n', "e7", "e5"));
		assertEquals(-1, t.mover('b', "e4", "e5"));
		assertEquals(-1, t.mover('b', "e4", "d5"));
		assertEquals(0, t.mover('b', "d2", "d4"));
		assertEquals(0, t.mover('n', "e5", "d4"));
		assertEquals(0, t.mover('b', "d1", "d4"));
		assertEquals(0, t.mover('n', "a7", "a6"));
		assertEquals(-1, t.mover('b', "e4", "e6"));
	}

	public void testReyNoQuedaEnJaque() {
		reyes("e1", "a8");
		poner(8, new Torre(1, 'b', fila("e2"), columna("e2")));
		poner(8, new Torre(1, 'n', fila("e8"), columna("e8")));
		poner(9, new Torre(1, 'n', fila("d8"), columna("d8")));
		// The rook is pinned and d1 is attacked.
		assertEquals(-1, t.mover('b', "e2", "d2"));
		assertEquals(-1, t.mover('b', "e1", "d1"));
		assertEquals(0, t.mover('b', "e1", "f1"));
		assertEquals(10, t.mover('n', "d8", "d1"));
		// A move that does not answer the check is refused.
		assertEquals(-1, t.mover('b', "e2", "d2"));
		assertEquals(0, t.mover('b', "e2", "e1"));
	}

	public void testEnroque() {
		reyes("e1", "e8");
		poner(8, new Torre(1, 'b', fila("h1"), columna("h1")));
		poner(9, new Torre(1, 'b', fila("a1"), columna("a1")));
		poner(10, new Caballo(1, 'b', fila("b1"), columna("b1")));
		poner(12, new Alfil(1, 'n', fila("c4"), columna("c4")));
		// f1 is attacked and b1 is taken.
		assertEquals(-1, t.mover('b', "e1", "g1"));
		assertEquals(-1, t.mover('b', "e1", "c1"));
		assertEquals(0, t.mover('b', "b1", "a3"));
		assertEquals(0, t.mover('n', "c4", "d5"));
		assertEquals(5, t.mover('b', "e1", "g1"));
		assertTrue(t.getTablero()[fila("f1")][columna("f1")] instanceof Torre);

		// Not out of check, nor with a rook that has moved.
		setUp();
		reyes("e1", "a8");
		poner(8, new Torre(1, 'b', fila("h1"), columna("h1")));
		poner(9, new Torre(1, 'n', fila("e8"), columna("e8")));
		assertEquals(-1, t.mover('b', "e1", "g1"));
		setUp();
		reyes("e1", "a8");
		poner(8, new Torre(1, 'b', fila("h1"), columna("h1")));
		poner(0, new Peon(1, 'n', fila("a7"), columna("a7")));
		assertEquals(0, t.mover('b', "h1", "h2"));
		assertEquals(0, t.mover('n', "a7", "a6"));
		assertEquals(0, t.mover('b', "h2", "h1"));
		assertEquals(0, t.mover('n', "a6", "a5"));
		assertEquals(-1, t.mover('b', "e1", "g1"));
	}

	public void testCoronacion() {
		reyes("e1", "d7");
		poner(1, new Peon(1, 'b', fila("b7"), columna("b7")));
		assertEquals(2, t.mover('b', "b7", "b8"));
		// Nothing moves until the pawn has its new piece.
		assertEquals(-1, t.mover('n', "d7", "d6"));
		assertEquals(-1, t.convertirPeon('n', 'c'));
		assertEquals(-1, t.convertirPeon('b', 'x'));
		assertEquals(1, t.convertirPeon('b', 'c'));
		assertTrue(t.getTablero()[fila("b8")][columna("b8")] instanceof Caballo);
		assertSame(t.getTablero()[fila("b8")][columna("b8")], t.getBlancas()[1]);
		assertEquals(0, t.mover('n', "d7", "e7"));
	}
}
