/*
 * Attacks along its row or column up to the first piece in the way; it can only castle while
 * nSinMover is 1.
 */
package ajedrez.server.dominio;

public class Torre extends Pieza {

	public Torre(int nSinMover, char cColor, int nFila, int nColumna) {
		super(nSinMover, cColor, nFila, nColumna);
	}

	public boolean ataca(Pieza[][] apTablero, int nF, int nC) {
		return enRecta(nF, nC) && caminoLibre(apTablero, nF, nC);
	}
}
