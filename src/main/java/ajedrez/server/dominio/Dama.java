/*
 * Attacks along a row, column or diagonal up to the first piece in the way, and moves to the same
 * squares.
 */
package ajedrez.server.dominio;

public class Dama extends Pieza {

	public Dama(int nSinMover, char cColor, int nFila, int nColumna) {
		super(nSinMover, cColor, nFila, nColumna);
	}

	public boolean ataca(Pieza[][] apTablero, int nF, int nC) {
		return (enRecta(nF, nC) || enDiagonal(nF, nC)) && caminoLibre(apTablero, nF, nC);
	}
}
