/*
 * Attacks any square on its diagonal when the squares in between are empty, and moves to the same
 * squares.
 */
package ajedrez.server.dominio;

public class Alfil extends Pieza {

	public Alfil(int nSinMover, char cColor, int nFila, int nColumna) {
		super(nSinMover, cColor, nFila, nColumna);
	}

	public boolean ataca(Pieza[][] apTablero, int nF, int nC) {
		return enDiagonal(nF, nC) && caminoLibre(apTablero, nF, nC);
	}
}
