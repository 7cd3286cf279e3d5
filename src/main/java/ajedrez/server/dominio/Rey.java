package ajedrez.server.dominio;

public class Rey extends Pieza {

	public Rey(int nSinMover, char cColor, int nFila, int nColumna) {
		super(nSinMover, cColor, nFila, nColumna);
	}

	// Una casilla en cualquier sentido. El enroque lo mueve el Tablero.
	public boolean ataca(Pieza[][] apTablero, int nF, int nC) {
		return Math.max(Math.abs(nF - nFila), Math.abs(nC - nColumna)) == 1;
	}
}
