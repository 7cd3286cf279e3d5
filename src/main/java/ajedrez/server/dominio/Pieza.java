package ajedrez.server.dominio;

/**
 * Pieza de ajedrez. La fila va de 0 (fila 1) a 7 (fila 8) y la columna de 0 (columna h) a 7
 * (columna a), como en el Pieza[8][8] del Tablero.
 */
public abstract class Pieza {

	// 1 mientras la pieza no se ha movido: el rey y la torre solo enrocan así.
	protected int nSinMover;
	// 'b' blancas, 'n' negras.
	protected char cColor;
	protected int nFila;
	protected int nColumna;

	public Pieza(int nSinMover, char cColor, int nFila, int nColumna) {
		this.nSinMover = nSinMover;
		this.cColor = cColor;
		this.nFila = nFila;
		this.nColumna = nColumna;
	}

	// Indica si la pieza ataca la casilla (nF, nC), sin mirar lo que hay en ella.
	public abstract boolean ataca(Pieza[][] apTablero, int nF, int nC);

	// Indica si la pieza puede ir a la casilla (nF, nC) según su forma de moverse.
	// Que la casilla no tenga una pieza propia y que el rey no quede en jaque lo comprueba el Tablero.
	public boolean puedeMover(Pieza[][] apTablero, int nF, int nC) {
		return ataca(apTablero, nF, nC);
	}

	// Misma fila o misma columna, sin ser la casilla de la pieza.
	protected boolean enRecta(int nF, int nC) {
		return (nF == nFila) != (nC == nColumna);
	}

	protected boolean enDiagonal(int nF, int nC) {
		return nF != nFila && Math.abs(nF - nFila) == Math.abs(nC - nColumna);
	}

	// Indica si están vacías las casillas entre la pieza y (nF, nC), que ha de estar en recta o en diagonal.
	protected boolean caminoLibre(Pieza[][] apTablero, int nF, int nC) {
		int nDF = Integer.signum(nF - nFila), nDC = Integer.signum(nC - nColumna);
		for (int f = nFila + nDF, c = nColumna + nDC; f != nF || c != nC; f += nDF, c += nDC) {
			if (apTablero[f][c] != null)
				return false;
		}
		return true;
	}
}
