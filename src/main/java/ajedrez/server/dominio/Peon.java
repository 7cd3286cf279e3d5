package ajedrez.server.dominio;

public class Peon extends Pieza {

	public Peon(int nSinMover, char cColor, int nFila, int nColumna) {
		super(nSinMover, cColor, nFila, nColumna);
	}

	// Las blancas avanzan hacia la fila 8 y las negras hacia la fila 1.
	private int avance() {
		return cColor == 'b' ? 1 : -1;
	}

	// Ataca las dos casillas en diagonal hacia delante.
	public boolean ataca(Pieza[][] apTablero, int nF, int nC) {
		return nF - nFila == avance() && Math.abs(nC - nColumna) == 1;
	}

	// Avanza a una casilla vacía, dos desde su fila inicial, y come en diagonal.
	public boolean puedeMover(Pieza[][] apTablero, int nF, int nC) {
		if (nC != nColumna)
			return ataca(apTablero, nF, nC) && apTablero[nF][nC] != null;
		if (apTablero[nF][nC] != null)
			return false;
		if (nF - nFila == avance())
			return true;
		return nF - nFila == 2 * avance() && nFila == (cColor == 'b' ? 1 : 6)
				&& apTablero[nFila + avance()][nC] == null;
	}
}
