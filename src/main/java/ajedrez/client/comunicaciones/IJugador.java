package ajedrez.client.comunicaciones;

import ajedrez.client.presen.IVentanaTablero;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Jugador conectado: las llamadas que el servidor hace a cada cliente.
 */
public interface IJugador extends Remote {

	// El rival ha abandonado la partida.
	public void MostrarInfoAbandono() throws RemoteException;

	// Nombres de los jugadores que ya estaban en la sala de espera.
	public void RellenerSalaEspera(Vector jugadores) throws RemoteException;

	// El rival ha movido de origen a destino; codigo es el resultado del movimiento.
	public void actualizar(int codigo, String origen, String destino) throws RemoteException;

	public void borrarJugSalaEspera(String nombreJugador) throws RemoteException;

	// El servidor se desconecta.
	public void cierreForzoso() throws RemoteException;

	// Identificador de la partida (-1 si el reto se rechaza) y color con el que se juega.
	public void contestarReto(int idPartida, char color) throws RemoteException;

	public void contestarTablas(boolean acepta) throws RemoteException;

	public String getNombre() throws RemoteException;

	public void mostrarJugadorNuevo(String nombreJugador) throws RemoteException;

	public void proponerTablas() throws RemoteException;

	public void retar(String retador) throws RemoteException;

	public void rivalCorono(int fila, int columna, char pieza) throws RemoteException;

	public void setTablero(IVentanaTablero ventana) throws RemoteException;
}
