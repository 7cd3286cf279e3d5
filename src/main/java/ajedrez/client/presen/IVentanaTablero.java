package ajedrez.client.presen;

import java.rmi.Remote;

/**
 * Ventana del tablero de un cliente, tal como la ve el servidor.
 */
public interface IVentanaTablero extends Remote {
}
