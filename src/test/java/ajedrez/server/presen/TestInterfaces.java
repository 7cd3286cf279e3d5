package ajedrez.server.presen;

import ajedrez.server.persistencia.Metodos;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import junit.framework.TestCase;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.Robot;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JTextComponentFixture;

/**
 * AssertJ Swing tests for the launcher. They rely on a reachable database and on the stored connection
 * settings.
 */
public class TestInterfaces extends TestCase{
	
	private Robot robot;
	private FrameFixture w;
	
	/**
	 * Opens the launcher through the program's own main, so the main window is the launcher.
	 */
	protected void setUp() throws Exception {
		robot = BasicRobot.robotWithNewAwtHierarchy();
		GuiActionRunner.execute(() -> JFLanzadorServer.main(new String[]{}));
		w = WindowFinder.findFrame(new GenericTypeMatcher<JFrame>(JFrame.class) {
			protected boolean isMatching(JFrame frame) {
				return "Conectar Servidor".equals(frame.getTitle()) && frame.isShowing();
			}
		}).using(robot);
    }
	
	protected void tearDown() {
		robot.cleanUp();
	}
	
	/**
	 * Finds the first box or password field, in the order the launcher adds them, that shows
	 * exactly this text: the RMI IP comes before a database IP with the same text.
	 */
	private JTextComponentFixture getTextBox(String sTexto) {
		for (Component c : ((JFrame) w.target()).getContentPane().getComponents()) {
			if (c instanceof JTextComponent && sTexto.equals(((JTextComponent) c).getText()))
				return new JTextComponentFixture(robot, (JTextComponent) c);
		}
		return null;
	}
	
	/**
	 * Without a window manager the robot's mouse click does not reach the button, so it is clicked
	 * on the event thread. invokeLater does not wait, since a dialog opened by the click blocks.
	 */
	private void click(JButton boton) {
		SwingUtilities.invokeLater(boton::doClick);
	}
	
	/**
	 * Clicks Conectar, waits for the error dialog it opens, checks its title and closes it.
	 */
	private void conectarConError(String sTitulo) {
		click(w.button().target());
		DialogFixture window = WindowFinder.findDialog(new GenericTypeMatcher<JDialog>(JDialog.class) {
			protected boolean isMatching(JDialog dialog) {
				return dialog.isShowing();
			}
		}).withTimeout(20000).using(robot);
		assertTrue(window.target().getTitle().contains("Error"));
		assertTrue(window.target().getTitle().contains(sTitulo));
		click(window.button().target());
	}

    public void testCheckTBoxes() {
        String[] info = Metodos.getInfo();
        
        // Boxes are located by their current text (a lookup that finds none fails). The first
        // lookups depend on the values Metodos.getInfo returns, and the last ones on the
        // hardcoded RMI defaults.
        JTextComponentFixture tb = getTextBox(info[3]);
        assertTrue(tb != null);
        
        tb = getTextBox(info[0]);
        assertTrue(tb != null);
        
        tb = getTextBox(info[1]);
        assertTrue(tb != null);
        
        tb = getTextBox(info[2]);
        assertTrue(tb != null);
        
        tb = getTextBox("127.0.0.1");
        assertTrue(tb != null);
        
        tb = getTextBox("2995");
        assertTrue(tb != null);
        
        JTextComponentFixture pf = getTextBox(info[4]);
        assertTrue(pf != null && pf.target() instanceof javax.swing.JPasswordField);
        
    }

    public void testConectarDesconectar() {
        // This only opens the server window if both the database check and the RMI binding
        // succeed.
        click(w.button().target());
        FrameFixture window = WindowFinder.findFrame(new GenericTypeMatcher<Frame>(Frame.class) {
            protected boolean isMatching(Frame frame) {
                return frame.isShowing() && !frame.equals(w.target());
            }
        }).withTimeout(20000).using(robot);
        assertTrue(window.target().getTitle().equals("Servidor"));
        // Yes would end the JVM with System.exit, so the confirmation is answered No.
        click(window.button().target());
        click(JOptionPaneFinder.findOptionPane().withTimeout(20000).using(robot).noButton().target());
        robot.waitForIdle();
        assertTrue(window.target().isShowing());
    }
    
    /**
     * The database step runs before the RMI one. If the database is unreachable, the dialog shows
     * the database title instead and the "RMI" assertion fails.
     */
    public void testfalloRMIIP() {
        JTextComponentFixture tb = getTextBox("127.0.0.1");
        assertTrue(tb != null);
        tb.setText("abc");
        
        conectarConError("RMI");
        
    }
    
    /**
     * A non-numeric RMI port gives message -2, but only after the database check has passed.
     */
    public void testfalloRMIPort() {
        JTextComponentFixture tb = getTextBox("2995");
        assertTrue(tb != null);
        tb.setText("abc");
        
        conectarConError("RMI");
    }
    
    /**
     * The database port is parsed before anything is stored or connected, so this gives message -4
     * without touching the database.
     */
    public void testfalloDBPuerto() {
        JTextComponentFixture tb = getTextBox("1433");
        assertTrue(tb != null);
        tb.setText("abc");
        
        conectarConError("base de datos");
        
    }
}
