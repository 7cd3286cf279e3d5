package ajedrez.server.dominio;

import ajedrez.server.persistencia.Metodos;

import java.util.Vector;

/**
 * Una partida de ajedrez: el tablero, las piezas de cada color, el turno y las reglas.
 * El tablero es [fila - 1][8 - columna], con la columna a = 1 ... h = 8: e1 es [0][3].
 * Las piezas de cada color van así: peones 0-7, torres 8-9, caballos 10-11, alfiles 12-13,
 * dama 14 y rey 15.
 */
public class Tablero {

	private int nIdPartida;
	private String sJugadorBlancas;
	private String sJugadorNegras;
	private Pieza[][] apTablero = new Pieza[8][8];
	private Pieza[] apBlancas = new Pieza[16];
	private Pieza[] apNegras = new Pieza[16];
	// Color al que le toca mover.
	private char cTurno = 'b';
	// Peón que ha llegado a la última fila y espera su nueva pieza.
	private Peon pCoronar = null;
	// 1 ganan blancas, 2 ganan negras, 0 tablas.
	private int nResultado = 0;
	// Movimientos jugados, como "e2-e4".
	private Vector<String> vMovimientos = new Vector<String>();

	// Crea la partida con las piezas en su posición inicial. Empiezan las blancas.
	public Tablero(int nIdPartida, String sJugadorBlancas, String sJugadorNegras) {
		this.nIdPartida = nIdPartida;
		this.sJugadorBlancas = sJugadorBlancas;
		this.sJugadorNegras = sJugadorNegras;
		colocarPiezas('b', apBlancas, 0, 1);
		colocarPiezas('n', apNegras, 7, 6);
	}

	private void colocarPiezas(char cColor, Pieza[] apPiezas, int nFila, int nFilaPeones) {
		for (int i = 0; i < 8; i++)
			apPiezas[i] = new Peon(1, cColor, nFilaPeones, i);
		apPiezas[8] = new Torre(1, cColor, nFila, 0);
		apPiezas[9] = new Torre(1, cColor, nFila, 7);
		apPiezas[10] = new Caballo(1, cColor, nFila, 1);
		apPiezas[11] = new Caballo(1, cColor, nFila, 6);
		apPiezas[12] = new Alfil(1, cColor, nFila, 2);
		apPiezas[13] = new Alfil(1, cColor, nFila, 5);
		apPiezas[14] = new Dama(1, cColor, nFila, 4);
		apPiezas[15] = new Rey(1, cColor, nFila, 3);
		for (Pieza p : apPiezas)
			apTablero[p.nFila][p.nColumna] = p;
	}

	public Pieza[][] getTablero() {
		return apTablero;
	}

	public Pieza[] getBlancas() {
		return apBlancas;
	}

	public Pieza[] getNegras() {
		return apNegras;
	}

	// Nombre del jugador que lleva ese color.
	public String getJugador(char cColor) {
		return cColor == 'b' ? sJugadorBlancas : sJugadorNegras;
	}

	private Pieza[] getPiezas(char cColor) {
		return cColor == 'b' ? apBlancas : apNegras;
	}

	private static char rival(char cColor) {
		return cColor == 'b' ? 'n' : 'b';
	}

	// Mueve una pieza del color indicado entre dos casillas como "e2" y "e4".
	// Devuelve -1 si el movimiento no es válido, o 10 * estado + tipo: el estado es el del rival
	// (0 nada, 1 jaque, 2 jaque mate, 3 tablas) y el tipo 0 normal, 2 peón que corona,
	// 5 enroque corto y 6 enroque largo.
	public int mover(char cColor, String sOrigen, String sDestino) {
		if (cColor != cTurno || pCoronar != null || !esCasilla(sOrigen) || !esCasilla(sDestino))
			return -1;
		int nFO = fila(sOrigen), nCO = columna(sOrigen), nFD = fila(sDestino), nCD = columna(sDestino);
		Pieza p = apTablero[nFO][nCO];
		if (p == null || p.cColor != cColor)
			return -1;
		int nTipo = 0;
		if (p instanceof Rey && nFD == nFO && Math.abs(nCD - nCO) == 2) {
			nTipo = enrocar(p, nCD);
			if (nTipo == -1)
				return -1;
		}
		else {
			if (!esLegal(p, nFD, nCD))
				return -1;
			Pieza destino = apTablero[nFD][nCD];
			if (destino != null)
				quitar(destino);
			colocar(p, nFD, nCD);
			if (p instanceof Peon && (nFD == 0 || nFD == 7)) {
				pCoronar = (Peon) p;
				nTipo = 2;
			}
		}
		vMovimientos.add(sOrigen + "-" + sDestino);
		cTurno = rival(cColor);
		return 10 * estado() + nTipo;
	}

	// Cambia el peón que llegó a la última fila por la pieza indicada con su inicial:
	// 'd' dama, 't' torre, 'a' alfil, 'c' caballo. Devuelve el estado del rival o -1.
	public int convertirPeon(char cColor, char cPieza) {
		if (pCoronar == null || pCoronar.cColor != cColor)
			return -1;
		int nF = pCoronar.nFila, nC = pCoronar.nColumna;
		Pieza nueva;
		switch (cPieza) {
			case 'd': nueva = new Dama(0, cColor, nF, nC); break;
			case 't': nueva = new Torre(0, cColor, nF, nC); break;
			case 'a': nueva = new Alfil(0, cColor, nF, nC); break;
			case 'c': nueva = new Caballo(0, cColor, nF, nC); break;
			default: return -1;
		}
		Pieza[] apPiezas = getPiezas(cColor);
		for (int i = 0; i < apPiezas.length; i++) {
			if (apPiezas[i] == pCoronar)
				apPiezas[i] = nueva;
		}
		apTablero[nF][nC] = nueva;
		pCoronar = null;
		vMovimientos.set(vMovimientos.size() - 1, vMovimientos.lastElement() + cPieza);
		return estado();
	}

	// El color indicado abandona y gana el otro.
	public void abandono(char cColor) {
		nResultado = cColor == 'b' ? 2 : 1;
	}

	// Guarda la partida con su resultado y sus movimientos.
	public void guardarEnBD() {
		Metodos.insertaPartida(nIdPartida, sJugadorBlancas, sJugadorNegras, nResultado,
				String.join(" ", vMovimientos));
	}

	private static boolean esCasilla(String sCasilla) {
		return sCasilla != null && sCasilla.length() == 2 && sCasilla.charAt(0) >= 'a'
				&& sCasilla.charAt(0) <= 'h' && sCasilla.charAt(1) >= '1' && sCasilla.charAt(1) <= '8';
	}

	private static int fila(String sCasilla) {
		return sCasilla.charAt(1) - '1';
	}

	private static int columna(String sCasilla) {
		return 'h' - sCasilla.charAt(0);
	}

	// Enroque corto (hacia la columna h) o largo (hacia la columna a). Devuelve 5, 6 o -1.
	private int enrocar(Pieza rey, int nCD) {
		int nF = rey.nFila, nC = rey.nColumna, nSentido = Integer.signum(nCD - nC);
		Pieza torre = apTablero[nF][nSentido > 0 ? 7 : 0];
		if (rey.nSinMover != 1 || !(torre instanceof Torre) || torre.cColor != rey.cColor
				|| torre.nSinMover != 1 || !rey.caminoLibre(apTablero, nF, torre.nColumna))
			return -1;
		char cRival = rival(rey.cColor);
		for (int c = nC; c != nCD + nSentido; c += nSentido) {
			if (atacada(nF, c, cRival))
				return -1;
		}
		colocar(rey, nF, nCD);
		colocar(torre, nF, nC + nSentido);
		return nSentido > 0 ? 6 : 5;
	}

	private void colocar(Pieza p, int nF, int nC) {
		apTablero[p.nFila][p.nColumna] = null;
		apTablero[nF][nC] = p;
		p.nFila = nF;
		p.nColumna = nC;
		p.nSinMover = 0;
	}

	// Retira una pieza comida de las piezas de su color.
	private void quitar(Pieza p) {
		Pieza[] apPiezas = getPiezas(p.cColor);
		for (int i = 0; i < apPiezas.length; i++) {
			if (apPiezas[i] == p)
				apPiezas[i] = null;
		}
	}

	// Indica si alguna pieza del color indicado ataca la casilla.
	private boolean atacada(int nF, int nC, char cAtacante) {
		for (Pieza[] fila : apTablero) {
			for (Pieza p : fila) {
				if (p != null && p.cColor == cAtacante && p.ataca(apTablero, nF, nC))
					return true;
			}
		}
		return false;
	}

	private boolean enJaque(char cColor) {
		Pieza rey = getPiezas(cColor)[15];
		return atacada(rey.nFila, rey.nColumna, rival(cColor));
	}

	// Prueba el movimiento y lo deshace: indica si deja en jaque al rey de la pieza.
	private boolean quedaEnJaque(Pieza p, int nF, int nC) {
		int nFO = p.nFila, nCO = p.nColumna;
		Pieza destino = apTablero[nF][nC];
		apTablero[nFO][nCO] = null;
		apTablero[nF][nC] = p;
		p.nFila = nF;
		p.nColumna = nC;
		boolean bJaque = enJaque(p.cColor);
		p.nFila = nFO;
		p.nColumna = nCO;
		apTablero[nFO][nCO] = p;
		apTablero[nF][nC] = destino;
		return bJaque;
	}

	// La casilla no tiene una pieza propia, la pieza puede ir a ella y su rey no queda en jaque.
	private boolean esLegal(Pieza p, int nF, int nC) {
		Pieza destino = apTablero[nF][nC];
		return (destino == null || destino.cColor != p.cColor) && p.puedeMover(apTablero, nF, nC)
				&& !quedaEnJaque(p, nF, nC);
	}

	private boolean tieneMovimientos(char cColor) {
		for (Pieza p : getPiezas(cColor)) {
			for (int f = 0; p != null && f < 8; f++) {
				for (int c = 0; c < 8; c++) {
					if (esLegal(p, f, c))
						return true;
				}
			}
		}
		return false;
	}

	// Tablas cuando los últimos doce movimientos son tres veces la misma serie de cuatro.
	private boolean repeticion() {
		int n = vMovimientos.size();
		if (n < 12)
			return false;
		for (int i = n - 8; i < n; i++) {
			if (!vMovimientos.get(i).equals(vMovimientos.get(i - 4)))
				return false;
		}
		return true;
	}

	// Estado del color al que le toca mover: 0 nada, 1 jaque, 2 jaque mate, 3 tablas.
	private int estado() {
		boolean bJaque = enJaque(cTurno);
		if (!tieneMovimientos(cTurno)) {
			if (!bJaque)
				return 3;
			nResultado = cTurno == 'b' ? 2 : 1;
			return 2;
		}
		if (repeticion())
			return 3;
		return bJaque ? 1 : 0;
	}
}
