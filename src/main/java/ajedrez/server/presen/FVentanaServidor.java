package ajedrez.server.presen;

import ajedrez.server.comunicaciones.AjedrezServer;

import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Representación de la ventana principal de la aplicación servidora.
 */
public class FVentanaServidor extends Frame
{
private static final long serialVersionUID = 1L;
	
	private Label labelJugadores = null;		//etiqueta con el título de "Jugadores Conectados"
	private List listJugadores = null;			//lista en la que se mostrarán los jugadores conectados
	private Label labelMensajes = null;			//etiqueta con el título de "Mensajes del Programa"
	private List listMensajes = null;			//lista en la que se mostrarán los mensajes del programa
	private JButton jButtonDesconectar = null;	//botón para desconectar el servidor
	
	private AjedrezServer servidor = null;

	/**
	 * Constructor de la ventana del servidor.
	 */
	public FVentanaServidor(AjedrezServer servidor)
	{
		// initialize runs before servidor is assigned, so the lists exist before the server can
		// call back through setInterfaz.
		super ();
		initialize ();
		
		this.servidor = servidor;
		servidor.setInterfaz (this);
	}

	private void initialize()
	{
		//Etiqueta de los mensajes
		labelMensajes = new Label ();
		labelMensajes.setBounds (new Rectangle(349, 40, 169, 25));
		labelMensajes.setText ("MENSAJES DEL PROGRAMA");
		//Etiqueta de los jugadores conectados
		labelJugadores = new Label ();
		labelJugadores.setBounds (new Rectangle(18, 39, 169, 24));
		labelJugadores.setText ("JUGADORES CONECTADOS");
		
		
		// With no layout manager, the setBounds rectangles are absolute positions. The fixed
		// 663x283 size keeps them inside the frame.
		setLayout (null);
	    setSize (663, 283);
	    setResizable (false);
	    setTitle ("Servidor");
	    
	    //Se añaden los componentes a la ventana
	    add (labelJugadores, null);
	    // The getters create each list once, so aÒadeJugador and aÒadeMensaje can rely on the
	    // fields being set once construction finishes.
	    add (getListJugadores(), null);
	    add (labelMensajes, null);
	    add (getListMensajes(), null);
	    add (getJButtonDesconectar(), null);
	    
		final Frame ventanaActual = this;
		/***Para cerrar si la ventana se cierra por la X.***/
		this.addWindowListener (new WindowAdapter () 
		{
		  public void windowClosing (WindowEvent e) 
		  {
			  cerrarVentana (ventanaActual);
		  }
		});
	}

	private List getListJugadores() 
	{
		if(listJugadores == null) 
		{
			listJugadores = new List ();
			listJugadores.setBounds (new Rectangle(22, 69, 162, 149));
			listJugadores.setEnabled (true);
		}
		return listJugadores;
	}

	private List getListMensajes() 
	{
		if(listMensajes == null) 
		{
			listMensajes = new List ();
			listMensajes.setBounds (new Rectangle(201, 69, 438, 150));
			listMensajes.setEnabled (true);
		}
		return listMensajes;
	}
	
	private JButton getJButtonDesconectar() 
	{
		final Frame ventanaActual = this;
		if(jButtonDesconectar == null) 
		{
			jButtonDesconectar = new JButton ();
			jButtonDesconectar.setBounds (new Rectangle(281, 231, 110, 39));
			jButtonDesconectar.setText ("Desconectar");
			jButtonDesconectar.addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent e) 
				{
					cerrarVentana (ventanaActual);
				}
			});
		}
		return jButtonDesconectar;
	}
	
	/**
	 * Acts only on YES. Players are disconnected before the server. If either step throws, the
	 * error dialog is shown, and the window is still disposed and the JVM exits.
	 */
	private void cerrarVentana(Frame ventanaActual)
	{
		if (JOptionPane.showConfirmDialog(ventanaActual, "Se va a desconectar el servidor. " +
				"\u00f8Est\u00b7 seguro?", "Cerrar servidor", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION) {
			//Primero se desconectan los enlaces que el servidor tenía con los clientes
			try
			{
				// If this throws, desconectarServidor is skipped.
				servidor.desconectarJugadores();
				servidor.desconectarServidor();
			}
			catch (RemoteException eR)
			{
				JOptionPane.showMessageDialog(ventanaActual, "Hubo un error en la desconexi\u00dbn " +
							"del servicio de RMI.", "Error en la desconexi\u00dbn del servicio de RMI"
							, JOptionPane.ERROR_MESSAGE);
			}
			//Por último se cierra la ventana y termina el programa
			ventanaActual.dispose();
			System.exit(0);
			
		}
	}
	
	public void aÒadeJugador (String sNombreUsuario)
	{
		listJugadores.add(sNombreUsuario);
	}

	public void eliminaJugador(String sNombreUsuario)
	{
		// java.awt.List.remove(String) removes the first match and throws IllegalArgumentException
		// if the name is absent.
		listJugadores.remove(sNombreUsuario);
	}
	
	public void aÒadeMensaje(String sMensaje)
	{
		// Inserting at index 0 keeps the newest message at the top.
		listMensajes.add (sMensaje, 0);
	}
       
}
