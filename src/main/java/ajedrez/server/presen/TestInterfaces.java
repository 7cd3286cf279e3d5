package ajedrez.server.presen;

import org.uispec4j.PasswordField;
import org.uispec4j.TextBox;
import org.uispec4j.Trigger;
import org.uispec4j.UISpecTestCase;
import org.uispec4j.Window;
import org.uispec4j.interception.MainClassAdapter;
import org.uispec4j.interception.WindowHandler;
import org.uispec4j.interception.WindowInterceptor;

/**
 * UISpec4J tests for the launcher. They rely on a reachable database and on the stored connection
 * settings.
 */
public class TestInterfaces extends UISpecTestCase{
	
	/**
	 * MainClassAdapter runs this main, so the intercepted main window is the launcher.
	 */
	public static void main(String[] args) {
		JFLanzadorServer jfl = new JFLanzadorServer();
	    jfl.setVisible(true);
	}
	
	protected void setUp() throws Exception {
        setAdapter(new MainClassAdapter(TestInterfaces.class, new String[]{}));
    }

    public void testCheckTBoxes() {
        Window w = getMainWindow();
        
        // Boxes are located by their current text. The first lookups depend on the values
        // Metodos.getInfo returns, and the last ones on the hardcoded RMI defaults.
        TextBox tb = w.getTextBox("sa");
        assertTrue(tb != null);
        
        tb = w.getTextBox("203.0.113.10");
        assertTrue(tb != null);
        
        tb = w.getTextBox("1433");
        assertTrue(tb != null);
        
        tb = w.getTextBox("ajedrez6");
        assertTrue(tb != null);
        
        tb = w.getTextBox("127.0.0.1");
        assertTrue(tb != null);
        
        tb = w.getTextBox("2995");
        assertTrue(tb != null);
        
        PasswordField pf = w.getPasswordField("PASSWORD_PLACEHOLDER");
        assertTrue(pf != null);
        
    }

    public void testConectarDesconectar() {
        Window main = getMainWindow();
        // This only opens the server window if both the database check and the RMI binding
        // succeed.
        Window window = WindowInterceptor.run(main.getButton("Conectar").triggerClick());
        assertTrue(window.getTitle().equals("Servidor"));
        window.getButton("Desconectar").click();
    }
    
    /**
     * The database step runs before the RMI one. If the database is unreachable, the dialog shows
     * the database title instead and the "RMI" assertion fails.
     */
    public void testfalloRMIIP() {
        Window w = getMainWindow();
        
        TextBox tb = w.getTextBox("127.0.0.1");
        assertTrue(tb != null);
        tb.setText("abc");
        
        WindowInterceptor.init(w.getButton("Conectar").triggerClick()).process(new WindowHandler()
        {
            public Trigger process(Window window)
            {
            	assertTrue(window.getTitle().contains("Error"));
            	assertTrue(window.getTitle().contains("RMI"));
                // The OK button is looked up as "Aceptar", so these tests expect a Spanish locale
                // for JOptionPane.
                return window.getButton("Aceptar").triggerClick();
            }
            
        }).run();
        
    }
    
    /**
     * A non-numeric RMI port gives message -2, but only after the database check has passed.
     */
    public void testfalloRMIPort() {
        Window w = getMainWindow();
        
        TextBox tb = w.getTextBox("2995");
        assertTrue(tb != null);
        tb.setText("abc");
        
        WindowInterceptor.init(w.getButton("Conectar").triggerClick()).process(new WindowHandler()
        {
            public Trigger process(Window window)
            {
            	assertTrue(window.getTitle().contains("Error"));
            	assertTrue(window.getTitle().contains("RMI"));
                return window.getButton("Aceptar").triggerClick();
            }
            
        }).run();
    }
    
    /**
     * The database port is parsed before anything is stored or connected, so this gives message -4
     * without touching the database.
     */
    public void testfalloDBPuerto() {
        Window w = getMainWindow();
        
        TextBox tb = w.getTextBox("1433");
        assertTrue(tb != null);
        tb.setText("abc");
        
        WindowInterceptor.init(w.getButton("Conectar").triggerClick()).process(new WindowHandler()
        {
            public Trigger process(Window window)
            {
            	assertTrue(window.getTitle().contains("Error"));
            	assertTrue(window.getTitle().contains("base de datos"));
                return window.getButton("Aceptar").triggerClick();
            }
            
        }).run();
        
    }
}
