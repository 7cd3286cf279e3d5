package ajedrez.server.dominio;

public class Caballo extends Pieza {

	public Caballo(int nSinMover, char cColor, int nFila, int nColumna) {
		super(nSinMover, cColor, nFila, nColumna);
	}

	// Salta en L: dos casillas en un sentido y una en el otro.
	public boolean ataca(Pieza[][] apTablero, int nF, int nC) {
		return Math.abs(nF - nFila) * Math.abs(nC - nColumna) == 2;
	}
}
