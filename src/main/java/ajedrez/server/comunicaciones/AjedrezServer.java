package ajedrez.server.comunicaciones;

import ajedrez.client.comunicaciones.IJugador;
import ajedrez.server.dominio.Tablero;
import ajedrez.server.persistencia.Metodos;
import ajedrez.server.presen.FVentanaServidor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Servidor de ajedrez: los jugadores conectados, la sala de espera y las partidas en juego.
 */
public class AjedrezServer extends UnicastRemoteObject implements IAjedrezServer {

	private static final long serialVersionUID = 1L;
	// Nombre con el que el servidor se registra en //ip:puerto/.
	public static final String NOMBRE = "AjedrezServer";

	// Jugadores conectados, en la sala de espera o jugando.
	private Hashtable<String, IJugador> htJugadores = new Hashtable<String, IJugador>();
	private Vector<String> vSalaEspera = new Vector<String>();
	private Hashtable<Integer, Tablero> htPartidasAjedrez = new Hashtable<Integer, Tablero>();
	private int nUltimoId = 0;
	private Registry registro = null;
	private FVentanaServidor interfaz = null;

	// Los sockets del servidor y del registro escuchan en la dirección que anuncian sus stubs
	// (java.rmi.server.hostname) o, si no se ha fijado, en todas.
	private static final RMIServerSocketFactory FACTORIA_SOCKETS = nPuerto -> {
		String sHost = System.getProperty("java.rmi.server.hostname");
		return new SocketEscucha(nPuerto, sHost == null ? null : InetAddress.getByName(sHost));
	};

	// Al cerrarse espera a que el hilo de RMI salga de accept, que hasta entonces retiene el
	// puerto: así queda libre al volver de desconectarServidor o de un conectar fallido.
	private static class SocketEscucha extends ServerSocket {
		private final Object bloqueo = new Object();
		private int nAceptando = 0;

		SocketEscucha(int nPuerto, InetAddress direccion) throws IOException {
			super(nPuerto, 50, direccion);
		}

		public Socket accept() throws IOException {
			synchronized (bloqueo) {
				nAceptando++;
			}
			try {
				return super.accept();
			}
			finally {
				synchronized (bloqueo) {
					nAceptando--;
					bloqueo.notifyAll();
				}
			}
		}

		public void close() throws IOException {
			super.close();
			synchronized (bloqueo) {
				while (nAceptando > 0) {
					try {
						bloqueo.wait();
					}
					catch(InterruptedException eI) {
						Thread.currentThread().interrupt();
						return;
					}
				}
			}
		}
	}

	public AjedrezServer() throws RemoteException {
		super(0, null, FACTORIA_SOCKETS);
	}

	public void setInterfaz(FVentanaServidor interfaz) {
		this.interfaz = interfaz;
	}

	// Crea el registro de RMI en el puerto y registra el servidor en él.
	// Si algo falla, el puerto queda libre para volver a intentarlo.
	public void conectar(String sIP, int nPuerto) throws MalformedURLException, RemoteException {
		registro = LocateRegistry.createRegistry(nPuerto, null, FACTORIA_SOCKETS);
		try {
			Naming.rebind("//" + sIP + ":" + nPuerto + "/" + NOMBRE, this);
		}
		catch(MalformedURLException | RemoteException e) {
			UnicastRemoteObject.unexportObject(registro, true);
			throw e;
		}
	}

	public void desconectarServidor() throws RemoteException {
		try {
			registro.unbind(NOMBRE);
		}
		catch(NotBoundException eNB) {
			eNB.printStackTrace();
		}
		UnicastRemoteObject.unexportObject(registro, true);
	}

	// Avisa a todos los jugadores conectados de que el servidor se cierra.
	public void desconectarJugadores() throws RemoteException {
		for (IJugador jugador : new Vector<IJugador>(htJugadores.values()))
			jugador.cierreForzoso();
	}

	public boolean registrar(String sUsuario, String sContraseña) throws RemoteException {
		boolean bCorrecto = Metodos.insertaJugador(sUsuario, sContraseña);
		if (bCorrecto)
			interfaz.aÒadeMensaje("Nuevo jugador registrado: " + sUsuario);
		return bCorrecto;
	}

	public int identificar(String sUsuario, String sContraseña) throws RemoteException {
		int nValor = Metodos.compruebaUsuario(sUsuario, sContraseña);
		if (nValor == 0 && htJugadores.containsKey(sUsuario))
			nValor = -3;
		return nValor;
	}

	public void identificar(String sUsuario, IJugador jugador) throws RemoteException {
		htJugadores.put(sUsuario, jugador);
		if (vSalaEspera.contains(sUsuario))
			return;
		jugador.RellenerSalaEspera(new Vector<String>(vSalaEspera));
		for (String sOtro : new Vector<String>(vSalaEspera))
			htJugadores.get(sOtro).mostrarJugadorNuevo(sUsuario);
		vSalaEspera.add(sUsuario);
		interfaz.aÒadeJugador(sUsuario);
		interfaz.aÒadeMensaje(sUsuario + " entra en la sala de espera.");
	}

	public void cerrarSesion(String sUsuario) throws RemoteException {
		if (htJugadores.remove(sUsuario) == null)
			return;
		salirDeSala(sUsuario);
		interfaz.aÒadeMensaje(sUsuario + " cierra la sesión.");
	}

	// Saca a los jugadores de la sala de espera; los que siguen en ella reciben el aviso.
	private void salirDeSala(String... asUsuarios) throws RemoteException {
		Vector<String> vSalen = new Vector<String>();
		for (String sUsuario : asUsuarios) {
			if (vSalaEspera.remove(sUsuario)) {
				vSalen.add(sUsuario);
				interfaz.eliminaJugador(sUsuario);
			}
		}
		for (String sOtro : new Vector<String>(vSalaEspera)) {
			for (String sUsuario : vSalen)
				htJugadores.get(sOtro).borrarJugSalaEspera(sUsuario);
		}
	}

	public Vector<String> getJugadoresConectados() throws RemoteException {
		return new Vector<String>(vSalaEspera);
	}

	public String[] getClasificacion(String sUsuario) throws RemoteException {
		return Metodos.getClasificacion(sUsuario);
	}

	public void retar(String sRetador, String sRetado) throws RemoteException {
		htJugadores.get(sRetado).retar(sRetador);
		interfaz.aÒadeMensaje(sRetador + " reta a " + sRetado + ".");
	}

	// Si se rechaza, solo se avisa a sJugador2. Si se acepta, se sortean los colores y empieza
	// la partida: por debajo de 0,5 sJugador1 lleva las negras.
	public void contestarReto(String sJugador1, String sJugador2, boolean bAcepta) throws RemoteException {
		if (!bAcepta) {
			htJugadores.get(sJugador2).contestarReto(-1, ' ');
			interfaz.aÒadeMensaje("Reto rechazado entre " + sJugador1 + " y " + sJugador2 + ".");
			return;
		}
		int nId = nuevoId();
		boolean bNegras1 = Math.random() < 0.5;
		String sBlancas = bNegras1 ? sJugador2 : sJugador1;
		String sNegras = bNegras1 ? sJugador1 : sJugador2;
		htPartidasAjedrez.put(nId, new Tablero(nId, sBlancas, sNegras));
		htJugadores.get(sBlancas).contestarReto(nId, 'b');
		htJugadores.get(sNegras).contestarReto(nId, 'n');
		salirDeSala(sJugador1, sJugador2);
		interfaz.aÒadeMensaje("Partida " + nId + ": " + sBlancas + " (blancas) contra " + sNegras + " (negras).");
	}

	// Identificador mayor que los de las partidas guardadas y que los ya dados.
	private synchronized int nuevoId() {
		nUltimoId = Math.max(nUltimoId, Metodos.getUltimoId()) + 1;
		return nUltimoId;
	}

	private IJugador rival(int nIdPartida, char cColor) {
		return htJugadores.get(htPartidasAjedrez.get(nIdPartida).getJugador(cColor == 'b' ? 'n' : 'b'));
	}

	public int mover(int nIdPartida, char cColor, String sOrigen, String sDestino) throws RemoteException {
		int nCodigo = htPartidasAjedrez.get(nIdPartida).mover(cColor, sOrigen, sDestino);
		if (nCodigo != -1) {
			rival(nIdPartida, cColor).actualizar(nCodigo, sOrigen, sDestino);
			if (nCodigo / 10 >= 2)
				terminar(nIdPartida, nCodigo / 10 == 2 ? "jaque mate" : "tablas");
		}
		return nCodigo;
	}

	public int convertirPeon(int nIdPartida, char cColor, char cPieza, int nFila, int nColumna) throws RemoteException {
		int nEstado = htPartidasAjedrez.get(nIdPartida).convertirPeon(cColor, cPieza);
		if (nEstado != -1) {
			rival(nIdPartida, cColor).rivalCorono(nFila, nColumna, cPieza);
			if (nEstado >= 2)
				terminar(nIdPartida, nEstado == 2 ? "jaque mate" : "tablas");
		}
		return nEstado;
	}

	public void proponerTablas(int nIdPartida, char cColor) throws RemoteException {
		rival(nIdPartida, cColor).proponerTablas();
		interfaz.aÒadeMensaje("Partida " + nIdPartida + ": se proponen tablas.");
	}

	public void contestarTablas(int nIdPartida, char cColor, boolean bAcepta) throws RemoteException {
		rival(nIdPartida, cColor).contestarTablas(bAcepta);
		if (bAcepta)
			terminar(nIdPartida, "tablas acordadas");
		else
			interfaz.aÒadeMensaje("Partida " + nIdPartida + ": se rechazan las tablas.");
	}

	public void abandonar(int nIdPartida, char cColor) throws RemoteException {
		htPartidasAjedrez.get(nIdPartida).abandono(cColor);
		rival(nIdPartida, cColor).MostrarInfoAbandono();
		terminar(nIdPartida, "abandono");
	}

	// Guarda la partida terminada y la retira.
	private void terminar(int nIdPartida, String sMotivo) {
		htPartidasAjedrez.remove(nIdPartida).guardarEnBD();
		interfaz.aÒadeMensaje("Partida " + nIdPartida + " terminada: " + sMotivo + ".");
	}
}
