package ajedrez.server.comunicaciones;

import ajedrez.client.comunicaciones.IJugador;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Llamadas que los clientes hacen al servidor de ajedrez.
 */
public interface IAjedrezServer extends Remote {

	// Da de alta un jugador. Devuelve false si no se pudo (por ejemplo, si el nombre ya existe).
	public boolean registrar(String sUsuario, String sContraseña) throws RemoteException;

	// Devuelve 0 si es correcto, -1 si la contraseña no coincide, -2 si el usuario no existe
	// y -3 si ya está conectado.
	public int identificar(String sUsuario, String sContraseña) throws RemoteException;

	// Entra en la sala de espera.
	public void identificar(String sUsuario, IJugador jugador) throws RemoteException;

	public void cerrarSesion(String sUsuario) throws RemoteException;

	// Jugadores en la sala de espera.
	public Vector<String> getJugadoresConectados() throws RemoteException;

	// Partidas jugadas, ganadas, perdidas, tablas y puntuación.
	public String[] getClasificacion(String sUsuario) throws RemoteException;

	public void retar(String sRetador, String sRetado) throws RemoteException;

	public void contestarReto(String sJugador1, String sJugador2, boolean bAcepta) throws RemoteException;

	// Devuelve el código del Tablero: -1 o 10 * estado + tipo.
	public int mover(int nIdPartida, char cColor, String sOrigen, String sDestino) throws RemoteException;

	// Devuelve el estado del rival tras coronar, o -1.
	public int convertirPeon(int nIdPartida, char cColor, char cPieza, int nFila, int nColumna) throws RemoteException;

	public void proponerTablas(int nIdPartida, char cColor) throws RemoteException;

	public void contestarTablas(int nIdPartida, char cColor, boolean bAcepta) throws RemoteException;

	public void abandonar(int nIdPartida, char cColor) throws RemoteException;
}
