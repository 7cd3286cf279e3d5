/*
 * A fixed-size Swing launcher window collects RMI and database connection settings and starts the
 * chess server from them. The database boxes are pre-filled from Metodos.getInfo, and the RMI
 * boxes get hardcoded defaults. Clicking Conectar parses the database port, stores the database
 * settings through Metodos.setInfo and checks the connection. It then builds an AjedrezServer,
 * connects it on the RMI address and port, and hands it to a new FVentanaServidor window before
 * closing the launcher. Each failure is turned into a negative code that mostrarMensaje shows as
 * an error dialog, and the launcher stays open so the user can try again.
 */
package ajedrez.server.presen;

import ajedrez.server.comunicaciones.AjedrezServer;
import ajedrez.server.persistencia.Metodos;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class JFLanzadorServer extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel jLabelRMI = null;
	private JLabel jLabelRMI_IP = null;
	private JTextField jTextFieldRMI_IP = null;
	private JLabel jLabelRMI_Puerto = null;
	private JTextField jTextFieldRMI_Puerto = null;
	private JLabel jLabelBD = null;
	private JLabel jLabelBD_IP = null;
	private JTextField jTextFieldBD_IP = null;
	private JLabel jLabelBD_Puerto = null;
	private JTextField jTextFieldBD_Puerto = null;
	private JLabel jLabelBD_Nombre = null;
	private JTextField jTextFieldBD_Nombre = null;
	private JLabel jLabelBD_Usuario = null;
	private JTextField jTextFieldBD_Usuario = null;
	private JLabel jLabelBD_ContraseÒa = null;
	private JPasswordField jPasswordFieldBD_ContraseÒa = null;
	private JButton jButtonConectar = null;

	/**
	 * Set on every Conectar click before its conectar call runs, so it holds the server from the
	 * most recent attempt, whether or not that attempt succeeded.
	 */
	private AjedrezServer servidor;

	/**
	 * Starts the program: opens the launcher.
	 */
	public static void main(String[] args) {
		JFLanzadorServer jfl = new JFLanzadorServer();
		jfl.setVisible(true);
	}

	/**
	 * This is the default constructor
	 */
	public JFLanzadorServer() {
		super();
		// Building the frame reads the stored database settings through getJContentPane, so
		// Metodos.getInfo must already work when the constructor runs.
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(551, 361);
		// Resizing is blocked because the content pane uses absolute bounds; those positions
		// assume the 551 by 361 size.
		this.setResizable(false);
		this.setContentPane(getJContentPane());
		this.setTitle("Conectar Servidor");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (this.jContentPane == null) {
			this.jLabelRMI = new JLabel();
			this.jLabelRMI.setBounds(new Rectangle(81, 24, 82, 30));
			this.jLabelRMI.setText("Conexi\u00dbn RMI");
			this.jLabelRMI_IP = new JLabel();
			this.jLabelRMI_IP.setBounds(new Rectangle(48, 111, 13, 26));
			this.jLabelRMI_IP.setText("IP");
			this.jLabelRMI_Puerto = new JLabel();
			this.jLabelRMI_Puerto.setBounds(new Rectangle(46, 158, 45, 26));
			this.jLabelRMI_Puerto.setText("Puerto");
			this.jLabelBD = new JLabel();
			this.jLabelBD.setBounds(new Rectangle(359, 25, 77, 26));
			this.jLabelBD.setText("Conexi\u00dbn BD");
			this.jLabelBD_IP = new JLabel();
			this.jLabelBD_IP.setBounds(new Rectangle(317, 65, 12, 30));
			this.jLabelBD_IP.setText("IP");
			this.jLabelBD_Puerto = new JLabel();
			this.jLabelBD_Puerto.setBounds(new Rectangle(318, 104, 40, 24));
			this.jLabelBD_Puerto.setText("Puerto");
			this.jLabelBD_Nombre = new JLabel();
			this.jLabelBD_Nombre.setBounds(new Rectangle(318, 141, 54, 25));
			this.jLabelBD_Nombre.setText("Nombre");
			this.jLabelBD_Usuario = new JLabel();
			this.jLabelBD_Usuario.setBounds(new Rectangle(319, 179, 53, 26));
			this.jLabelBD_Usuario.setText("Usuario");
			this.jLabelBD_ContraseÒa = new JLabel();
			this.jLabelBD_ContraseÒa.setBounds(new Rectangle(301, 217, 73, 30));
			this.jLabelBD_ContraseÒa.setText("Contrase\u00d2a");
			this.jContentPane = new JPanel();
			// With no layout manager, each component is drawn at the Rectangle given to setBounds,
			// so any new component needs its own bounds to appear.
			this.jContentPane.setLayout(null);
			this.jContentPane.add(this.jLabelRMI, null);
			this.jContentPane.add(this.jLabelRMI_IP, null);
			this.jContentPane.add(getJTextFieldRMI_IP(), null);
			this.jContentPane.add(this.jLabelRMI_Puerto, null);
			this.jContentPane.add(getJTextFieldRMI_Puerto(), null);
			this.jContentPane.add(this.jLabelBD, null);
			this.jContentPane.add(this.jLabelBD_IP, null);
			this.jContentPane.add(getJTextFieldBD_IP(), null);
			this.jContentPane.add(this.jLabelBD_Puerto, null);
			this.jContentPane.add(getJTextFieldBD_Puerto(), null);
			this.jContentPane.add(this.jLabelBD_Nombre, null);
			this.jContentPane.add(getJTextFieldBD_Nombre(), null);
			this.jContentPane.add(this.jLabelBD_Usuario, null);
			this.jContentPane.add(getJTextFieldBD_Usuario(), null);
			this.jContentPane.add(this.jLabelBD_ContraseÒa, null);
			this.jContentPane.add(getJPasswordFieldBD_ContraseÒa(), null);
			this.jContentPane.add(getJButtonConectar(), null);
			// The array is read by position: index 0 is the IP, 1 the port, 2 the name, 3 the user
			// and 4 the password, so it needs at least five entries. The text boxes can be used
			// directly here because their getters were called just above.
			String[] asInfo = Metodos.getInfo();
			jTextFieldBD_IP.setText(asInfo[0]);
			jTextFieldBD_Puerto.setText(asInfo[1]);
			jTextFieldBD_Nombre.setText(asInfo[2]);
			jTextFieldBD_Usuario.setText(asInfo[3]);
			jPasswordFieldBD_ContraseÒa.setText(asInfo[4]);
		}
		return this.jContentPane;
	}

	/**
	 * This method initializes jTextFieldRMI_IP
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldRMI_IP() {
		if (this.jTextFieldRMI_IP == null) {
			this.jTextFieldRMI_IP = new JTextField();
			this.jTextFieldRMI_IP.setBounds(new Rectangle(64, 111, 153, 26));
			this.jTextFieldRMI_IP.setText("127.0.0.1");
		}
		return this.jTextFieldRMI_IP;
	}

	/**
	 * This method initializes jTextFieldRMI_Puerto
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldRMI_Puerto() {
		if (this.jTextFieldRMI_Puerto == null) {
			this.jTextFieldRMI_Puerto = new JTextField();
			this.jTextFieldRMI_Puerto.setBounds(new Rectangle(99, 160, 117, 24));
			this.jTextFieldRMI_Puerto.setText("2995");
		}
		return this.jTextFieldRMI_Puerto;
	}

	/**
	 * This method initializes jTextFieldBD_IP
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldBD_IP() {
		if (this.jTextFieldBD_IP == null) {
			this.jTextFieldBD_IP = new JTextField();
			this.jTextFieldBD_IP.setBounds(new Rectangle(332, 66, 153, 27));
		}
		return this.jTextFieldBD_IP;
	}

	/**
	 * This method initializes jTextFieldBD_Puerto
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldBD_Puerto() {
		if (this.jTextFieldBD_Puerto == null) {
			this.jTextFieldBD_Puerto = new JTextField();
			this.jTextFieldBD_Puerto.setBounds(new Rectangle(365, 105, 119, 23));
		}
		return this.jTextFieldBD_Puerto;
	}

	/**
	 * This method initializes jTextFieldBD_Nombre
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldBD_Nombre() {
		if (this.jTextFieldBD_Nombre == null) {
			this.jTextFieldBD_Nombre = new JTextField();
			this.jTextFieldBD_Nombre.setBounds(new Rectangle(382, 141, 102, 26));
		}
		return this.jTextFieldBD_Nombre;
	}

	/**
	 * This method initializes jTextFieldBD_Usuario
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldBD_Usuario() {
		if (this.jTextFieldBD_Usuario == null) {
			this.jTextFieldBD_Usuario = new JTextField();
			this.jTextFieldBD_Usuario.setBounds(new Rectangle(383, 180, 102, 24));
		}
		return this.jTextFieldBD_Usuario;
	}

	/**
	 * This method initializes jPasswordFieldBD_ContraseÒa
	 * 
	 * @return javax.swing.JPasswordField
	 */
	private JPasswordField getJPasswordFieldBD_ContraseÒa() {
		if (this.jPasswordFieldBD_ContraseÒa == null) {
			this.jPasswordFieldBD_ContraseÒa = new JPasswordField();
			this.jPasswordFieldBD_ContraseÒa.setBounds(new Rectangle(386, 218, 97, 26));
		}
		return this.jPasswordFieldBD_ContraseÒa;
	}

	/**
	 * This method initializes jButtonConectar
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonConectar() {
		if (this.jButtonConectar == null) {
			this.jButtonConectar = new JButton();
			this.jButtonConectar.setBounds(new Rectangle(193, 274, 148, 43));
			this.jButtonConectar.setText("Conectar");
			
			// Captured because `this` inside the anonymous listener would refer to the listener
			// rather than the frame that must be disposed.
			final JFrame ventanaActual = this;
			this.jButtonConectar.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					
					try {
						// only checks that the database port is numeric
						int nPuerto = Integer.parseInt(jTextFieldBD_Puerto.getText());
						// Rebuilds the password as a String, one character at a time in order; an
						// empty field gives the empty string.
						String sPasswd = "";
						for (int i = 0; i < jPasswordFieldBD_ContraseÒa.getPassword().length; i++) {
							sPasswd += jPasswordFieldBD_ContraseÒa.getPassword()[i];
						}

						// The port is stored as the box's text, not as the parsed number; the
						// parse above only rejects non-numeric input before anything is saved.
						Metodos.setInfo(jTextFieldBD_IP.getText(), jTextFieldBD_Puerto.getText(), jTextFieldBD_Nombre.getText(), jTextFieldBD_Usuario.getText(), sPasswd);
						// Runs after setInfo so the check uses the values just typed. Any
						// exception it throws other than NumberFormatException reaches the outer
						// catch and shows code -3, and no server is created.
						Metodos.comprobarConexion();
						
						try{
							// A RemoteException from building the server is caught by the middle
							// catch and shows code -1.
							servidor = new AjedrezServer();
							
							try {
								// Reuses nPuerto for the RMI port. For example, "abc" here throws
								// NumberFormatException, which the innermost catch turns into code
								// -2, not the outer -4 meant for the database port.
								nPuerto = Integer.parseInt(jTextFieldRMI_Puerto.getText());
								// Both a malformed address and a remote failure end as the same
								// code -1, so the dialog does not tell them apart. An exception
								// type not listed in these catches falls through to the outer
								// catch and shows -3.
								servidor.conectar(jTextFieldRMI_IP.getText(), nPuerto);

								// The launcher is disposed only after the server window is shown,
								// so on any earlier error it stays visible with the user's input
								// intact.
								FVentanaServidor ventanaServidor = new FVentanaServidor(servidor);
								ventanaServidor.setVisible(true);
								ventanaActual.dispose();
								
							} catch (MalformedURLException eMURL) {
								mostrarMensaje(-1);
							} catch (NumberFormatException eNF) {
								mostrarMensaje(-2);
							} catch (RemoteException eR) {
								mostrarMensaje(-1);
							}

						}catch (RemoteException eR) {
							mostrarMensaje(-1);
						}
					} catch (NumberFormatException eNF) {
						mostrarMensaje(-4);
					} catch (Exception exc) {
						mostrarMensaje(-3);
					}
				}
			});
		}
		return this.jButtonConectar;
	}
	
	/**
	 * Maps the listener's codes to dialogs: -4 is a non-numeric database port, -3 a database
	 * failure, -2 a non-numeric RMI port and -1 an RMI failure. Any other value shows nothing.
	 */
	protected void mostrarMensaje(int nCaso){
		switch (nCaso) {
			case -4:
				// The dialog is modal and parented to this frame, so the listener does not return
				// until the user closes it.
				JOptionPane.showMessageDialog(this, "El puerto de conexi\u00dbn con la base de datos debe ser un valor num\u00c8rico.", "Error en la conexi\u00dbn con la base de datos", JOptionPane.ERROR_MESSAGE);
				break;
			case -3:
				JOptionPane.showMessageDialog(this, "Hubo un error en la conexi\u00dbn con la base de datos.", "Error en la conexi\u00dbn con la base de datos", JOptionPane.ERROR_MESSAGE);
				break;
			case -2:
				JOptionPane.showMessageDialog(this, "El puerto del servicio de RMI debe ser un valor num\u00c8rico.", "Error en la conexi\u00dbn con el servicio de RMI", JOptionPane.ERROR_MESSAGE);
				break;
			case -1:
				JOptionPane.showMessageDialog(this, "Hubo un error en la conexi\u00dbn con el servicio de RMI.", "Error en la conexi\u00dbn con el servicio de RMI", JOptionPane.ERROR_MESSAGE);
				break;
		}
	}
}
